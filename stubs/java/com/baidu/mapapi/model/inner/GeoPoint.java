// Stand-in for the Baidu map SDK's projected point (com.baidu.mapapi.model.inner.GeoPoint):
// the Mercator y ("latitude") and x ("longitude") in whole metres, as CoordUtil.ll2mc gives them.
package com.baidu.mapapi.model.inner;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
