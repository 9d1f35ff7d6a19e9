// Stand-in for the Baidu map SDK's geocoding answer (com.baidu.mapapi.search.geocode.GeoCodeResult):
// the place's point and full address; the point is null when no place matched.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    private final LatLng location;
    private final String address;

    GeoCodeResult(LatLng location, String address) {
        this.location = location;
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
