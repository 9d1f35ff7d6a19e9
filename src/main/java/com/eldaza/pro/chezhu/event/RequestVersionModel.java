package com.eldaza.pro.chezhu.event;

/**
 * Request body of the update check: app code and inner version.
 */
public class RequestVersionModel {
    private String code;
    private int innerVer;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public int getInnerVer() { return innerVer; }
    public void setInnerVer(int innerVer) { this.innerVer = innerVer; }
}
