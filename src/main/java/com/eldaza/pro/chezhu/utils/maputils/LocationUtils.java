/*
 * Converts between addresses and coordinates through Baidu's GeoCoder, and converts GPS
 * coordinates to Baidu's system. Both lookups are asynchronous: each creates its own GeoCoder and
 * starts the search. The listener then destroys it and posts a PostEvent on the default EventBus,
 * so callers subscribe instead of getting a return value. getTransitionGPSToBaiDuLatLng is a pure
 * calculation that returns a new LatLng.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldaza.pro.chezhu.event.PostEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 地址与坐标互转（结果以 PostEvent 发出），以及 GPS(WGS-84) 坐标转百度(BD-09)坐标
 */
public class LocationUtils {

    private static final double A = 6378245.0;// 克拉索夫斯基椭球长半轴
    private static final double EE = 0.00669342162296594323;// 偏心率平方

    /**
     * 地址转坐标，结果为 PostEvent.AddressToCoordinateEvent；城市或地址为空时不解析
     */
    public static void getLocation(String city, String address) {
        // An empty city or address posts no event at all, so a subscriber waiting for an answer
        // never gets one.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
            return;
        }
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Each call owns its GeoCoder and frees it once its answer arrives; the reverse
                // callback is empty because only geocode is started.
                geoCoder.destroy();
                PostEvent.AddressToCoordinateEvent event = new PostEvent.AddressToCoordinateEvent();
                LatLng ll = result == null ? null : result.getLocation();
                // A null result or location gives flag false and no data; only a success fills in
                // latitude and longitude.
                event.setFlag(ll != null);
                event.setMessage(ll != null ? "解析成功" : "地址解析失败");
                if (ll != null) {
                    PostEvent.AddressToCoordinateEvent.DataBean data = new PostEvent.AddressToCoordinateEvent.DataBean();
                    data.setLatitude(ll.latitude);
                    data.setLongitude(ll.longitude);
                    event.setData(data);
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    /**
     * 坐标转地址，结果为 PostEvent.CoordinateToAddress
     */
    public static void getAddress(double latitude, double longitude) {
        // Runs the same reverse lookup with no shop name and the flag set to false.
        getAddressAndShopName(latitude, longitude, null, false);
    }

    /**
     * 坐标转地址，结果 PostEvent.CoordinateToAddress 带上店铺名与是否已接单
     */
    public static void getAddressAndShopName(final double latitude, final double longitude, final String shopName,
                                             final boolean isRecivedMyCall) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                PostEvent.CoordinateToAddress event = new PostEvent.CoordinateToAddress();
                PostEvent.CoordinateToAddress.DataBean data = new PostEvent.CoordinateToAddress.DataBean();
                data.setLatitude(latitude);
                data.setLongitude(longitude);
                // Success means a non-empty address. The coordinates, shop name and flag are
                // filled in either way, so a failed event still carries the input position.
                data.setAddress(result == null ? null : result.getAddress());
                data.setStoreName(shopName);
                data.setRecivedMyCall(isRecivedMyCall);
                event.setFlag(!TextUtils.isEmpty(data.getAddress()));
                event.setMessage(event.isFlag() ? "解析成功" : "坐标解析失败");
                event.setData(data);
                EventBus.getDefault().post(event);
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /**
     * GPS(WGS-84) 坐标转百度 BD-09 坐标：先转国测局 GCJ-02（国外坐标不偏移），再转 BD-09
     */
    public static LatLng getTransitionGPSToBaiDuLatLng(LatLng gps) {
        double lat = gps.latitude;
        double lng = gps.longitude;
        // Only points inside this longitude and latitude box get the GCJ-02 offset; any other
        // point goes straight to the BD-09 step. Example: longitude 2.35 and latitude 48.85 is
        // below 72.004, so only the last three lines apply.
        if (lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
            double x = lng - 105.0;
            double y = lat - 35.0;
            // dLat and dLng are offsets built from the position relative to longitude 105 and
            // latitude 35, held as x and y.
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double radLat = lat / 180.0 * Math.PI;
            double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            // The offsets become degrees by dividing by the ellipsoid's meridian and parallel
            // radii of curvature, built from A and EE and scaled by π/180.
            lat += (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
            lng += (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        // This step runs for every input: it scales and rotates the point slightly in polar form,
        // then shifts it by fixed amounts in latitude and longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * ConversionLatLng.x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * ConversionLatLng.x_pi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
