/*
 * Holds a start and an end place, each as a city plus a street address, which is the pair
 * LocationUtils.getLocation takes; that method posts nothing when either part is empty. The end
 * part is spelled EndAdressBean, with getEndAdress and setEndAdress, and those spellings must be
 * kept when reading it.
 */
package com.eldaza.pro.chezhu.event;

/**
 * Two addresses from the H5 page to measure the distance between.
 */
public class TwoAddressEvnet {
    private BeginAddressBean beginAddress;
    private EndAdressBean endAdress;
    public BeginAddressBean getBeginAddress() { return beginAddress; }
    public void setBeginAddress(BeginAddressBean beginAddress) { this.beginAddress = beginAddress; }
    public EndAdressBean getEndAdress() { return endAdress; }
    public void setEndAdress(EndAdressBean endAdress) { this.endAdress = endAdress; }

    public static class BeginAddressBean {
        private String city;
        private String address;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }

    public static class EndAdressBean {
        private String city;
        private String address;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }
}
