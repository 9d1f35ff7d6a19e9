/*
 * Wraps the fix in flag, message and a nested DataBean of latitude, longitude and subtitle. This
 * DataBean has the same shape as LocationReturn's without title and updating, but it is a separate
 * type, so one cannot be used in place of the other.
 */
package com.eldaza.pro.chezhu.event;

/**
 * A location fix in the form the H5 page takes it.
 */
public class PostJSLocationEvent {
    private boolean flag;
    private String message;
    private DataBean data;
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Until set, the coordinates are 0.0, subtitle is null, and the outer flag is false.
         */
        private double latitude;
        private double longitude;
        private String subtitle;
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public String getSubtitle() { return subtitle; }
        public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    }
}
