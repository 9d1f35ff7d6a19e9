// Stand-in for the Baidu map SDK's coordinate tool (com.baidu.mapapi.model.CoordUtil): ll2mc is a
// spherical Mercator projection of a point, in whole metres on a sphere of the WGS-84 equator radius.
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.GeoPoint;

public class CoordUtil {
    private static final double RADIUS = 6378137.0;

    public static GeoPoint ll2mc(LatLng ll) {
        double x = RADIUS * Math.toRadians(ll.longitude);
        double y = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(ll.latitude) / 2));
        return new GeoPoint((int) Math.round(y), (int) Math.round(x));
    }
}
