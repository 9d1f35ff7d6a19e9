package com.eldaza.pro.chezhu.event;

/**
 * Network state sent to the H5 page: 1 none, 2 wifi, 3 mobile.
 */
public class NetworkStatus {
    private int reachabilityType;
    public int getReachabilityType() { return reachabilityType; }
    public void setReachabilityType(int reachabilityType) { this.reachabilityType = reachabilityType; }
}
