package com.eldaza.pro.chezhu.event;

/**
 * The H5 page's sign-in request: 1, 2 or 3 picks the platform.
 */
public class H5DataLoginInfo {
    private int loginType;
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
}
