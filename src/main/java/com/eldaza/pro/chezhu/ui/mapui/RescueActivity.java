/*
 * Shows a road-rescue screen with a Baidu map of the user's position and store markers, a set of
 * selectable service types, a note field with a counter and an image grid. onCreate checks runtime
 * permissions and, once all are held, runs initViews then loadData. initViews starts location, and
 * loadData sends three POST requests whose replies return through onHttpResult, told apart by
 * their flag. EventBus brings location fixes, store address details and picked images on the main
 * thread until onDestroy unregisters, recycles the marker icons and unbinds the views.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.adapter.UploadInfoGridAdapter;
import com.eldaza.pro.chezhu.event.LocationEvent;
import com.eldaza.pro.chezhu.event.PostEvent;
import com.eldaza.pro.chezhu.event.PostJSLocationEvent;
import com.eldaza.pro.chezhu.event.RescueEvent;
import com.eldaza.pro.chezhu.event.RescueFlag;
import com.eldaza.pro.chezhu.event.RescueServices;
import com.eldaza.pro.chezhu.event.RescueStore;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;
import com.eldaza.pro.chezhu.utils.maputils.BaiDuMapManager;
import com.eldaza.pro.chezhu.utils.maputils.LatLngDistanceUtils;
import com.eldaza.pro.chezhu.utils.maputils.LocationUtils;
import com.eldaza.pro.chezhu.utils.maputils.MapDialogUtils;
import com.eldaza.pro.chezhu.widget.XCFlowLayout;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.log.T;
import core.base.photopicker.beans.SelectImageEvent;
import core.base.rxvolley.HttpResultListener;
import core.base.rxvolley.NetRequest;
import core.base.utils.ABAppUtil;
import core.base.utils.ABTextUtil;
import core.base.views.grid.GridLayoutList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download.AppUrls;
import app.download.WebViewConfig;

public class RescueActivity extends BaseActivity implements HttpResultListener {

    private Unbinder unbinder;
    @BindView(R.id.et_input_content)
    EditText et_input_content;
    @BindView(R.id.tv_word_num)
    TextView tv_word_num;
    @BindView(R.id.image_gridlist)
    GridLayoutList imageGridList;
    private UploadInfoGridAdapter uploadAdapter;
    /**
     * Backing list handed to the upload adapter in loadData. Images picked later are added through
     * the adapter, not through this list.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private static final String IMAGE_PATH_KEY = "image_path";
    /**
     * Request tags. onHttpResult compares flag[0] with each of them to choose the parser for a
     * reply.
     */
    private static final String NET_FLAG_TAG = "net_flag";
    private static final String NET_SERVICES_TAG="net_services";
    private static final String NET_STORE_TAG="net_store";

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.title_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_stores_num)
    TextView tvStoresNum;
    @BindView(R.id.rescue_mapView)
    MapView mapView;
    /**
     * Both are set only in initViews and stay null until it runs, which happens only after the
     * permissions are granted.
     */
    private BaiDuMapManager baiDuMapManager;
    private BaiduMap baiduMap;

    @BindView(R.id.iv_refresh_location)
    ImageView iv_refresh_location;
    @BindView(R.id.flowlayout)
    XCFlowLayout mFlowLayout;
    @BindView(R.id.tv_call_rescue)
    TextView tv_call_rescue;

    /**
     * The user's own position and address, copied from WebViewConfig each time an address event
     * arrives. The navigation button reads them.
     */
    private double myLatitude;
    private double myLongitude;
    private String address;
    /**
     * The distance text and the window of the most recent popup built by
     * addressToCoordinateReceiver. A marker click shows or hides this window.
     */
    private TextView  distanceTv;
    private InfoWindow infoWindow;
    /**
     * The first location fix only, recorded in threadLocation while firstLocation is true,
     * together with addrStr.
     */
    private double targetLatitude;
    private double targetLongitude;

    private String addrStr;
    /*RequectCode*/private final int requestCode = 123;
    /*检测的权限组*/
    private String[] permissionList;
    int permissionIndex = 0;
    boolean firstRun = true;
    /**
     * True while no info window is shown. The marker click listener and
     * addressToCoordinateReceiver keep it in step with the map.
     */
    boolean infoWindowHidden=true;
    /**
     * Icons of the current store markers, kept so they can be recycled when markers are rebuilt
     * and in onDestroy.
     */
    ArrayList<BitmapDescriptor> markerIcons=new ArrayList<>();

    public static void start(Context context) {
        go2Act(context, RescueActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue);
        // Registered before any view work so that location, address and image events reach this
        // instance. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Binding has to follow setContentView because it looks up views in that layout.
        unbinder = ButterKnife.bind(this);

        permissionList = ListPermissionUtils.permissionList;


        /*检测权限是否申请*/
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Below API 23 permissions are granted at install, so the screen starts at once. From
            // 23 on, it starts here only if every listed permission is already held; otherwise the
            // missing ones are requested and onRequestPermissionsResult starts it.
            if (hasAllPermissions()) {
                initViews();
                loadData();
            }else{
                requestMissingPermissions();
            }
        }else {
            initViews();
            loadData();
        }
    }

    //未授权的权限加入列表，不需要显示说明时返回false
    @TargetApi(23)
    private boolean collectDeniedPermission(List<String> deniedPermissions, String permission) {
        // A missing permission is added to the list. The result is false only when it is missing
        // and the system wants no rationale shown, as on a first request or after never ask again.
        // A granted permission, or a missing one that wants a rationale, gives true.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission);
            if (!this.shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    @TargetApi(23)
    private void requestMissingPermissions() {
        // permissionNames gathers the short names of missing permissions that want no rationale,
        // for the dialog text. deinedPermissions gathers every missing permission, for the request
        // itself.
        List<String> permissionNames = new ArrayList<>();
        final List<String> deinedPermissions = new ArrayList<>();

        for (int i = 0; i < permissionList.length; i++) {
            // Keeps the text after the last dot, e.g. android.permission.CAMERA gives CAMERA. A
            // string with no dot is kept whole, and a blank result is skipped entirely.
            String name = permissionList[i].substring(permissionList[i].lastIndexOf('.') + 1); // 截取权限名称
            if (!ABTextUtil.isBlank(name)) {
                if (!this.collectDeniedPermission(deinedPermissions, permissionList[i])) {
                    permissionNames.add(name);
                }
            }
        }
        // Nothing happens when nothing is missing. When short names were collected, the request
        // waits until the user confirms a dialog listing them; otherwise it goes out at once.
        // Either way, all missing permissions go in one request under requestCode.
        if (deinedPermissions.size() > 0) {
            if (permissionNames.size() > 0) {
                String message = "您需要开启以下授权才能打开应用 "
                        + permissionNames.get(0);
                for (int i = 1; i < permissionNames.size(); i++) {
                    message = message + ", " + permissionNames.get(i);
                }
                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(deinedPermissions.toArray(new String[deinedPermissions.size()]), requestCode);

                            }
                        }).show();
            } else {
                requestPermissions(deinedPermissions.toArray(new String[deinedPermissions.size()]), requestCode);
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 456 is the code used below to re-ask for the denied permissions, so those answers come
        // back through here too. A null result array is ignored.
        if ((requestCode == this.requestCode || requestCode ==456) && grantResults != null) {
            // Starts true only if answers came back and every listed permission is now held. An
            // empty result array leaves it false, so the screen does not start.
            boolean permissionRequested = grantResults.length > 0 && hasAllPermissions();
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                permissionIndex = i;
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionRequested = false;
                    // A denied permission is asked for again only while the system still shows its
                    // prompt; one denied for good ("never ask again") is not asked again.
                    if (shouldShowRequestPermissionRationale(permissions[permissionIndex])) {
                        deniedPermissions.add(permissions[permissionIndex]);
                    }
                }
            }
            // The denied ones are asked for again in one request. The answer comes back under 456.
            if (deniedPermissions.size() > 0) {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 456);
            }
            // Every permission must be granted to start the screen. firstRun makes initViews
            // and loadData run at most once, however many answers come back.
            if (permissionRequested) {
                L.e("权限已申请");
                if (firstRun) {
                    firstRun = false;
                    initViews();
                    loadData();
                }
            }
        }
    }

    @TargetApi(23)
    private boolean hasAllPermissions() {
        // Starts false, so an empty permission list counts as not granted. The first permission
        // not held ends the loop with false.
        boolean all = false;
        for (int i = 0; i < permissionList.length; i++) {
            if (checkSelfPermission(permissionList[i]) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(permissionList[i]) == PackageManager.PERMISSION_GRANTED) {
                all = true;
            } else {
                all = false;
                break;
            }
        }
        return all;
    }

    public void showStoreCount(int storeCount) {
        // The count sits inside a font tag with color #009EEF and a big tag, so Html.fromHtml
        // shows it colored and enlarged within the sentence. For example, 4 stores give a
        // highlighted 4.
        tvStoresNum.setText(Html.fromHtml("已通知距离你位置最近的<font color='#009EEF'><big>" + storeCount + "</big></font>家店铺抢单"));
    }

    private void loadData() {
        // The adapter is given TAG, the same value onEventMainThread checks on picked-image events
        // before adding their paths.
        uploadAdapter = new UploadInfoGridAdapter(this, imageList, TAG);
        imageGridList.setAdapter(uploadAdapter);

        // The three requests go out together and may answer in any order. Each carries its own
        // flag, and onHttpResult dispatches on it, so none of them depends on another.
        NetRequest.request().setFlag(NET_FLAG_TAG).post(AppUrls.RESCUE_FLAG_URL,this);

        NetRequest.request().setFlag(NET_SERVICES_TAG).post(AppUrls.RESCUE_SERVICES_URL,this);


        NetRequest.request().setFlag(NET_STORE_TAG).post(AppUrls.RESCUE_STORE_URL,this);

    }


    //展示服务类型
    private void showServices(final List<RescueServices.ListBean> services) {
        //设置Flowlayout 的高度
        if (services.size()<3)
        {
            // The height grows in steps with the number of services: under 3 gives 40dp, 3 to 5
            // gives 80dp, 6 to 8 gives 120dp and 9 or more give 155dp. For example, 7 services get
            // 120dp.
            setFlowLayoutHeight(mFlowLayout, ABAppUtil.dip2px(mContext,40f));
        }else if (services.size()>=3&&services.size()<6)
        {
            setFlowLayoutHeight(mFlowLayout,ABAppUtil.dip2px(mContext,80f));
        }else if (services.size()>=6&&services.size()<9)
        {
            setFlowLayoutHeight(mFlowLayout,ABAppUtil.dip2px(mContext,120f));
        }else {
            setFlowLayoutHeight(mFlowLayout,ABAppUtil.dip2px(mContext,155f));
        }

        // One params object, with 5-pixel margins on every side, is shared by every item added in
        // the loop below.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 5;
        params.rightMargin = 5;
        params.topMargin = 5;
        params.bottomMargin = 5;

        for (int i = 0; i < services.size(); i++) {
            final View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_rescue_type_item, mFlowLayout, false);
            final RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.rb_type);
            radioButton.setText(services.get(i).getSaveItem());
            // radioChecked belongs to this button alone. A click flips it and applies it to this
            // button.
            final boolean[] radioChecked = {radioButton.isChecked()};
            L.e("isChecked=" + radioChecked[0]);
            // The tag holds the item's position in the list, parsed back on click to find its
            // service.
            radioButton.setTag(i);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a click that turns a button on looks up and logs its service id; a
                    // click that turns it off just clears it. The buttons are not grouped, so
                    // several can be on at once.
                    if (radioChecked[0]) {
                        radioChecked[0] = false;
                    } else {
                        radioChecked[0] = true;
                        int TypePosition = Integer.parseInt(v.getTag().toString());
                        L.e("TypePosition=" + TypePosition);
                        L.e(services.get(TypePosition).getSaveItemId());
                    }
                    radioButton.setChecked(radioChecked[0]);
                }
            });

            mFlowLayout.addView(itemView, params);
        }
    }


    //设置Flowlayout 高度适配
    public void setFlowLayoutHeight(final View view, final int height) {
        // The listener sets the height and 10dp side and top margins once, then removes itself:
        // setting the params asks for another layout, which would call it again without end.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Full width with the given height in pixels. dip2px turns the 10dp side and top
                // margins into pixels for this screen, and the bottom margin stays 0.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                layoutParams.rightMargin=ABAppUtil.dip2px(mContext,10F);
                layoutParams.leftMargin=ABAppUtil.dip2px(mContext,10F);
                layoutParams.topMargin=ABAppUtil.dip2px(mContext,10F);

                view.setLayoutParams(layoutParams);
            }
        });
    }


    public LatLng toLatLng(List<RescueEvent.RescueBean> rescueBean, int position) {
        // Builds a point from the element at position. An index outside the list throws from
        // List.get.
        LatLng latLng = new LatLng(rescueBean.get(position).getLatitude(), rescueBean.get(position).getLongitude());
        return latLng;
    }

    private void showStoreMarkers(final List<RescueStore.ListBean> stores) {
        showStoreCount(stores.size());

        // Icons from an earlier call are recycled before new ones are made, so markerIcons only
        // ever holds the current set.
        if (markerIcons.size()>0)
        {
            for (BitmapDescriptor descriptors : markerIcons) {
                descriptors.recycle();
            }
            markerIcons.clear();
        }
        final ArrayList<Marker> markers = new ArrayList<>();

        for (int i = 0; i < stores.size(); i++) {
            final RescueStore.ListBean listBean = stores.get(i);
            LatLng latLng = new LatLng(listBean.getLatitude(), listBean.getLongitude());
            BitmapDescriptor bitmapDescriptor=null;
            // When isIsRecivedMyCall is true the store gets the green icon, otherwise the blue
            // one.
            if (listBean.isIsRecivedMyCall())
            {
                bitmapDescriptor= BitmapDescriptorFactory.fromResource(R.mipmap.icon_green_store);
            }else
            {
                bitmapDescriptor=BitmapDescriptorFactory.fromResource(R.mipmap.icon_blue_store);
            }
            final MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(i).draggable(true);


             final Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            // The icon and the marker are stored at the same index as their store, which the click
            // listener relies on to find the store.
            markerIcons.add(bitmapDescriptor);
            markers.add(marker);


        }

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Markers are matched by identity. The matching store's coordinates, shop name and
                // call flag are passed to LocationUtils.
                for (int i = 0; i < markers.size(); i++) {
                    if(marker == markers.get(i)){
                       LocationUtils.getAddressAndShopName(stores.get(i).getLatitude(),stores.get(i).getLongitude(),stores.get(i).getShopName(),stores.get(i).isIsRecivedMyCall());
                    }
                }

                // Toggles the last built info window. infoWindowHidden is also reset to false in
                // addressToCoordinateReceiver when a new window is shown, so the next click hides
                // it.
                if (infoWindowHidden)
                {
                    infoWindowHidden=false;
                    baiduMap.showInfoWindow(infoWindow);
                }else {
                    infoWindowHidden=true;
                    baiduMap.hideInfoWindow();
                }

                return true;
            }
        });
    }

	boolean firstLocation=true;
    private void initViews() {
        // Shows the toolbar and the right-hand title text, which onClick handles as the customer
        // service entry.
        toolbar.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.title_road_rescue);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("官方客服");

        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 50; for example, 12 characters give
                // 12/50个字.
                tv_word_num.setText(s.length() + "/50个字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //地图
        baiduMap = mapView.getMap();
        // The manager comes from getBaiduInstance with this activity. It is given this screen's
        // map and marker icon before any location starts.
        baiDuMapManager = BaiDuMapManager.getBaiduInstance(this);
        baiDuMapManager.setBaiduMap(baiduMap);
        baiDuMapManager.setMarkerRes(R.mipmap.icon_c_location);

        // beginLocation decides between starting location and asking the user to turn on GPS. The
        // refresh button makes the same choice again.
        if (baiDuMapManager.beginLocation()) {
            L.e("GPS模块正常");
            baiDuMapManager.startLocation();
        } else {
            DialogUtil.createDialogOpenGPS(this,"开启GPS定位","请开启GPS!");

        }
    }

    //将获取的经纬度反算为地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressToCoordinateReceiver(final PostEvent.CoordinateToAddress coordinateToAddress) {
        if (coordinateToAddress != null) {
            L.e("反地理编码成功了" + "eventJson=" + JSON.toJSONString(coordinateToAddress));
             // Own position and address are read again on every event, so the distance and the
             // navigation button use the latest stored values.
             myLongitude = WebViewConfig.getLongitude();
             myLatitude = WebViewConfig.getLatitude();
             address = WebViewConfig.getAddress();
			
            final PostEvent.CoordinateToAddress.DataBean dataBean = coordinateToAddress.getData();
			final String addressText=dataBean.getAddress();
            // A blank address builds nothing and leaves the current window and infoWindowHidden
            // unchanged.
            if (!ABTextUtil.isBlank(addressText)) {

                // A new popup view is built for every event, inflated without a parent because the
                // info window hosts it.
                View view=LayoutInflater.from(mContext).inflate(R.layout.layout_popup_navigation,null);
                TextView tv_company_address=(TextView)view.findViewById(R.id.tv_company_address);
                tv_company_address.setText(addressText);
                distanceTv=(TextView)view.findViewById(R.id.tv_distance);

                TextView tv_company_name=(TextView)view.findViewById(R.id.tv_company_name);
                tv_company_name.setText(dataBean.getStoreName());

                View linearLayout=view.findViewById(R.id.linearLt_navation);
                // The background follows the same rule as the marker icons: green when the call
                // flag is true, blue otherwise.
                if (dataBean.isRecivedMyCall())
                {
                    linearLayout.setBackgroundResource(R.drawable.bg_right_green_navitation_shape);
                }else {
                    linearLayout.setBackgroundResource(R.drawable.bg_right_blue_navitation_shape);
                }

                // Both points pass through the same conversion before they are measured. The Baidu
                // distance is only logged, and the text shown comes from LatLngDistanceUtils.
                LatLng mineLatLng=LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(myLatitude,myLongitude));
                LatLng targetLatLng=LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(dataBean.getLatitude(),dataBean.getLongitude()));

                L.e("baiduDis="+DistanceUtil.getDistance(mineLatLng, targetLatLng));
                L.e("mineDis="+LatLngDistanceUtils.getLatLngDistance(mineLatLng, targetLatLng) );
                distanceTv.setText(LatLngDistanceUtils.getLatLngDistance(mineLatLng, targetLatLng));

                View btn_begin_navation=view.findViewById(R.id.btn_begin_navigation);
                btn_begin_navation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation needs a positive latitude and longitude and a non-empty
                        // address. A zero or negative coordinate therefore counts as having no
                        // fix, and the click only logs.
                        if (myLatitude > 0 && myLongitude > 0 && !ABTextUtil.isEmpty(address)) {
                            MapDialogUtils.openMapSupportNavitagionDialog(mContext,myLatitude,myLongitude,address,dataBean.getLatitude(),dataBean.getLongitude(),addressText);
                        } else {
                            L.e("没有定位数据，请去定位");
                        }
                    }
                });


                // The window sits at the store's unconverted coordinates with a y offset of -120.
                // It replaces the window that later marker clicks will toggle.
                infoWindow = new InfoWindow(view,new LatLng(dataBean.getLatitude(),dataBean.getLongitude()),-120);
                baiduMap.showInfoWindow(infoWindow);
                infoWindowHidden=false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectImageEvent selectImageEvent) {
        // Only images picked under this screen's TAG are taken. Each item's real path goes to the
        // adapter, followed by one refresh.
        if (TAG.equals(selectImageEvent.flag)) {
            for (int i = 0; i < selectImageEvent.selectMediaBeans.size(); i++) {
                uploadAdapter.addImage(selectImageEvent.selectMediaBeans.get(i).getRealPath());
            }
            uploadAdapter.notifyDataSetChanged(false);
            // When the adapter ends up with no images, the selected path list is emptied as well.
            if(uploadAdapter.getImages().size()==0||uploadAdapter.getImages()==null){
                selectedPaths.clear();
            }
        }


    }

    private List<String> selectedPaths = new ArrayList<>();

    //点击事件处理
    @OnClick({R.id.tv_title_right, R.id.tv_call_rescue, R.id.title_bar_left, R.id.iv_refresh_location, R.id.tv_common_problems})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh_location:
                // Without the permissions initViews never ran and there is no map manager to locate.
                if (baiDuMapManager == null) break;
                // The icon spins with a linear interpolator until threadLocation clears it on the
                // next fix. It is cleared at once when GPS is off.
                Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.common_rotate_360);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                if (baiDuMapManager.beginLocation()) {
                    L.e("GPS模块正常");
                    iv_refresh_location.startAnimation(operatingAnim);
                    baiDuMapManager.startLocation();
                } else {
                    DialogUtil.createDialogOpenGPS(this,"开启GPS定位","请开启GPS!");
                    iv_refresh_location.clearAnimation();
                }
                break;

            // The problems, call and customer service entries only show a toast for now.
            case R.id.tv_common_problems://常见故障问题

                T.s(mContext, "常见故障问题");

                break;

            case R.id.tv_call_rescue://呼叫救援
                T.s(mContext, "呼叫救援");
                break;

            case R.id.tv_title_right://官方客服

                T.s(mContext, "官方客服");
                break;

            // The back arrow in the title bar closes the screen.
            case R.id.title_bar_left:
                finish();
                break;
        }
    }


    private void reserved() {

    }

    @Override
    public void onPause() {
        // The map view is paused and resumed together with the activity.
        mapView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed while mapView still refers to it, because unbind further down sets
        // that field to null.
        mapView.onDestroy();
        super.onDestroy();
        // Icons from the last showStoreMarkers call are recycled here as well.
        if (markerIcons.size()>0)
        {
            for (BitmapDescriptor descriptors : markerIcons) {
                descriptors.recycle();
            }
            markerIcons.clear();
        }

        // Unregistering comes before unbind, so no event handler runs against view fields that
        // unbind is about to clear.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 100 restarts location, whatever its result code.
        if (requestCode == 100) {
            L.e("GPS打开后启动定位");
            baiDuMapManager.startLocation();
        }
    }





    // 网络请求结果回调，显示在View上
    @Override
    public void onHttpResult(String json, int total, String[] flag, String url, Integer index) {

        // Only flag[0] chooses the handler, and a reply whose flag matches none of the three tags
        // is ignored.
        if (NET_FLAG_TAG.equals(flag[0]))
        {
            RescueFlag rescueFlag=JSONObject.parseObject(json, RescueFlag.class);
            if (rescueFlag!=null)
            {
                // The flag sets the bottom button's text: 查看救援 when it is true, 呼叫救援 otherwise.
                if (rescueFlag.isFlag())
                {
                    this.tv_call_rescue.setText("查看救援");
                }else {
                    this.tv_call_rescue.setText("呼叫救援");
                }
            }
        }else if(NET_STORE_TAG.equals(flag[0]))
        {
            RescueStore rescueStore=JSONObject.parseObject(json, RescueStore.class);
            if (rescueStore!=null)
            {
                // A missing or empty store list leaves the markers and the store counter
                // untouched.
                if (rescueStore.getList()!=null&&rescueStore.getList().size()>0)
                {
                    showStoreMarkers(rescueStore.getList());
                }

            }
        }else if(NET_SERVICES_TAG.equals(flag[0]))
        {
            RescueServices rescueServices=JSONObject.parseObject(json,RescueServices.class);
            if (rescueServices!=null)
            {
                // The flow layout is filled and shown only when services arrive; otherwise it is
                // hidden.
                if (rescueServices.getList()!=null&&rescueServices.getList().size()>0)
                {
                    showServices(rescueServices.getList());
                    mFlowLayout.setVisibility(View.VISIBLE);
                }else {
                    mFlowLayout.setVisibility(View.GONE);
                }


            }

        }

    }

    /**
     * 定位信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void threadLocation(LocationEvent locationEvent) {
        if (locationEvent != null) {
            // Any fix stops the refresh icon's spin started in onClick.
            iv_refresh_location.clearAnimation();
            L.e("定位成功：" + "locationEvent=" + locationEvent.toString());
            PostJSLocationEvent locationEventJS = new PostJSLocationEvent();
            locationEventJS.setFlag(true);
            locationEventJS.setMessage("定位成功");
            PostJSLocationEvent.DataBean dataBean = new PostJSLocationEvent.DataBean();

			// Only the first fix is stored in targetLatitude, targetLongitude and addrStr; later
			// fixes leave them unchanged.
			if (firstLocation)
            {
               targetLatitude=locationEvent.latitude;
				targetLongitude=locationEvent.lontitude;
				addrStr=locationEvent.addrStr;
				firstLocation=false;
            }
            dataBean.setLatitude(locationEvent.latitude);
            dataBean.setLongitude(locationEvent.lontitude);
            dataBean.setSubtitle(locationEvent.addrStr);
            locationEventJS.setData(dataBean);

            // Location is stopped after every fix, so a new fix needs the refresh button or
            // onActivityResult to start it again.
            baiDuMapManager.stopLocation();
        } else {
            L.e("定位失败");
        }

    }

}
