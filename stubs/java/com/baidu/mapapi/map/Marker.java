// Stand-in for the Baidu map SDK's marker overlay (com.baidu.mapapi.map.Marker): what
// BaiduMap.addOverlay put on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public int getZIndex() {
        return options.zIndex;
    }

    public boolean isDraggable() {
        return options.draggable;
    }
}
