package com.eldaza.pro.chezhu.event;

/**
 * Server answer whether the user has a rescue under way.
 */
public class RescueFlag {
    private boolean flag;
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
}
