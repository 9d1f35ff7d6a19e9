/*
 * Wraps the Baidu location client and a BaiduMap. startLocation sets up the map's my-location
 * layer, but only if setBaiduMap was called first. It then builds a LocationClient that polls
 * every 15 seconds, with this object as its listener. Each fix goes through onReceiveLocation into
 * receiverLocation, which centres the map, draws the position with a toggleable info window, posts
 * a LocationEvent on the default EventBus, and stores city, address and coordinates through
 * WebViewConfig. stopLocation tears the client down and destroys the GeoCoder, which getAddress
 * and getLocation use to write results into the shared map field.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.LocationEvent;

import core.base.log.L;
import core.base.utils.ABTextUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.download.WebViewConfig;

/**
 * 百度地图工具
 */
public class BaiDuMapManager implements BDLocationListener, InfoWindow.OnInfoWindowClickListener {

    /**
     * ARGB fill and stroke colours of the accuracy circle, both with alpha 0xAA; only the
     * custom-marker branch of startLocation applies them, and the default branch passes none.
     */
    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;

    /**
     * Used for the GPS check and for inflating the info-window layout; the LocationClient receives
     * this context's application context instead.
     */
    private Context context;// 上下文对象

    // 定位坐标
    private LocationClient mLocationClient;// 客户端
    private LocationClientOption option;// 设置选项

    // 设置图标
    private int markerRes;// 自定义“我的当前位置”图标
    BitmapDescriptor mCurrentMarker;

    // 自定义定位图标
    MyLocationConfiguration configuration;

    // 地图控制器
    private BaiduMap baiduMap;

    /**
     * Call before startLocation: with a null map, startLocation and every fix skip all drawing,
     * and only the event and storage steps run.
     */
    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    /**
     * description: 设置marker图标
     */
    public void setMarkerRes(int markerRes) {
        // A positive resource id makes startLocation use a custom icon; the default 0 keeps the
        // SDK icon. It takes effect on the next startLocation call.
        this.markerRes = markerRes;
    }

    /**
     * 地址编码、逆地址编码核心业务工具类
     */
    private GeoCoder mGeoCoder = GeoCoder.newInstance();

    private BaiDuMapManager(Context context) {
        this.context = context;
    }

    /**
     * 创建实例
     */
    public static BaiDuMapManager getBaiduInstance(Context context) {
        // Creates a new manager on every call with nothing cached, so the client, option and
        // geocoder state belong to whoever keeps this instance.
        BaiDuMapManager map = new BaiDuMapManager(context);
        return map;
    }

    /**
     * 判断GPS模块状态
     */
    public boolean beginLocation() {
        // Only reports whether the GPS provider is enabled; it starts nothing, and startLocation
        // does not consult it.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            L.e("GPS模块正常");
            return true;
        } else {
            L.e("GPS模块不正常");
            return false;
        }
    }

    /**
     * 开始定位
     */
    public void startLocation() {

        if (baiduMap != null) {
            //自定义'我的当前位置'
            if (markerRes > 0) {
                mCurrentMarker = BitmapDescriptorFactory.fromResource(markerRes);
                configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true,
                        mCurrentMarker, accuracyCircleFillColor,
                        accuracyCircleStrokeColor);
            } else {
                /* 系统默认'我的当前位置' */
                configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null);
            }
            baiduMap.setMyLocationConfigeration(configuration);
            // The layer must be enabled here for setMyLocationData in receiverLocation to draw the
            // position.
            baiduMap.setMyLocationEnabled(true);
        }

        // 初始化LocationClientOption对象
        if (option == null) {
            // Built once per instance and kept by stopLocation, so a restart reuses the same
            // settings.
            option = new LocationClientOption();

            // 设置定位结果的坐标类型
            option.setCoorType("bd09ll");

            // 设置发起定位请求的间隔
            option.setScanSpan(15000);// 时间间隔,15秒

            // 设置 LocationClientOption 的超时时间，单位：毫秒。
            option.setTimeOut(15000);//单位毫秒

            // 可选，设置是否需要设备方向
            option.setNeedDeviceDirect(true);

            // 可选，设置是否使用gps
            option.setOpenGps(true);

            // 可选，设置是否需要地址信息
            option.setIsNeedAddress(true);
        }

        // 初始化，设置定位参数
        if (mLocationClient == null) {
            // Recreated here after stopLocation nulls it, so a start, stop, start sequence gets a
            // fresh client.
            mLocationClient = new LocationClient(context.getApplicationContext());
        }
        mLocationClient.setLocOption(option);

        // "定位"注册，在onReceiveLocation当中监听
        mLocationClient.registerLocationListener(this);

        // 开始定位
        L.e("进来开始定位");
        // Fixes then arrive through onReceiveLocation about every 15000 ms, the scan span.
        mLocationClient.start();
    }

    /**
     * 主动停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);
        }
        // The geocoder is only created at field initialisation, so geocoding requests belong
        // before this call.
        mGeoCoder.destroy();
        // Nulling the client makes the next startLocation build a new one.
        mLocationClient = null;
        L.e("停止定位");
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        receiverLocation(location);
    }

    /**
     * Shared with the my-location click listener. Each fix shows the window and sets this false;
     * each tap on the location icon flips it and shows or hides the window.
     */
    boolean infoWindowHidden = true;

    /**
     * 当定位成功时触发  ,标识初始化出现的位置
     */
    private void receiverLocation(BDLocation location) {
        // A null fix is ignored entirely: no map update, no event and no storage.
        if (location != null) {
            // 地位精度范围 ： bdLocation.getRadius();
            float radius = location.getRadius();
            // 获取纬度 ： location.getLatitude();
            double latitude = location.getLatitude();
            // 获取经度 ： location.getLongitude();
            double longitude = location.getLongitude();

            if (baiduMap != null) {

                // Zoom level 16 around the fix, rebuilt on every fix, so the camera recentres
                // whenever a location arrives.
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(latitude, longitude), 16f);
                MyLocationData.Builder builder = new MyLocationData.Builder();
                builder.accuracy(radius);
                builder.latitude(latitude);
                builder.longitude(longitude);
                MyLocationData locationData = builder.build();
                if (msu != null) {
                    baiduMap.setMapStatus(msu);
                    baiduMap.animateMapStatus(msu);
                }
                if (locationData != null) {
                    baiduMap.setMyLocationData(locationData);
                }

                //创建InfoWindow展示的view
                View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_navigation, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_company_name);
                tv.setText("我的位置");
                TextView distance = (TextView) view.findViewById(R.id.tv_distance);
                distance.setText("0m");
                if (!ABTextUtil.isBlank(location.getAddrStr())) {
                    TextView tv_address = (TextView) view.findViewById(R.id.tv_company_address);
                    tv_address.setText(location.getAddrStr());
                }
                View btn = view.findViewById(R.id.btn_begin_navigation);
                // The distance is fixed at 0m and the navigation button is disabled, since the
                // window describes the current position itself.
                btn.setEnabled(false);
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                final InfoWindow infoWindow = new InfoWindow(view, new LatLng(latitude, longitude), -100);
                baiduMap.showInfoWindow(infoWindow);
                infoWindowHidden = false;
                // Replaced on each fix, so the closure always toggles the newest infoWindow; it
                // returns false in both branches.
                baiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
                    @Override
                    public boolean onMyLocationClick() {
                        if (infoWindowHidden) {
                            infoWindowHidden = false;
                            baiduMap.showInfoWindow(infoWindow);
                        } else {
                            infoWindowHidden = true;
                            baiduMap.hideInfoWindow();
                        }
                        return false;
                    }
                });
            }

            L.e("定位成功" + "   维度latitude:" + latitude + "   经度longitude:" + longitude);

            // Latitude, longitude, bearing and the raw BDLocation are always set. Blank address
            // parts are left unset, so subscribers see LocationEvent's defaults for them.
            LocationEvent locationEvent = new LocationEvent();
            locationEvent.object = location;
            locationEvent.latitude = latitude;
            locationEvent.lontitude = longitude;
            // 获取方向角度
            locationEvent.bearing = location.getDirection();

            // 获取省份
            if (!ABTextUtil.isBlank(location.getProvince())) {
                locationEvent.province = location.getProvince();
            }
            // 获取城市
            if (!ABTextUtil.isBlank(location.getCity())) {
                locationEvent.city = location.getCity();
                // 本地存储城市名
                WebViewConfig.saveCity(location.getCity());
            }
            // 获取区/县名称 （区/县）
            if (!ABTextUtil.isBlank(location.getDistrict())) {
                locationEvent.district = location.getDistrict();
            }
            // 获取街道（街道/乡镇）
            if (!ABTextUtil.isBlank(location.getStreet())) {
                locationEvent.street = location.getStreet();
            }
            // 获取门牌号（街道号/乡镇号）
            if (!ABTextUtil.isBlank(location.getStreetNumber())) {
                locationEvent.streetNum = location.getStreetNumber();
            }
            // 获取地址信息
            if (!ABTextUtil.isBlank(location.getAddrStr())) {
                locationEvent.addrStr = location.getAddrStr();
                // 用于本地数据的存储
                WebViewConfig.saveAddress(location.getAddrStr());
            }
            // LocationService subscribes to this event. The coordinates are stored only after the
            // post call returns.
            EventBus.getDefault().post(locationEvent);

            WebViewConfig.saveLatitude(latitude);
            WebViewConfig.saveLongitude(longitude);
        }
    }

    @Override
    public void onInfoWindowClick() {

    }

    /******************************************************************
     * 地址解析与逆地址解析
     ******************************************************************/
    Map<String, Object> map = new HashMap<>();

    /**
     * Both callbacks write into the shared map. A reverse result replaces only "address"; a
     * forward result stores null coordinates when getLocation() is null. Example: getLocation
     * followed by getAddress leaves the first call's coordinates beside the second call's address.
     */
    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            map.put("address", result.getAddress());
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            map.put("latitude", result.getLocation() == null ? null : result.getLocation().latitude);
            map.put("longitude", result.getLocation() == null ? null : result.getLocation().longitude);
            map.put("address", result.getAddress());
        }
    };

    /**
     * 详细地址逆地址解析
     */
    public void getAddress(double slat, double slon) {
        // The result is not returned; it arrives later in mOnGetGeoCoderResultListener.
        LatLng ll = new LatLng(slat, slon);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // latLng( 这里为自己定义地理坐标 LatLng )
        option.location(ll);
        mGeoCoder.reverseGeoCode(option);
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
    }

    /**
     * 根据城市 、 地址获取该地址的地理坐标
     */
    public void getLocation(String city, String address) {
        // If city or address is empty, no request is sent and the map keeps its earlier contents.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)) {
            GeoCodeOption option = new GeoCodeOption();
            option.address(address);
            option.city(city);
            mGeoCoder.geocode(option);
            mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
        }
    }

}
