/*
 * Shows one passed-in location as a marker on a Baidu map, and shows an info window with the
 * resolved address, the distance from the device's stored position and a navigation button.
 * onCreate binds views and registers for events. It then builds the map at once when running below
 * API 23 or when every permission in ListPermissionUtils.permissionList is held; otherwise it
 * requests the missing ones and builds the map from the permission callback. The info window is
 * built only when a CoordinateToAddress event arrives, and marker taps then toggle it.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.PostEvent;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;
import com.eldaza.pro.chezhu.utils.maputils.LatLngDistanceUtils;
import com.eldaza.pro.chezhu.utils.maputils.LocationUtils;
import com.eldaza.pro.chezhu.utils.maputils.MapDialogUtils;

import app.download.WebViewConfig;
import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.utils.ABTextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 经纬度下来转为百度时的界面
 */
public class LatLngToMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, InfoWindow.OnInfoWindowClickListener {
    /**
     * Bound by the generated ViewBinder; nulled in onDestroy after the map is destroyed.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    private BaiduMap baiduMap;
    private double latitude;
    private double longitude;
    private String storeName;

    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_STORE_NAME = "store_name";

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_toolbar)
    Toolbar toolbar;

    private String[] permissions;

    /**
     * Lets onMarkerClick toggle the window; the event handler sets it false when it first shows
     * the window.
     */
    boolean infoWindowHidden = true;
    private InfoWindow infoWindow;

    private double myLatitude;
    private double myLongitude;
    private String myAddress;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);
        ButterKnife.bind(this);
        // Registered before initMap runs, so addressToCoordinateReceiver is already listening when
        // the map is set up.
        EventBus.getDefault().register(this);
        permissions = ListPermissionUtils.permissionList;
        initViews();
        // Runtime permissions start at API 23; older devices already hold install-time grants, so
        // the map is built straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAllPermissionsGranted()) {
                initMap();
            } else {
                requestMissingPermissions();
            }
        } else {
            initMap();
        }
    }

    /**
     * 未授予的权限添加到列表
     *
     * @return false：权限未授予且无需显示权限说明
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionToList(List<String> permissionsList, String permission) {
        // Every missing permission is added to the request list. The method returns false only for
        // a missing permission whose rationale the system would not show, and the caller puts such
        // names into its dialog text.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {//如果没有此权限，则添加到list
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        List<String> showPermissions = new ArrayList<>();//需要展示的权限列表
        final List<String> permissionsList = new ArrayList<>();//需要申请的权限列表
        for (int i = 0; i < permissions.length; i++) {
            String permName = permissions[i];
            // Keeps the text after the last dot, e.g. android.permission.CAMERA gives CAMERA; with
            // no dot lastIndexOf is -1 and the whole name is kept. A name ending in a dot gives
            // blank text, and that permission is neither requested nor shown.
            String permText = permName.substring(permName.lastIndexOf('.') + 1);//截取包名
            if (!ABTextUtil.isBlank(permText)) {
                if (!addPermissionToList(permissionsList, permName)) {
                    showPermissions.add(permText);
                }
            }

        }

        // Nothing is requested when every permission is already held. If short names were
        // collected, a dialog shows the prompt with the names joined by comma and space, e.g.
        // CAMERA, ACCESS_FINE_LOCATION, and the request is sent only when its button is pressed.
        if (permissionsList.size() > 0) {
            if (showPermissions.size() > 0) {
                String permDes = "您需要开启以下授权才能打开应用 " + showPermissions.get(0);
                for (int i = 1; i < showPermissions.size(); i++) {
                    String text = ", " + showPermissions.get(i);
                    permDes += text;
                }

                new AlertDialog.Builder(this).setMessage(permDes)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        PERMISSION_REQUEST_CODE);
                            }
                        }).show();
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Initial requests use 123. The re-request of the denied permissions below uses 456, and both
     * codes are handled by the same callback.
     */
    private final int PERMISSION_REQUEST_CODE = 123;

    /**
     * Always equals the loop index of the result being checked; it is read only inside that loop.
     */
    int permissionIndex = 0;

    /**
     * Lets the permission callback build the map at most once, even when re-requests bring the
     * callback back several times.
     */
    boolean firstRun = true;

    // 权限申请结果的回调，被拒绝的权限重新申请
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Accepts both the first request (123) and the re-request of the denied ones (456).
        if (requestCode == PERMISSION_REQUEST_CODE || requestCode == 456) {

            //判断权限是否通过
            if (grantResults == null) {
                return;
            }
            // An empty result array counts as not granted; otherwise the start value reflects the
            // whole permission set, not only the permissions in this request.
            boolean isGranted = grantResults.length > 0 && checkAllPermissionsGranted();
            List<String> deniedList = new ArrayList<>();
            // isGranted stays true only if every permission is granted. The denied permissions are
            // requested again in one request, only those the system still prompts for; one denied
            // for good ("never ask again") is not requested again.
            for (int i = 0; i < grantResults.length; i++) {
                permissionIndex = i;

                //权限拒绝，重新申请
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    if (shouldShowRequestPermissionRationale(permissions[permissionIndex])) {
                        deniedList.add(permissions[permissionIndex]);
                    }
                }
            }
            if (deniedList.size() > 0) {
                // Because of the 456 code the answer comes back here, so re-requests repeat until
                // no denied permission still shows a rationale.
                requestPermissions(deniedList.toArray(new String[deniedList.size()]), 456);
            }
            if (isGranted) {
                L.e("权限已申请");
                if (firstRun) {
                    firstRun = false;
                    initMap();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAllPermissionsGranted() {
        // Starts false, so an empty permission list returns false. The first permission not held
        // returns false at once, and a true result needs every entry held.
        boolean isAllGranted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                isAllGranted = true;
                continue;
            } else {
                return false;
            }
        }
        return isAllGranted;
    }

    /**
     * Stores the coordinates and store name under the keys initMap reads back, then launches
     * through the base class's go2Act.
     */
    public static void start(Context context, double latitude, double longitude, String storeName) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_LATITUDE, latitude);
        bundle.putDouble(KEY_LONGITUDE, longitude);
        bundle.putString(KEY_STORE_NAME, storeName);
        go2Act(context, LatLngToMapActivity.class, bundle);
    }

    private void initViews() {
        toolbar.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.title_stores_address);
    }

    @OnClick(R.id.title_bar_left)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to -1, which the check below treats as no location.
            latitude = intent.getDoubleExtra(KEY_LATITUDE, -1);
            longitude = intent.getDoubleExtra(KEY_LONGITUDE, -1);
            storeName = intent.getStringExtra(KEY_STORE_NAME);
        }
        // Both values must be above -1, so -1 or lower on either axis leaves the map unmarked and
        // sets no marker listener.
        if (latitude > -1 && longitude > -1) {
            //将地址经纬度转为详细地址
            LocationUtils.getAddressAndShopName(latitude, longitude, storeName,false);
            //显示地图上的经纬度位置
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_c_location);
            LatLng ll = new LatLng(latitude, longitude);
            // Centres on the point at zoom level 16; the status is set first so the view starts
            // there, then animated.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
            baiduMap.setMapStatus(mapStatusUpdate);
            baiduMap.animateMapStatus(mapStatusUpdate);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions options = new MarkerOptions()
                    .position(ll)
                    .icon(bitmap);
            baiduMap.addOverlay(options);
            // Marker taps go to onMarkerClick, which toggles the window built by
            // addressToCoordinateReceiver.
            baiduMap.setOnMarkerClickListener(this);
        }
    }

    /**
     * Delivered on the main thread because it inflates views and changes the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressToCoordinateReceiver(final PostEvent.CoordinateToAddress event) {
        if (event != null) {
            L.e("反地理编码成功了eventJson=" + JSON.toJSONString(event));
            // The start point is the device position stored in WebViewConfig and the end point
            // comes from the event; both go through getTransitionGPSToBaiDuLatLng before
            // measuring.
            myLongitude = WebViewConfig.getLongitude();
            myLatitude = WebViewConfig.getLatitude();
            myAddress = WebViewConfig.getAddress();
            final PostEvent.CoordinateToAddress.DataBean bean = event.getData();
            address = bean.getAddress();
            if (!ABTextUtil.isBlank(address)) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_navigation, null);
                ((TextView) view.findViewById(R.id.tv_company_address)).setText(address);
                LatLng startLatLng = new LatLng(myLatitude, myLongitude);
                LatLng startBaiduLatLng = LocationUtils.getTransitionGPSToBaiDuLatLng(startLatLng);
                LatLng endLatlng = new LatLng(bean.getLatitude(), bean.getLongitude());
                LatLng endBaiduLatLng = LocationUtils.getTransitionGPSToBaiDuLatLng(endLatlng);
                // DistanceUtil's value and the LatLngDistanceUtils string are only logged; the
                // label shows the LatLngDistanceUtils string, which is computed again.
                double baiduDis = DistanceUtil.getDistance(startBaiduLatLng, endBaiduLatLng);
                L.e("baiduDis=" + baiduDis);
                String mineDis = LatLngDistanceUtils.getLatLngDistance(startBaiduLatLng, endBaiduLatLng);
                L.e("mineDis=" + mineDis);
                ((TextView) view.findViewById(R.id.tv_distance)).setText(LatLngDistanceUtils.getLatLngDistance(startBaiduLatLng, endBaiduLatLng));
                ((TextView) view.findViewById(R.id.tv_company_name)).setText(bean.getStoreName());
                View btn_begin_navigation = view.findViewById(R.id.btn_begin_navigation);
                btn_begin_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation needs a positive start latitude and longitude and a non-empty
                        // start address; otherwise only a log line is written.
                        if (myLatitude > 0 && myLongitude > 0 && !ABTextUtil.isEmpty(myAddress)) {
                            MapDialogUtils.openMapSupportNavitagionDialog(mContext, myLatitude, myLongitude, myAddress, bean.getLatitude(), bean.getLongitude(), address);
                        } else {
                            L.e("没有定位数据，请去定位");
                        }
                    }
                });
                // Anchored at the intent's coordinates, not the event's, with a y offset of -140.
                infoWindow = new InfoWindow((view), new LatLng(latitude, longitude), -140);
                baiduMap.showInfoWindow(infoWindow);
                // Marks the window as shown, so the next marker tap hides it.
                infoWindowHidden = false;
            }
        }
    }

    // 切换弹出窗口的显示与隐藏
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Each tap flips the flag and shows or hides the stored window to match.
        if (infoWindowHidden) {
            infoWindowHidden = false;
            baiduMap.showInfoWindow(infoWindow);
        } else {
            infoWindowHidden = true;
            baiduMap.hideInfoWindow();
        }
        return false;
    }

    @Override
    public void onInfoWindowClick() {
    }

    @Override
    protected void onResume() {
        // Forwarded so the MapView follows the activity's resume, pause and destroy.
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
        //关闭地图
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
        // Unregistered last, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
