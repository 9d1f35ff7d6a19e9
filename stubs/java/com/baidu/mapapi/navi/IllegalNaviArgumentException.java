// Stand-in for the Baidu map SDK's navigation argument error
// (com.baidu.mapapi.navi.IllegalNaviArgumentException).
package com.baidu.mapapi.navi;

public class IllegalNaviArgumentException extends RuntimeException {
    public IllegalNaviArgumentException(String message) {
        super(message);
    }
}
