/*
 * Holds one route as a flat bean: each end has an address string plus separate latitude and
 * longitude doubles, and an int chooses the map app.
 */
package com.eldaza.pro.chezhu.event;

/**
 * Start and end of a route the H5 page asks to navigate, and the map app to use (1 Gaode, 2 Baidu).
 */
public class NavigationEvent {
    /**
     * The address text and the coordinates of each end are separate fields, and nothing checks
     * that they agree.
     */
    private String beginAddress;
    /**
     * The coordinates are primitive doubles, so an unset one reads as 0.0 and cannot be told apart
     * from a real zero value.
     */
    private double beginCoordinateLatitude;
    private double beginCoordinateLongitude;
    private String endAddress;
    private double endCoordinateLatitude;
    private double endCoordinateLongitude;
    /**
     * mapType is 0 until set, which is neither of the two values listed for it, so an unfilled
     * request names no map app.
     */
    private int mapType;
    public String getBeginAddress() { return beginAddress; }
    public void setBeginAddress(String beginAddress) { this.beginAddress = beginAddress; }
    public double getBeginCoordinateLatitude() { return beginCoordinateLatitude; }
    public void setBeginCoordinateLatitude(double beginCoordinateLatitude) { this.beginCoordinateLatitude = beginCoordinateLatitude; }
    public double getBeginCoordinateLongitude() { return beginCoordinateLongitude; }
    public void setBeginCoordinateLongitude(double beginCoordinateLongitude) { this.beginCoordinateLongitude = beginCoordinateLongitude; }
    public String getEndAddress() { return endAddress; }
    public void setEndAddress(String endAddress) { this.endAddress = endAddress; }
    public double getEndCoordinateLatitude() { return endCoordinateLatitude; }
    public void setEndCoordinateLatitude(double endCoordinateLatitude) { this.endCoordinateLatitude = endCoordinateLatitude; }
    public double getEndCoordinateLongitude() { return endCoordinateLongitude; }
    public void setEndCoordinateLongitude(double endCoordinateLongitude) { this.endCoordinateLongitude = endCoordinateLongitude; }
    public int getMapType() { return mapType; }
    public void setMapType(int mapType) { this.mapType = mapType; }
}
