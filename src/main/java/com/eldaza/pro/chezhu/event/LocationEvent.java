package com.eldaza.pro.chezhu.event;

/**
 * A location fix posted on the EventBus by BaiDuMapManager, which fills the public fields. Address
 * parts stay null when the fix has none.
 */
public class LocationEvent {
    /** The location SDK's own fix object. */
    public Object object;
    public double latitude;
    public double lontitude;
    public float bearing;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNum;
    public String addrStr;
}
