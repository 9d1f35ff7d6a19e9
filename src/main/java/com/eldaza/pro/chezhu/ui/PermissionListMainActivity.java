/*
 * Hosts the app's hybrid web interface in a WVJBWebView and answers requests that the page sends
 * through named bridge handlers. Setup runs only once every permission in
 * ListPermissionUtils.permissionList is granted, either in onCreate or in
 * onRequestPermissionsResult. Setup initializes the Baidu map SDK, loads a checksum-verified
 * offline bundle or the remote home page, registers the handlers and starts a connectivity
 * receiver. Handlers that finish later keep the page's ResponseCallback in a handler object, and
 * onActivityResult or the EventBus subscribers fetch that callback to send JSON back. Geocoding
 * between two addresses runs as a chain of steps tracked in locationStep. onDestroy releases the
 * receiver, the location service, the view bindings and the EventBus registration.
 */
package com.eldaza.pro.chezhu.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CacheUserFileEvent;
import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.event.DistanceBetweenEvent;
import com.eldaza.pro.chezhu.event.FetchImageEvent;
import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.event.H5DataLoginInfo;
import com.eldaza.pro.chezhu.event.InstalledEvent;
import com.eldaza.pro.chezhu.event.JSShareDataEvnet;
import com.eldaza.pro.chezhu.event.LocationEvent;
import com.eldaza.pro.chezhu.event.LocationReturn;
import com.eldaza.pro.chezhu.event.NetworkStatus;
import com.eldaza.pro.chezhu.event.PostEvent;
import com.eldaza.pro.chezhu.event.QRCodeEvent;
import com.eldaza.pro.chezhu.event.QRCodeReturn;
import com.eldaza.pro.chezhu.event.QRInfoEvnet;
import com.eldaza.pro.chezhu.event.RequestVersionModel;
import com.eldaza.pro.chezhu.event.ShareDataEvent;
import com.eldaza.pro.chezhu.event.TwoAddressEvnet;
import com.eldaza.pro.chezhu.jsbridge.BaseBridgeWebViewClient;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.receiver.JPushReceiver;
import com.eldaza.pro.chezhu.ui.mapui.LocationActivity;
import com.eldaza.pro.chezhu.utils.BitmapToFileConvertUtils;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;
import com.eldaza.pro.chezhu.utils.MediaUtility;
import com.eldaza.pro.chezhu.utils.ShareDialogUtils;
import com.eldaza.pro.chezhu.utils.ThirdLoginUtils;
import com.eldaza.pro.chezhu.utils.WebViewBridgeUtil;
import com.eldaza.pro.chezhu.utils.maputils.LocationService;
import com.eldaza.pro.chezhu.utils.maputils.LocationUtils;
import com.eldaza.pro.chezhu.utils.payutils.Base64;
import com.example.qr_codescan.MipcaActivityCapture;
import com.umeng.socialize.UMShareAPI;

import core.base.application.BaseActivity;
import core.base.control.LoginControl;
import core.base.log.L;
import core.base.log.T;
import core.base.manager.AppManager;
import core.base.photopicker.SelectPhotoCropActivity;
import core.base.photopicker.beans.SelectPhotoEvent;
import core.base.security.MD5;
import core.base.utils.ABFileUtil;
import core.base.utils.ABTextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.QRCodeUtils;
import app.download.AppUrls;
import app.download.PatchManager;
import app.download.WebViewConfig;

public class PermissionListMainActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult switches on. SCAN_REQUEST_CODE is REQUEST_SCAN (1) and
     * REQUEST_FILE_CHOOSER is 3, and the two branches stay separate only while these values
     * differ.
     */
    public final static int REQUEST_SCAN = 1;
    public final static int REQUEST_FILE_CHOOSER = 0x03;
    private final static int SCAN_REQUEST_CODE = REQUEST_SCAN;
    private final static int PHOTO_REQUEST_CODE = 2;
    @BindView(R.id.webView)
    WVJBWebView webView;
    @BindView(R.id.iv_fail)
    ImageView iv_fail;
    /**
     * Pending file-chooser callbacks: the openFileChooser overloads set the single-Uri form and
     * onShowFileChooser sets the array form. onActivityResult answers whichever is set and then
     * clears both.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> fileCallbacks;

    private ProgressBar progressBar;

    private UMShareAPI shareApi;
    private Unbinder unbinder;
    private ThirdLoginUtils thirdLoginUtils;
    private ShareDialogUtils shareDialogUtils;
    /**
     * Parsed two-address request, kept between geocoding steps because the end address is looked
     * up only after the begin address result arrives.
     */
    private TwoAddressEvnet twoAddressEvent;
    /**
     * The three AddressHandler instances differ only in mode (1 geocode, 2 reverse geocode, 3
     * address distance). Each keeps the callback of its latest request for the EventBus receivers.
     */
    private AddressHandler addressHandler;
    private AddressHandler coordinateHandler;
    private AddressHandler twoAddressHandler;

    private LocationHandler locationHandler;
    private ScanHandler scanHandler;
    private String scanResult;
    private FetchImageHandler fetchImageHandler;
    private MyReceiver networkReceiver;
    private String[] permissions;
    private WebViewBridgeUtil webViewBridgeUtil;
    private TelephonyManager telephonyManager;

    /**
     * Routes AddressToCoordinateEvent results: 1 means a single geocode request, 2 means the begin
     * address of a distance request is pending, and 3 means the end address is pending.
     */
    int locationStep;

    /**
     * Begin coordinates are saved at step 2 and combined with the end coordinates at step 3.
     * calculateDistance declares its own locals with the same names and leaves these fields
     * untouched.
     */
    double beginLatitude;

    double beginLongitude;

    double endLatitude;

    double endLongitude;

    private Handler handler = new Handler();
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
     * prompt.
     */
    private long lastBackPressTime = 0L;

    /**
     * firstRun stays true until the permission-result path has done setup once, which stops
     * repeated grant rounds from initializing twice.
     */
    public PermissionListMainActivity() {
        permissionIndex = 0;
        firstRun = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind so the webView and iv_fail ids can be
        // found. initViews then uses the bound webView, so these calls keep this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_wvjbwebview);
        L.e("大于23");
        permissions = ListPermissionUtils.permissionList;
        unbinder = ButterKnife.bind(this);
        // Registered before any lookup is started, so results posted as events reach the
        // subscriber methods below.
        EventBus.getDefault().register(this);
        initViews();

        // When every permission is already granted, setup runs at once; otherwise the system
        // dialog is shown and setup moves to onRequestPermissionsResult.
        if (hasAllPermissions()) {
            SDKInitializer.initialize(getApplicationContext());
            setupWebView();
            networkReceiver = new MyReceiver();
            mContext.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } else {
            requestMissingPermissions();
        }
    }


    /**
     * ps collects every permission not yet granted. rs collects the short name after the last dot
     * (CAMERA from android.permission.CAMERA) of those the system shows no rationale for. Entries
     * whose text after the last dot is blank are skipped. Nothing is requested when ps is empty;
     * otherwise the request uses permissionRequestCode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {

        List<String> ps = new ArrayList<>();
        List<String> rs = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            if (ABTextUtil.isBlank(name)) {
                continue;
            }
            if (!addUngrantedPermission(ps, permission)) {
                rs.add(name);
            }
        }
        if (ps.size() > 0) {
            if (rs.size() > 0) {
                requestPermissions(ps.toArray(new String[ps.size()]), permissionRequestCode);
            } else {
                requestPermissions(ps.toArray(new String[ps.size()]), permissionRequestCode);
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. A true result needs at least one
     * entry, all granted, so an empty list also yields false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasAllPermissions() {
        boolean result = false;
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                return false;
            }
        }
        return result;
    }

    /**
     * Adds p to ps only when it is not granted. Returns true for a granted permission and for an
     * ungranted one the system wants a rationale for. Returns false only for an ungranted
     * permission without a rationale, such as a first request or one the user marked not to ask
     * again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addUngrantedPermission(List<String> ps, String p) {
        if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
            ps.add(p);
            return shouldShowRequestPermissionRationale(p) ? true : false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Accepts both the first request (0x7b) and the re-ask round (456). passing starts true
        // only if results arrived and every permission now checks as granted, and any denied entry
        // forces it to false.
        if (requestCode == permissionRequestCode || requestCode == 456) {
            if (grantResults != null) {
                boolean passing = grantResults.length > 0 && hasAllPermissions();
                List<String> asked = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    permissionIndex = i;
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        passing = false;
                        // A denied permission that still gets a rationale is asked again under
                        // code 456, so rounds repeat until it is granted or the user stops further
                        // prompts. In that last case the rationale check is false, the permission
                        // is not asked again, passing stays false and setup does not run from this
                        // round.
                        if (shouldShowRequestPermissionRationale(permissions[permissionIndex])) {
                            asked.add(permissions[permissionIndex]);
                        }
                    }
                }
                if (asked.size() > 0) {
                    requestPermissions(asked.toArray(new String[asked.size()]), 456);
                }
                if (passing) {
                    L.e("权限已申请");
                    // firstRun lets the SDK init, page load and receiver registration happen at
                    // most once from this method, across both the 0x7b and 456 rounds.
                    if (firstRun) {
                        firstRun = false;
                        SDKInitializer.initialize(getApplicationContext());
                        setupWebView();
                        networkReceiver = new MyReceiver();
                        mContext.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    }
                }
            }
        }
    }

    /**
     * Sends the current inner version, with the login token, to the version-check endpoint on a
     * worker thread. On HTTP 200 it parses the body into CheckAppModel on the UI thread and passes
     * it to JPushReceiver.handleAppModel. The version is the saved FixEvent's latestVersion with a
     * floor of 8: no file or a saved 5 gives 8, while 12 stays 12. An IOException is only printed.
     */
    private void checkAppVersion() {
        RequestVersionModel model = new RequestVersionModel();
        model.setCode("CANDROID");

        String dirName = FileUtils.getPathDirName("fix_file");
        int version = 8;
        if (!ABTextUtil.isBlank(dirName)) {
            FixEvent event = (FixEvent) FileUtils.inputObjectDataToFile(dirName);
            if (event != null) {
                version = event.getLatestVersion();
                if (version <= 0 || version < 8) {
                    version = 8;
                }
            }
        }
        model.setInnerVer(version);
        token = LoginControl.getToken();
        final String json = JSON.toJSONString(model);
        L.e("checkJson=" + json);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A one-element array lets the anonymous listener record the status code,
                    // because the listener cannot reassign a local variable of the enclosing
                    // method.
                    final int[] status = new int[1];
                    responseData = PatchManager.postWithAuth(token, AppUrls.APP_VERSION_CHECK_URL, json, new PatchManager.ResultListener() {
                        @Override
                        public void onStatus(int responseCode) {
                            L.e("responseCode=" + responseCode);
                            status[0] = responseCode;
                        }
                    });
                    // posted once responseData holds the body, which comes after the status
                    if (status[0] == 200) {//version info
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                L.e("datas=" + responseData);
                                if (!ABTextUtil.isBlank(responseData)) {
                                    CheckAppModel checkModel = JSON.parseObject(responseData, CheckAppModel.class);
                                    if (checkModel != null) {
                                        JPushReceiver.handleAppModel(mContext, checkModel);
                                    }
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Written by the worker thread in checkAppVersion and read inside the runnable that the worker
     * posts to the UI thread.
     */
    String responseData;

    /**
     * Downloads a JSON config text on a worker thread. When the text is not blank, it is parsed
     * into CheckAppModel on the UI thread and passed to JPushReceiver.handleAppModel, the same
     * path checkAppVersion uses. An IOException is only printed.
     */
    private void fetchRemoteConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    remoteData = PatchManager.fetchText("http://203.0.113.10:8888/resources/files/config_out.json");
                    L.e("data=" + remoteData);
                    if (!ABTextUtil.isBlank(remoteData)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CheckAppModel model = JSON.parseObject(remoteData, CheckAppModel.class);
                                if (model != null) {
                                    JPushReceiver.handleAppModel(mContext, model);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Holds the fetched config text so the UI-thread runnable can read it after the worker thread
     * assigns it.
     */
    String remoteData;

    /**
     * 权限请求的一些数值
     */
    private final int permissionRequestCode = 0x7b;
    /**
     * permissionIndex mirrors the loop index in onRequestPermissionsResult. The request code 0x7b
     * is 123, and the re-ask round uses 456.
     */
    int permissionIndex;
    boolean firstRun;

    /**
     * Must run after ButterKnife.bind because WebViewBridgeUtil and the progress bar need the
     * bound webView. The horizontal bar uses AbsoluteLayout params (full width, 5 px tall, at x 0
     * and y 0) because WebView lays out its child views as an AbsoluteLayout. The chrome client's
     * onProgressChanged drives the bar.
     */
    private void initViews() {
        webViewBridgeUtil = new WebViewBridgeUtil(webView, mContext);
        // onActivityResult also hands every activity result to shareApi, so login and share flows
        // started through ThirdLoginUtils and ShareDialogUtils receive their results.
        shareApi = UMShareAPI.get(this);
        thirdLoginUtils = new ThirdLoginUtils(this, shareApi, handler);
        shareDialogUtils = new ShareDialogUtils(this, shareApi);
        progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);


        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                5, 0, 0);
        progressBar.setLayoutParams(params);

        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        webView.addView(progressBar);
    }

    /**
     * Login token, refreshed from LoginControl by checkAppVersion and registerCityHandler before
     * each use.
     */
    String token = "";

    private void initPhoneInfo() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            logDeviceInfo();
        }
    }

    private void logDeviceInfo() {
        String deviceId = telephonyManager.getDeviceId(); //获取设备ID
        String imsi = telephonyManager.getSubscriberId(); //获取IMSI
        String lineNumber = telephonyManager.getLine1Number(); //获取本机号码，有的可得，有的不可得

        String SDK = Build.VERSION.SDK; //设备SDK版本
        String RELEASE = Build.VERSION.RELEASE;

        String deviceInfo = "";
        deviceInfo += ", MODEL: " + Build.MODEL;
        deviceInfo += ", PRODUCT: " + Build.PRODUCT;
        deviceInfo += ", RADIO: " + Build.RADIO;
        deviceInfo += ", RADIT" + "AGS" + "O: " + Build.TAGS;
        deviceInfo += ", TIME: " + Build.TIME;
        deviceInfo += ", TYPE: " + Build.TYPE;
        deviceInfo += ", USER: " + Build.USER;
        deviceInfo += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        deviceInfo += ", VERSION.CODENAME: " + Build.VERSION.CODENAME;
        deviceInfo += ", MANUFACTURER生产厂家: " + Build.MANUFACTURER;
        int type = telephonyManager.getPhoneType();
        //获取SIM状态  有的可得，有的不可得
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
        }

        String mac = getMacAddress();
    }

    /**
     * Returns an empty string when WifiManager gives no connection info; otherwise returns
     * whatever address WifiInfo reports.
     */
    private String getMacAddress() {
        String result = "";
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            result = wifiInfo.getMacAddress();
        }
        return result;
    }

    /*
     *   配置WebView加载网页的基本属性
     *
     * */

    private void setupWebView() {
        // Loads the start page first, then installs the page and chrome clients, the debug flag,
        // the version check and the bridge handlers. This runs from onCreate or from the first
        // permission round that passes.
        loadHomePage();

        PageWebViewClient client = new PageWebViewClient(webView);
        webView.setWebViewClient(client);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows the bar again if it is hidden and
                // sets its progress, so 40 fills it to 40 of 100 and a new page load brings it
                // back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every origin that asks. retain is false, so the grant is not
                // remembered and this prompt callback fires again on the next request.
                callback.invoke(origin, true, false);

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            // These three overloads carry no @Override because they match the hidden
            // openFileChooser callbacks that WebView versions without onShowFileChooser invoke.
            // Each stores the single-Uri callback and opens an image picker under
            // REQUEST_FILE_CHOOSER.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT); // 调出系统窗口
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            // Returning true tells WebView the app now owns uriCallback. onActivityResult must
            // call it, even with null, before the page can open another chooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                fileCallbacks = uriCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
                return true;
            }
        };
        webView.setWebChromeClient(chromeClient);

        // WebViewConfig receives true only when the FLAG_DEBUGGABLE bit is set in the installed
        // app's flags.
        WebViewConfig.setDebuggable((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        checkAppVersion();

        initPhoneInfo();

        registerSocialLogin();
        registerSocialShare();
        registerQrCodeGenerator();

        registerAddressToCoordinate();
        registerLocalInfo();
        registerCoordinateToAddress();
        registerDistanceCalculation();
        registerScan();
        registerLocationUpdate();
        registerRefixLocation();

        registerStopLocation();
        registerDistanceHandler();

        webViewBridgeUtil.isInstalledClient();

        webViewBridgeUtil.beginNavigationMap();                                    //=开始地图导航

        webViewBridgeUtil.getNavigationMapList();                              //=获取地图导航列表

        webViewBridgeUtil.beginPay();                                                         //=开始支付

        webViewBridgeUtil.getBankCardInfo();                                               //=获取银行卡信息

        webViewBridgeUtil.showMapAddrLocation();                                   //=显示输入地点的地址

        webViewBridgeUtil.zoomPhotoMethod();                                         //=查看图片

        webViewBridgeUtil.rescueMethod();                                             //=救援

        webViewBridgeUtil.carBrandLove();                                               //=车品牌偏好

        webViewBridgeUtil.callActionMethod();                                         //=电话操作

        webViewBridgeUtil.getUserToken();

        registerCityHandler();

        registerFetchImage();

        // Sends the platform name to the page. JSON.toJSONString("android") yields the quoted JSON
        // string "android", and the page's reply is ignored.
        registerPlatform();

    }


    private void loadHomePage() {
        String pathName = FileUtils.getPathDirName("fix_file");
        FixEvent event = (FixEvent) FileUtils.inputObjectDataToFile(pathName);
        String rootPath = FileUtils.INNER_CACHE_DIR + "czbcz" + File.separator + "zipDir" + File.separator;
        if (event != null) {
            L.e("event=" + event.toString());
            if (!ABTextUtil.isBlank(event.getZipName()) && !ABTextUtil.isBlank(event.getZipMd5())) {
                String myZipPath = rootPath + event.getZipName();
                File zipFile = new File(myZipPath);
                if (zipFile.exists()) {
                    L.e("zipFile=" + zipFile.getAbsolutePath());
                    byte[] zipBytes = PatchManager.readFileBytes(zipFile);

                    if (zipBytes != null) {
                        String myMd5 = MD5.md5(zipBytes);
                        L.e("zipMd5=" + event.getZipMd5() + "----fileMd5=" + myMd5);
                        if (event.getZipMd5().equals(myMd5)) {
                            // The folder name is the zip name with its last extension cut off, so
                            // a.b.zip maps to a.b.
                            String zipDir = rootPath + event.getZipName().substring(0, event.getZipName().lastIndexOf("."));
                            L.e("zipDir=" + zipDir);
                            File dirFile = new File(zipDir);
                            if (dirFile.exists()) {
                                String htmlFilePath = zipDir + File.separator + event.getIndexFileName();
                                L.e("html=" + htmlFilePath);
                                webView.loadUrl("file:///" + htmlFilePath);
                            } else {
                                webView.loadUrl("https://app-user.example/");
                            }
                        } else {
                            webView.loadUrl("https://app-user.example/");
                        }
                    } else {
                        L.e("byte[]是空的");
                        webView.loadUrl("https://app-user.example/");
                    }
                } else {
                    webView.loadUrl("https://app-user.example/");
                }
            } else {
                webView.loadUrl("https://app-user.example/");
            }
        } else {
            L.e("文件不存在");
            webView.loadUrl("https://app-user.example/");
        }
    }


    //=城市选择
    public void registerCityHandler() {
        // Opens SelectCityActivity with the current token; the page's callback is not invoked
        // here.
        token = LoginControl.getToken();
        webView.registerHandler("selectLocationCity", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                SelectCityActivity.start(mContext, LoginControl.getToken());
            }
        });
    }

    /**
     * Mode 3 handler: each distanceBetweenAddress request starts the two-step geocoding chain in
     * handleAddressDistance.
     */
    private void registerDistanceHandler() {
        twoAddressHandler = new AddressHandler(3);
        webView.registerHandler("distanceBetweenAddress", twoAddressHandler);
    }

    //=三方登录注册
    private void registerSocialLogin() {
        // The payload is URL-decoded as UTF-8 before JSON parsing. loginType 1, 2 and 3 select
        // ThirdLoginUtils.Login_WX, Login_QQ and Login_SINA. Any other value or a null parse does
        // nothing, and the page gets no callback here.
        webView.registerHandler("socialLogin", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                try {
                    H5DataLoginInfo info = JSON.parseObject((URLDecoder.decode(data.toString(), "UTF-8")), H5DataLoginInfo.class);
                    if (info != null) {
                        int type = info.getLoginType();
                        if (type == 1) {
                            thirdLoginUtils.loginByThirdAuth(ThirdLoginUtils.Login_WX);
                        } else if (type == 2) {
                            thirdLoginUtils.loginByThirdAuth(ThirdLoginUtils.Login_QQ);
                        } else if (type == 3) {
                            thirdLoginUtils.loginByThirdAuth(ThirdLoginUtils.Login_SINA);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //=社会化分享
    private void registerSocialShare() {
        // Decodes the share payload, parses it into JSShareDataEvnet and hands it to shareContent;
        // no reply is sent through the callback.
        webView.registerHandler("socialShare", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                try {
                    JSShareDataEvnet dataEvnet = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), JSShareDataEvnet.class);
                    shareContent(dataEvnet);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //=二维码生成
    private void registerQrCodeGenerator() {
        webView.registerHandler("generateQRCode", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                generateQrCode(data, callback);
            }
        });
    }

    /**
     * A payload that parses to null gets no reply; otherwise createQrCode answers through the
     * callback.
     */
    private void generateQrCode(Object data, final WVJBWebView.ResponseCallback callback) {
        try {
            QRCodeEvent event = JSON.parseObject((URLDecoder.decode(data.toString(), "UTF-8")), QRCodeEvent.class);
            if (event != null) {
                createQrCode(event, callback);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The requested width is cast to int, so 200.9 becomes 200. On success the bitmap is turned
     * into bytes and then Base64. A blank Base64 string is reported as flag false with an empty
     * string, and when the byte conversion returns null no reply is sent. On failure the page gets
     * flag false with an empty string.
     */
    private void createQrCode(QRCodeEvent event, final WVJBWebView.ResponseCallback callback) {
        QRCodeUtils.generateQRCode(event.getContent(), (int) event.getWidth(), new QRCodeUtils.QRCodeCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Log.e(TAG, "二维码生成成功");
                byte[] byteData = BitmapToFileConvertUtils.bitmapConverByte(bitmap);
                if (byteData != null) {
                    L.e("bitmap转换成功");
                    String base64 = Base64.encode(byteData);
                    QRCodeReturn qrcr = new QRCodeReturn();
                    if (ABTextUtil.isBlank(base64)) {
                        qrcr.setFlag(false);
                        qrcr.setQrcodeBase64String("");
                    } else {
                        qrcr.setFlag(true);
                        qrcr.setQrcodeBase64String(base64);
                    }
                    String json = JSON.toJSONString(qrcr);
                    callback.callback(json);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "二维码生成失败");
                QRCodeReturn qrcr = new QRCodeReturn();
                qrcr.setFlag(false);
                qrcr.setQrcodeBase64String("");
                String json = JSON.toJSONString(qrcr);
                callback.callback(json);
            }
        });
    }


    //=地址转坐标
    private void registerAddressToCoordinate() {
        addressHandler = new AddressHandler(1);
        webView.registerHandler("addressToCoordinate", addressHandler);
    }


    //=本地缓存信息
    private void registerLocalInfo() {
        webView.registerHandler("getLocalInfo", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                sendLocalInfo(data, callback);
            }
        });
    }

    /**
     * Builds the path cacheDir/userId and refuses ids that resolve outside the cache directory,
     * such as ../other. It then creates the folder if needed and sends back the parsed event, with
     * cacheFile set to the path and its formatted size. A refused id gets no reply.
     */
    private void sendLocalInfo(Object data, WVJBWebView.ResponseCallback callback) {
        File cacheDir = mContext.getCacheDir();
        try {
            CacheUserFileEvent cEvent = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), CacheUserFileEvent.class);
            String myPath = cacheDir.getAbsolutePath() + File.separator + cEvent.getUserId();
            if (!isInsideDir(cacheDir, new File(myPath))) {
                L.e("userId目录不在缓存目录内");
                return;
            }
            ABFileUtil.getDirAutoCreated(myPath);
            long size = ABFileUtil.getDirectorySize(new File(myPath));
            cEvent.setCacheFile("目录位置：" + myPath + "  目录size=" + Formatter.formatFileSize(mContext, size));
            callback.callback(JSON.toJSONString(cEvent));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * a sibling folder such as cache2 does not count as inside cache. The directory itself counts
     * as inside, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //=坐标转地址
    private void registerCoordinateToAddress() {
        // Mode 2 handler: the reverse-geocode result comes back as a CoordinateToAddress event,
        // handled by the second addressToCoordinateReceiver.
        coordinateHandler = new AddressHandler(2);
        webView.registerHandler("coordinateToAddress", coordinateHandler);
    }

    //=坐标距离
    private void registerDistanceCalculation() {
        webView.registerHandler("distanceBetweenCoordinate", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                calculateDistance(data, callback);
            }
        });
    }

    /**
     * Both points are treated as GPS coordinates and converted to Baidu coordinates with
     * LocationUtils before DistanceUtil measures them. The reply always carries flag true. The
     * local coordinate variables shadow the fields used by the two-address chain.
     */
    private void calculateDistance(Object data, WVJBWebView.ResponseCallback callback) {
        try {
            DistanceBetweenEvent event = JSON.parseObject(URLDecoder.decode(data.toString(),
                    "UTF-8"), DistanceBetweenEvent.class);
            DistanceBetweenEvent sendEvent = new DistanceBetweenEvent();
            sendEvent.setFlag(true);
            sendEvent.setMessage("计算成功");
            DistanceBetweenEvent.DataBean dataBean = new DistanceBetweenEvent.DataBean();
            double beginLatitude = event.getBeginCoor().getBegin_latitude();
            double beginLongitude = event.getBeginCoor().getBegin_longitude();
            double endLatitude = event.getEndCoor().getEnd_latitude();
            double endLongitude = event.getEndCoor().getEnd_longitude();
            LatLng begin = new LatLng(beginLatitude, beginLongitude);
            LatLng end = new LatLng(endLatitude, endLongitude);
            begin = LocationUtils.getTransitionGPSToBaiDuLatLng(begin);
            end = LocationUtils.getTransitionGPSToBaiDuLatLng(end);
            double distance = DistanceUtil.getDistance(begin, end);
            dataBean.setDistance(distance);
            L.e("Distance=" + dataBean.getDistance());
            sendEvent.setData(dataBean);
            callback.callback(JSON.toJSONString(sendEvent));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //=二维码扫描
    private void registerScan() {
        // onActivityResult looks up the stored ScanHandler to answer the page with the scan
        // result.
        scanHandler = new ScanHandler();
        webView.registerHandler("scaningQRCode", scanHandler);
    }

    //=更新定位
    private void registerLocationUpdate() {
        // The LocationHandler keeps the page's callback, which onEventMainThread uses to answer
        // each LocationEvent.
        locationHandler = new LocationHandler();
        webView.registerHandler("updateUserLocation", locationHandler);
    }

    /**
     * Only shows a toast; the page's callback is not invoked.
     */
    private void registerRefixLocation() {
        webView.registerHandler("refixLocation", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                T.s(mContext, "进行重定位信息配置");
            }
        });
    }

    /**
     * Created by LocationHandler when it starts LocationService. stopUpdateUserLocation and
     * onDestroy use it to stop that service.
     */
    Intent serviceIntent;

    private void registerStopLocation() {
        webView.registerHandler("stopUpdateUserLocation", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                // In mode 2 the service is stopped only if this activity created serviceIntent;
                // mode 1 only logs.
                if (locationMode == 2) {
                    if (serviceIntent != null)
                        mContext.stopService(serviceIntent);
                    L.e("停止了定位");
                } else if (locationMode == 1) {
                    L.e("不能停止定位，因为不是服务");
                }
            }
        });
    }

    /**
     * Chooses how LocationHandler gets the location: 1 opens LocationActivity and 2 starts
     * LocationService. It starts at 2.
     */
    int locationMode = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the share SDK first, before the request-code switch.
        shareApi.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.d("result", "onActivityResult");
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                // Only RESULT_OK is answered, with the result extra wrapped in a QRInfoEvnet with
                // flag true. A cancelled scan sends nothing back to the page.
                if (resultCode == Activity.RESULT_OK) {
                    scanResult = data.getExtras().getString("result");
                    L.e("result=" + scanResult);
                    QRInfoEvnet event = new QRInfoEvnet();
                    event.setFlag(true);
                    event.setQrcode(scanResult);
                    String json = JSON.toJSONString(event);
                    if (scanHandler != null && scanHandler.getCallback() != null)
                        scanHandler.getCallback().callback(json);
                }
                break;
            case REQUEST_FILE_CHOOSER:
                if (null != fileCallback) {
                    // A cancelled or empty pick delivers null. A picked content Uri is resolved to
                    // a file path by MediaUtility and returned as a file Uri.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    if (result != null) {
                        String path = MediaUtility.getPath(getApplicationContext(), result);
                        Uri uri = Uri.fromFile(new File(path));
                        fileCallback.onReceiveValue(uri);
                    } else {
                        fileCallback.onReceiveValue(null);
                    }
                }
                if (null != fileCallbacks) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    if (result != null) {
                        String path = MediaUtility.getPath(getApplicationContext(), result);
                        Uri uri = Uri.fromFile(new File(path));
                        fileCallbacks.onReceiveValue(new Uri[]{uri});
                    } else {
                        fileCallbacks.onReceiveValue(null);
                    }
                }
                // Both callbacks are cleared after answering, so a later result cannot reach a
                // chooser that has already finished.
                fileCallback = null;
                fileCallbacks = null;
                break;
        }
    }

    /**
     * Saves the request, sets step 2 and geocodes the begin address; addressToCoordinateReceiver
     * then continues with the end address.
     */
    private void handleAddressDistance(Object data) {
        try {
            twoAddressEvent = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"),
                    TwoAddressEvnet.class);
            locationStep = 2;
            LocationUtils.getLocation(twoAddressEvent.getBeginAddress().getCity(), twoAddressEvent.getBeginAddress().getAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets step 1 so the receiver forwards the geocoding result straight to the
     * addressToCoordinate callback.
     */
    private void handleGeocode(Object data) {
        try {
            InstalledEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), InstalledEvent.class);
            locationStep = 1;
            LocationUtils.getLocation(event.getAddress().getCity(), event.getAddress().getAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves locationStep unchanged; the answer comes back as a CoordinateToAddress event instead
     * of through the step chain.
     */
    private void handleReverseGeocode(Object data) {
        try {
            //反地理地址编码
            InstalledEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), InstalledEvent.class);
            LocationUtils.getAddress(event.getCoor().getLatitude(), event.getCoor().getLongitude());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the geocoding chain. Step 1 forwards the event to the addressToCoordinate callback.
     * At steps 2 and 3, an event without data is sent as is to the distance callback, which ends
     * the chain. Step 2 saves the begin point, moves to step 3 and geocodes the end address. Step
     * 3 saves the end point and answers with the distance. The null-data test comes before the
     * step 2 and 3 branches, so neither of them reads missing data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressToCoordinateReceiver(PostEvent.AddressToCoordinateEvent event) {
        if (event != null) {
            if (locationStep == 1) {
                if (addressHandler != null) {
                    WVJBWebView.ResponseCallback callback = addressHandler.getCallback();
                    if (callback != null) {
                        String json = JSON.toJSONString(event);
                        callback.callback(json);
                    }
                }
            } else if (locationStep > 1 && event.getData() == null) {
                twoAddressHandler.getCallback().callback(JSON.toJSONString(event));
            } else if (locationStep == 2) {
                beginLatitude = event.getData().getLatitude();
                beginLongitude = event.getData().getLongitude();
                locationStep = 3;
                LocationUtils.getLocation(twoAddressEvent.getEndAdress().getCity(), twoAddressEvent.getEndAdress().getAddress());
            } else if (locationStep == 3) {
                endLatitude = event.getData().getLatitude();
                endLongitude = event.getData().getLongitude();
                // Both points are converted from GPS to Baidu coordinates before measuring, as in
                // calculateDistance. locationStep stays at 3 until the next request sets it again.
                double distance = DistanceUtil.getDistance(LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(beginLatitude, beginLongitude)), LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(endLatitude, endLongitude)));
                L.e("distance=" + distance);
                DistanceBetweenEvent answer = new DistanceBetweenEvent();
                answer.setFlag(true);
                answer.setMessage("计算成功");
                answer.setData(new DistanceBetweenEvent.DataBean());
                answer.getData().setDistance(distance);
                twoAddressHandler.getCallback().callback(JSON.toJSONString(answer));
            }
        }
    }

    /**
     * Forwards each reverse-geocode result as JSON to the callback stored by the mode-2
     * AddressHandler; nothing is sent if no request has stored one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressToCoordinateReceiver(PostEvent.CoordinateToAddress address) {
        if (address != null) {
            if (coordinateHandler != null && address != null) {
                WVJBWebView.ResponseCallback callback = coordinateHandler.getCallback();
                if (callback != null) {
                    String json = JSON.toJSONString(address);
                    callback.callback(json);
                }
            }
        }
    }

    /**
     * Builds a LocationReturn with a fixed title, updating set to true, and a subtitle only when
     * the address text is non-blank. It sends this to the callback of the latest
     * updateUserLocation request, and events that arrive before any request are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        if (event != null) {
            if (locationHandler != null) {
                LocationReturn lr = new LocationReturn();
                lr.setFlag(true);
                lr.setMessage("定位成功");
                LocationReturn.DataBean dataBean = new LocationReturn.DataBean();
                dataBean.setLatitude(event.latitude);
                dataBean.setLongitude(event.lontitude);
                if (!ABTextUtil.isBlank(event.addrStr))
                    dataBean.setSubtitle(event.addrStr);
                dataBean.setTitle("我的位置");
                dataBean.setUpdating(true);
                lr.setData(dataBean);
                String json = JSON.toJSONString(lr);
                if (locationHandler.getCallback() != null)
                    locationHandler.getCallback().callback(json);
            }
        }
    }

    /**
     * The share text, title, URL and image go into ShareDataEvent's static fields, not into the
     * new instance. Without an image URL, imageurl is set to null and the launcher icon becomes
     * the bitmap. The argument must be a JSShareDataEvnet, as the cast requires.
     */
    public void shareContent(Object data) {
        ShareDataEvent event = new ShareDataEvent();
        JSShareDataEvnet share = (JSShareDataEvnet) data;
        ShareDataEvent.text = share.getText();
        ShareDataEvent.title = share.getTextTitle();
        ShareDataEvent.url = share.getUrl();
        if (!ABTextUtil.isBlank(share.getImageUrl())) {
            ShareDataEvent.imageurl = share.getImageUrl();
        } else {
            ShareDataEvent.imageurl = null;
            ShareDataEvent.bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        shareDialogUtils.fromUMengWXShare(event);
    }


    /**
     * Back steps through the page history first and consumes the key. Only when there is no
     * history does the default handling run, which leads to onBackPressed and its exit prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noQuit = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            noQuit = true;
        } else {
            noQuit = super.onKeyDown(keyCode, event);
        }
        return noQuit;
    }

    /**
     * The receiver exists only if setup ran, hence the null check before unregistering it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            mContext.unregisterReceiver(networkReceiver);
        }
        if (serviceIntent != null) {
            mContext.stopService(serviceIntent);
        }
        // webView is hidden before unbinder.unbind() because unbinding sets the field to null.
        webView.setVisibility(View.GONE);
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Two presses within 2000 ms end the app. Example: a press at 10000 ms shows the prompt and
     * stores that time. A press at 11500 ms (1500 ms later) finishes every activity and kills the
     * process, while a press at 12500 ms would show the prompt again.
     */
    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastBackPressTime >= 2000) {
            // The empty click handler only gives the snackbar a cancel action; clicking it just
            // dismisses the snackbar.
            Snackbar.make(webView, "再按一次退出程序", Snackbar.LENGTH_SHORT).setAction("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
            lastBackPressTime = nowTime;
        } else {
            AppManager.getAppManager().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Installed by setupWebView. It swaps the web view for the failure image when the main page
     * fails, and swaps back when a new page starts.
     */
    public class PageWebViewClient extends BaseBridgeWebViewClient {

        public PageWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing tel: anywhere, not only as its scheme, is consumed here and not
            // loaded. Other URLs go to BaseBridgeWebViewClient.
            if (url.contains("tel:")) {
                L.e("webUrl拦截=" + url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Undoes the error state set by onReceivedError, so a reload from the dialog shows the
            // page again.
            iv_fail.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * Older callback, documented for errors where the main resource cannot load. It offers a
         * reload dialog for the current URL and shows the failure image.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "onReceivedError:errorCode[" + errorCode + "],description[" + description + "],failingUrl[" + failingUrl + "]");

            DialogUtil.createReloadDialog(view.getContext(), view.getUrl(), "访问服务器超时：请重试，谢谢！", view);
            iv_fail.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "onReceivedError:errorCode[" + error.getErrorCode() + "],description[" + error.getDescription() + "],url[" + request.getUrl() + "]");
            // The newer callback also reports subresource errors. Only main-frame failures switch
            // to the failure view, so a broken image does not hide the page.
            if (!request.isForMainFrame()) {
                return;
            }
            DialogUtil.createReloadDialog(view.getContext(), view.getUrl(), "访问服务器超时：请重试，谢谢！", view);
            iv_fail.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        /**
         * HTTP status errors are only logged and passed on; they do not show the failure view.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.e(TAG, "onReceivedHttpError:request[" + request.toString() + "]");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Every certificate error cancels the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Network images are allowed again once the page has finished loading.
            webView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            L.e("加载完成");
        }
    }


    //获取图片
    public void registerFetchImage() {
        // The handler keeps the page's callback, which onSelectPhotoEvent uses to answer with the
        // picked image.
        fetchImageHandler = new FetchImageHandler();
        webView.registerHandler("fetchImage", fetchImageHandler);
    }

    /**
     * Handles only events tagged with this activity's TAG, the tag FetchImageHandler passes to
     * SelectPhotoCropActivity. The file is read into bytes, Base64-encoded and sent as a JSON
     * string. An unreadable file is logged and gets no reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPhotoEvent(SelectPhotoEvent event) {
        if (TAG.equals(event.flag)) {
            if (event.imagePath != null) {
                L.e("imagePath=" + event.imagePath);
                if (fetchImageHandler != null) {
                    byte[] imageData = BitmapToFileConvertUtils.File2byte(event.imagePath);
                    if (imageData != null) {
                        String imageBase64 = Base64.encode(imageData);
                        String imageJsonData = JSON.toJSONString(imageBase64);
                        L.e("imageJsonData=" + imageJsonData);
                        fetchImageHandler.getCallback().callback(imageJsonData);
                    } else {
                        L.e("phtoto convert error");
                    }
                }
            }
        }
    }


    public void registerPlatform() {
        webView.callHandler("getPlatform", JSON.toJSONString("android"), new WVJBWebView.ResponseCallback() {
            @Override
            public void callback(Object data) {

            }
        });
    }

    public class MyReceiver extends BroadcastReceiver {
        /**
         * Reports connectivity to the page on each CONNECTIVITY_CHANGE broadcast: 1 when there is
         * no active network, 3 when mobile is connected or connecting, otherwise 2 when Wi-Fi is.
         * Mobile is checked first, so with both up the value is 3. If neither matches, no type is
         * set.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            NetworkStatus networkStatus = new NetworkStatus();
            if (networkInfo != null) {
                NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null; // 3G网络
                NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null; // wifi
                if (mobile != null && (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)) {
                    networkStatus.setReachabilityType(3);
                } else {
                    if (wifi != null) {
                        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                            networkStatus.setReachabilityType(2);
                        }
                    }
                }
            } else {
                networkStatus.setReachabilityType(1);
            }
            webViewBridgeUtil.activeNetworkInfo(JSON.toJSONString(networkStatus));

        }
    }

    /**
     * Opens this activity through BaseActivity's go2Act helper.
     */
    public static void start(Context mContext) {
        go2Act(mContext, PermissionListMainActivity.class);
    }

    /**
     * Shared handler for the three address bridges; mode picks the work. Only the latest request's
     * callback is kept, so once a new request of the same mode arrives, an earlier pending one
     * gets no answer. A mode outside 1 to 3 stores the callback and does nothing else.
     */
    class AddressHandler implements WVJBWebView.RequestHandler {
        WVJBWebView.ResponseCallback callback;
        int mode;

        public AddressHandler(int mode) {
            this.mode = mode;
        }

        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.callback = callback;
            if (mode == 1) {//地理编码
                handleGeocode(data);
            } else if (mode == 2) {//反地理编码
                handleReverseGeocode(data);
            } else if (mode == 3) {//地址距离
                handleAddressDistance(data);
            }
        }
    }

    /**
     * Stores the callback and opens MipcaActivityCapture with FLAG_ACTIVITY_CLEAR_TOP.
     * onActivityResult answers under SCAN_REQUEST_CODE, and a newer scan request replaces the
     * stored callback.
     */
    class ScanHandler implements WVJBWebView.RequestHandler {
        WVJBWebView.ResponseCallback callback;

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.callback = callback;
            Intent openCameraIntent = new Intent();
            openCameraIntent.setClass(mContext, MipcaActivityCapture.class);
            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(openCameraIntent, SCAN_REQUEST_CODE);
        }

        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }
    }

    /**
     * Only a request with isIsEditedType true opens the 100 by 100 oval crop picker, tagged with
     * TAG so onSelectPhotoEvent can match the result. Other requests store the callback and start
     * nothing.
     */
    class FetchImageHandler implements WVJBWebView.RequestHandler {
        private WVJBWebView.ResponseCallback responseCallback;

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.responseCallback = callback;
            try {
                FetchImageEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), FetchImageEvent.class);
                if (event != null) {
                    if (event.isIsEditedType()) {
                        SelectPhotoCropActivity.startAndCropOval(mContext, TAG, R.color.bg_green_low, R.color.theme_text_color, 100, 100);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public WVJBWebView.ResponseCallback getCallback() {
            return responseCallback;
        }
    }

    /**
     * Mode 1 opens LocationActivity and hands it the callback directly. Mode 2 starts
     * LocationService and keeps serviceIntent so the service can be stopped later. Replies in mode
     * 2 come from onEventMainThread through the stored callback.
     */
    class LocationHandler implements WVJBWebView.RequestHandler {
        WVJBWebView.ResponseCallback callback;

        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.callback = callback;
            if (locationMode == 1) {
                LocationActivity.open(mContext);
                LocationActivity.setCallback(callback);
            } else if (locationMode == 2) {
                serviceIntent = new Intent(mContext, LocationService.class);
                mContext.startService(serviceIntent);
            }
        }
    }

}
