/*
 * Holds a server reply listing rescue stores, each ListBean with a shop name, a position as
 * latitude and longitude, and a flag read through isIsRecivedMyCall.
 */
package com.eldaza.pro.chezhu.event;

import java.util.List;

/**
 * Server list of rescue stores near the user.
 */
public class RescueStore {
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        private String shopName;
        /**
         * Latitude and longitude are primitive doubles, so a store whose setters never ran reads
         * as 0.0 rather than null.
         */
        private double latitude;
        private double longitude;
        private boolean isRecivedMyCall;
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public double getLatitude() { return latitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public double getLongitude() { return longitude; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public boolean isIsRecivedMyCall() { return isRecivedMyCall; }
        public void setIsRecivedMyCall(boolean isRecivedMyCall) { this.isRecivedMyCall = isRecivedMyCall; }
    }
}
