// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): the stand-ins load
// no native engine and need no key, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context appContext) {
    }
}
