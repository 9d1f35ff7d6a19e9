/*
 * Groups two result beans as static nested classes. PostEvent has no fields of its own and only
 * serves as a namespace, so each result can be created as new PostEvent.AddressToCoordinateEvent()
 * without an outer instance. Both results share the flag, message and data layout.
 */
package com.eldaza.pro.chezhu.event;

/**
 * Geocoder results posted on the EventBus and sent on to the H5 page.
 */
public class PostEvent {
    public static class AddressToCoordinateEvent {
        /**
         * Until set, flag is false and message and data are null.
         */
        private boolean flag;
        private String message;
        private DataBean data;
        public boolean isFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        public DataBean getData() { return data; }
        public void setData(DataBean data) { this.data = data; }

        /**
         * Each result has its own DataBean class. The two share a name but are separate types, so
         * data from one cannot be assigned to the other.
         */
        public static class DataBean {
            private double latitude;
            private double longitude;
            public double getLatitude() { return latitude; }
            public void setLatitude(double latitude) { this.latitude = latitude; }
            public double getLongitude() { return longitude; }
            public void setLongitude(double longitude) { this.longitude = longitude; }
        }
    }

    public static class CoordinateToAddress {
        private boolean flag;
        private String message;
        private DataBean data;
        public boolean isFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        public DataBean getData() { return data; }
        public void setData(DataBean data) { this.data = data; }

        /**
         * This DataBean adds address, storeName and the boolean recivedMyCall to the coordinates.
         * The strings are null and the boolean is false until set.
         */
        public static class DataBean {
            private double latitude;
            private double longitude;
            private String address;
            private String storeName;
            /**
             * The accessor is isRecivedMyCall, so the bean property name keeps this same spelling.
             */
            private boolean recivedMyCall;
            public double getLatitude() { return latitude; }
            public void setLatitude(double latitude) { this.latitude = latitude; }
            public double getLongitude() { return longitude; }
            public void setLongitude(double longitude) { this.longitude = longitude; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getStoreName() { return storeName; }
            public void setStoreName(String storeName) { this.storeName = storeName; }
            public boolean isRecivedMyCall() { return recivedMyCall; }
            public void setRecivedMyCall(boolean recivedMyCall) { this.recivedMyCall = recivedMyCall; }
        }
    }
}
