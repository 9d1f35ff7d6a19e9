/*
 * Carries an address and a coordinate as two nested beans: AddressBean holds city and address
 * text, and CoorBean holds latitude and longitude. Nothing links the two or checks their values.
 */
package com.eldaza.pro.chezhu.event;

/**
 * An address or a coordinate sent by the H5 page.
 */
public class InstalledEvent {
    /**
     * Both are null until set, so check each one before use. The doubles inside CoorBean default
     * to 0.0.
     */
    private AddressBean address;
    private CoorBean coor;
    public AddressBean getAddress() { return address; }
    public void setAddress(AddressBean address) { this.address = address; }
    public CoorBean getCoor() { return coor; }
    public void setCoor(CoorBean coor) { this.coor = coor; }

    public static class AddressBean {
        private String city;
        private String address;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }

    public static class CoorBean {
        private double latitude;
        private double longitude;
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
    }
}
