/*
 * Keeps both sides of a distance request in one bean: the two points go in beginCoor and endCoor,
 * and the answer goes in flag, message and data. BeginCoorBean and EndCoorBean have the same shape
 * but are separate classes, so one cannot stand in for the other.
 */
package com.eldaza.pro.chezhu.event;

/**
 * Two points from the H5 page, answered with the distance between them.
 */
public class DistanceBetweenEvent {
    /**
     * Until set, flag is false and message and data are null. LocationReturn and the PostEvent
     * results use the same flag, message and data layout.
     */
    private boolean flag;
    private String message;
    private DataBean data;
    private BeginCoorBean beginCoor;
    private EndCoorBean endCoor;
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }
    public BeginCoorBean getBeginCoor() { return beginCoor; }
    public void setBeginCoor(BeginCoorBean beginCoor) { this.beginCoor = beginCoor; }
    public EndCoorBean getEndCoor() { return endCoor; }
    public void setEndCoor(EndCoorBean endCoor) { this.endCoor = endCoor; }

    public static class DataBean {
        /**
         * The distance is a bare double with no unit in its type, and it is 0 until set.
         */
        private double distance;
        public double getDistance() { return distance; }
        public void setDistance(double distance) { this.distance = distance; }
    }

    public static class BeginCoorBean {
        /**
         * The fields and accessors keep the underscore, so the bean property names are
         * begin_latitude and begin_longitude, and end_latitude and end_longitude below, not camel
         * case.
         */
        private double begin_latitude;
        private double begin_longitude;
        public double getBegin_latitude() { return begin_latitude; }
        public void setBegin_latitude(double begin_latitude) { this.begin_latitude = begin_latitude; }
        public double getBegin_longitude() { return begin_longitude; }
        public void setBegin_longitude(double begin_longitude) { this.begin_longitude = begin_longitude; }
    }

    public static class EndCoorBean {
        private double end_latitude;
        private double end_longitude;
        public double getEnd_latitude() { return end_latitude; }
        public void setEnd_latitude(double end_latitude) { this.end_latitude = end_latitude; }
        public double getEnd_longitude() { return end_longitude; }
        public void setEnd_longitude(double end_longitude) { this.end_longitude = end_longitude; }
    }
}
