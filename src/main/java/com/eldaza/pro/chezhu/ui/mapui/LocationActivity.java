/*
 * Starts device location either through LocationService with the map hidden (mode 1) or through
 * BaiDuMapManager drawing on a visible map (mode 2), as locationMode selects. In mode 2 results
 * arrive as LocationEvents, and each is turned into a PostJSLocationEvent JSON string and passed
 * to the static bridge callback, which setCallback must supply before open. If beginLocation
 * returns false, a dialog asks the user to turn on GPS, and onActivityResult with code 100 then
 * starts location. onDestroy stops whatever the selected mode started.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.LocationEvent;
import com.eldaza.pro.chezhu.event.PostJSLocationEvent;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.utils.maputils.BaiDuMapManager;
import com.eldaza.pro.chezhu.utils.maputils.LocationService;

import core.base.application.BaseActivity;
import core.base.log.L;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 百度定位页面
 */
public class LocationActivity extends BaseActivity {
    /**
     * Static, so it outlives any single instance; each setCallback replaces it, and whichever
     * instance receives a location uses it.
     */
    private static WVJBWebView.ResponseCallback callback;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Fixed at 2 here, so onCreate registers for events and creates the map manager.
     */
    private int locationMode = 2;//1=service；2=Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        if (locationMode == 1) {
            serviceIntent = new Intent(this, LocationService.class);
            mapView.setVisibility(View.GONE);
        } else if (locationMode == 2) {
            mapView.setVisibility(View.VISIBLE);
            EventBus.getDefault().register(this);
            mapManager = BaiDuMapManager.getBaiduInstance(this);
            mapManager.setBaiduMap(baiduMap);
            mapManager.setMarkerRes(R.mipmap.icon_c_location);
        }
        // Only mode 2 creates mapManager, so this start-up block runs only in that mode.
        if (mapManager != null) {
            if (mapManager.beginLocation()) {
                L.e("GPS模块正常");
                if (locationMode == 1) {
                    startService(serviceIntent);
                } else if (locationMode == 2) {
                    mapManager.startLocation();
                }
            } else {
                DialogUtil.createDialogOpenGPS(this, "开启GPS定位", "请开启GPS!");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored; in mode 2, location restarts only if mapManager
        // exists.
        if (requestCode == 100) {
            L.e("GPS打开后启动定位");
            if (locationMode == 1) {
                startService(serviceIntent);
            } else if (locationMode == 2) {
                if (mapManager != null) {
                    mapManager.startLocation();
                }
            }
        }
    }

    private Intent serviceIntent;
    private BaiDuMapManager mapManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void threadLocation(final LocationEvent locationEvent) {
        //定位信息的获取
        if (locationEvent != null) {
            L.e("定位成功：locationEvent=" + locationEvent.toString());
            final PostJSLocationEvent event = new PostJSLocationEvent();
            // Every received event is reported with flag true; when no callback is set, the result
            // is only logged.
            event.setFlag(true);
            event.setMessage("定位成功");
            PostJSLocationEvent.DataBean data = new PostJSLocationEvent.DataBean();
            data.setLatitude(locationEvent.latitude);
            // The event field is spelled lontitude and is copied into the longitude setter; the
            // address string becomes the subtitle.
            data.setLongitude(locationEvent.lontitude);
            data.setSubtitle(locationEvent.addrStr);
            event.setData(data);
            if (callback != null) {
                callback.callback(JSON.toJSONString(event));
            }

        } else {
            L.e("定位失败");
        }

    }

    public static void setCallback(WVJBWebView.ResponseCallback _callback) {
        callback = _callback;
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // Tear-down mirrors onCreate: mode 1 stops the service, while mode 2 stops location and
        // unregisters, since only mode 2 registered.
        if (locationMode == 1) {
            if (serviceIntent != null) {
                stopService(serviceIntent);
            }
        } else if (locationMode == 2) {
            if (mapManager != null) {
                mapManager.stopLocation();

            }
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    /**
     * Opens with no extras; set the callback first to receive the result.
     */
    public static void open(Context context) {
        go2Act(context, LocationActivity.class);
    }
}
