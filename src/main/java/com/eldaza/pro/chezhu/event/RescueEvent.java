/*
 * The outer class has no fields and only holds the static RescueBean, created as new
 * RescueEvent.RescueBean(), whose coordinates are 0.0 until set.
 */
package com.eldaza.pro.chezhu.event;

/**
 * The H5 page's request to open road rescue.
 */
public class RescueEvent {
    public static class RescueBean {
        private double latitude;
        private double longitude;
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
    }
}
