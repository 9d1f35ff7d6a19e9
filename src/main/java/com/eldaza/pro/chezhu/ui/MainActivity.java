/*
 * Hosts the car-owner web app in a bridged WebView and answers the page's native requests.
 * onCreate first loads the page: the unpacked local bundle when its zip's MD5 matches the record
 * and its folder exists, otherwise the remote site. It then registers named bridge handlers, and
 * each handler keeps the page's latest response callback. Work that finishes later (geocoding,
 * location updates, scanning, photo cropping, file choosing) comes back through EventBus
 * subscribers or onActivityResult, which find the stored callback and reply with
 * fastjson-serialized results. A connectivity receiver pushes network state to the page, and
 * onDestroy undoes the receiver, the location service, the view bindings and the EventBus
 * registration.
 */
package com.eldaza.pro.chezhu.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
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
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.QRCodeUtils;
import app.download.AppUrls;
import app.download.PatchManager;
import app.download.WebViewConfig;

/**
 * 车主类Activity
 */
public class MainActivity extends BaseActivity {

    /**
     * Set by the ViewBinder during ButterKnife.bind in onCreate; it is null before that call and
     * again after onDestroy unbinds.
     */
    @BindView(R.id.webView)
    WVJBWebView webView;
    /**
     * Failure image shown in place of the web view when a main-frame load fails; it is hidden
     * again as soon as the next page starts.
     */
    @BindView(R.id.iv_fail)
    ImageView iv_fail;

    /**
     * 调用扫描二维码
     */
    public final static int REQUEST_SCAN_QR_CODE = 1;
    /**
     * 浏览器选择上传文件
     */
    public final static int REQUEST_FILE_CHOOSER = 3;
    /**
     * Only these two location modes are handled. LOCATION_MODE_ACTIVITY has the same value 1 as
     * REQUEST_SCAN_QR_CODE, but the two are compared in unrelated places.
     */
    private static final int LOCATION_MODE_ACTIVITY = 1;
    private static final int LOCATION_MODE_SERVICE = 2;
    /**
     * Each ActionHandler is kept in a field so the EventBus subscribers can reach the callback of
     * the page's latest request. The action type given to the constructor (1, 2 or 3) decides
     * which work runs.
     */
    private ActionHandler addressHandler;

    private ActionHandler coordinateHandler;

    private ActionHandler twoAddressHandler;

    private ScanQRCodeHandler scanQRCodeHandler;

    /**
     * Begin and end addresses of the distance request in progress; the end address is read from
     * here once the start coordinate has arrived.
     */
    private TwoAddressEvnet twoAddressEvent;

    /**
     * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
     * in onDestroy.
     */
    private MyReceiver networkReceiver;

    private Unbinder unbinder;

    private ShareDialogUtils shareDialogUtils;

    private ThirdLoginUtils thirdLoginUtils;

    private WebViewBridgeUtil bridgeUtil;

    private FetchImageHandler fetchImageHandler;

    private TelephonyManager telephonyManager;

    private UpdateLocationHandler updateLocationHandler;

    private ProgressBar progressBar;

    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * 定位服务的Intent
     */
    Intent locationServiceIntent;

    /**
     * 定位方式
     * 1：打开定位页面进行定位
     * 2：启动定位服务进行定位
     */
    int locationMode = LOCATION_MODE_SERVICE;

    /**
     * 地址转坐标的步骤
     * 1：单个地址转坐标
     * 2：计算距离时转换起点
     * 3：计算距离时转换终点
     */
    int locationStep;

    /**
     * 前面一个点，起点
     */
    double beginLatitude;

    /**
     * Filled when the start address is geocoded (step 2) and kept until the end address result
     * arrives (step 3).
     */
    double beginLongitude;

    /**
     * 后面一个点，终点
     */
    double endLatitude;
    double endLongitude;

    /**
     * umeng集成
     */
    private UMShareAPI umShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //百度地图初始化
        SDKInitializer.initialize(getApplicationContext());
        // The layout must be set before ButterKnife.bind, which finds webView and iv_fail by id
        // inside it.
        setContentView(R.layout.include_wvjbwebview);
        unbinder = ButterKnife.bind(this);
        // Registered before any handler exists, so geocoding, location and photo results posted
        // later reach the subscribers of this activity.
        EventBus.getDefault().register(this);
        L.e("小于23");
        // initWebView must run first because it creates bridgeUtil, which registerJsHandlers and
        // the network receiver both call.
        initWebView();
        registerJsHandlers();
        networkReceiver = new MyReceiver();
        // From here on each connectivity broadcast runs MyReceiver.onReceive, which forwards the
        // state to the page through bridgeUtil.
        mContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * 描述：检测应用版本
     * 发送app版本json数据给服务端，解析服务端返回的数据
     */
    private void checkAppVersion() {
        RequestVersionModel model = new RequestVersionModel();
        model.setCode("CANDROID");
        // The inner version sent to the server is the patch version recorded in the cached
        // FixEvent, but never below 8. For example, a stored value of 5, a null record or a blank
        // path all give 8, while a stored 12 stays 12.
        int innerVersion = 0;
        String pathDirName = FileUtils.getPathDirName("fix_file");
        if (!ABTextUtil.isBlank(pathDirName)) {
            FixEvent event = (FixEvent) FileUtils.inputObjectDataToFile(pathDirName);
            if (event != null) {
                innerVersion = event.getLatestVersion();
                if (innerVersion <= 0) {
                    innerVersion = 8;
                } else if (innerVersion < 8) {
                    innerVersion = 8;
                }
            } else {
                innerVersion = 8;
            }
        } else {
            innerVersion = 8;
        }
        model.setInnerVer(innerVersion);
        // The token is read on the UI thread into a field that the worker thread uses when it
        // posts.
        token = LoginControl.getToken();


        String json = JSON.toJSONString(model);
        L.e("checkJson=" + json);
        // The network request runs on a new thread; only the handling of the reply is moved back
        // to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A one-element array lets the anonymous listener record the HTTP status,
                    // because it cannot assign a local variable. The check below sees only a
                    // status that was set before postWithAuth returned.
                    final int[] status = new int[1];
                    updateData = PatchManager.postWithAuth(token, AppUrls.APP_VERSION_CHECK_URL, json, new PatchManager.ResultListener() {


                        @Override
                        public void onStatus(int responseCode) {
                            L.e("responseCode=" + responseCode);
                            status[0] = responseCode;
                        }
                    });
                    // posted once updateData holds the body, which comes after the status
                    if (status[0] == HttpURLConnection.HTTP_OK) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 执行UI操作
                                L.e("updateData=" + updateData);
                                // A blank body, or one that parses to null, is dropped without
                                // calling JPushReceiver.
                                if (!ABTextUtil.isBlank(updateData)) {
                                    CheckAppModel appModel = JSON.parseObject(updateData, CheckAppModel.class);
                                    if (appModel != null) {
                                        JPushReceiver.handleAppModel(mContext, appModel);
                                    }
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Network failures are only printed; the page and the user are not told.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Body of the version-check reply. It is written on the worker thread and read inside the
     * runnable posted to the UI thread.
     */
    String updateData;

    String token = "";


    String remoteUpdateData;

    /**
     * Fetches update metadata as plain text from a fixed server on a worker thread. A non-blank
     * reply that parses is passed to JPushReceiver.handleAppModel on the UI thread, the same
     * handling as checkAppVersion but with no token and no status check.
     */
    private void fetchRemoteUpdateData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    remoteUpdateData = PatchManager.fetchText("http://203.0.113.10:8888/app_resources/app_file/app_out.json");
                    L.e("data=" + remoteUpdateData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 执行UI操作
                            if (!ABTextUtil.isBlank(remoteUpdateData)) {
                                CheckAppModel appModel = JSON.parseObject(remoteUpdateData, CheckAppModel.class);
                                if (appModel != null) {
                                    JPushReceiver.handleAppModel(mContext, appModel);
                                }
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 描述：App初始化
     */
    private void initWebView() {

        // The bridge, login and share helpers are created here, before registerJsHandlers, which
        // calls bridgeUtil.
        bridgeUtil = new WebViewBridgeUtil(webView, this.mContext);
        umShareAPI = UMShareAPI.get(this);
        thirdLoginUtils = new ThirdLoginUtils(this, umShareAPI, handler);
        shareDialogUtils = new ShareDialogUtils(this, umShareAPI);
        progressBar = new ProgressBar(this.mContext, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params place a full-width bar 5 px tall at x 0, y 0, so it overlays the
        // top edge of the web view.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        webView.addView(progressBar);
        // loadUrl returns at once and its callbacks arrive later on the UI thread, so the clients
        // set just below still receive the events of this first load.
        loadIndexPage();
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar, and any lower value shows it again, so a new
                // navigation after a finished one brings it back. For example, 30 shows the bar at
                // 30 and a later 100 hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows geolocation for every requesting origin, for this request only: the third
                // argument, false, means the grant is not retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //扩展浏览器上传文件
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);

            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this app will deliver the result through
                // filePathCallback. onActivityResult does so both when a file is picked and when
                // the chooser is cancelled.
                uploadMessageArray = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);

                return true;
            }
        });
        // Passes whether the app is built debuggable, read from the FLAG_DEBUGGABLE bit of its
        // ApplicationInfo flags.
        WebViewConfig.setDebuggable((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * 浏览器上传图片监听回调文件地址
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * uploadMessage is set by the openFileChooser overloads and this field by onShowFileChooser.
     * onActivityResult answers whichever is set and then clears both.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    //	如果本地缓存的压缩包md5校验通过并且已解压，则加载解压目录里的首页html，否则加载远程地址
    private void loadIndexPage() {
        // The FixEvent record read from the fix_file path names the cached zip, its expected MD5
        // and the index file. Every failed check below falls back to loading the remote site.
        FixEvent event = (FixEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName("fix_file"));
        String originalPath = FileUtils.INNER_CACHE_DIR + "czbcz" + File.separator + "zipDir" + File.separator;
        if (event != null) {
            L.e("event=" + event.toString());
            if (!ABTextUtil.isBlank(event.getZipName()) && !ABTextUtil.isBlank(event.getZipMd5())) {
                String zipPath = originalPath + event.getZipName();
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    L.e("zipFile=" + zipFile.getAbsolutePath());
                    byte[] zipByte = PatchManager.readFileBytes(zipFile);
                    if (zipByte != null) {
                        // The whole zip is read into memory and hashed; the unpacked copy is used
                        // only when this hash equals the recorded MD5 exactly.
                        String zipMd5 = MD5.md5(zipByte);
                        L.e("zipMd5=" + event.getZipMd5() + "----fileMd5=" + zipMd5);
                        if (event.getZipMd5().equals(zipMd5)) {
                            //加载本地文件
                            final String zipDirPath = originalPath + event.getZipName().substring(0, event.getZipName().lastIndexOf("."));
                            L.e("zipDir=" + zipDirPath);
                            File zipDirFile = new File(zipDirPath);
                            if (zipDirFile.exists()) {
                                String filePath = zipDirPath + File.separator + event.getIndexFileName();
                                L.e("html=" + filePath);
                                webView.loadUrl("file:///" + zipDirPath + File.separator + event.getIndexFileName());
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

    private void readPhoneInfo() {
        // Device details are read only when the telephony service is available.
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null)

        {

            collectDeviceInfo();

        }

    }

    /**
     * Reads build and telephony details into local values. The device and subscriber reads need
     * the phone-state permission at runtime and throw a SecurityException without it.
     */
    private void collectDeviceInfo() {

        String SDK = Build.VERSION.SDK;

        String RELEASE = Build.VERSION.RELEASE;

//		手机imei，销售凭证号码MEID
        String DeviceId = telephonyManager.getDeviceId();

//		国际移动用户识别码
        telephonyManager.getSubscriberId();

//		手机号码
        telephonyManager.getLine1Number();

//		手机型号
        String sdkInfo = ", MODEL: " + android.os.Build.MODEL;

//		产品
        sdkInfo += ", PRODUCT: " + android.os.Build.PRODUCT;

//		 无线电
        sdkInfo += ", RADIO: " + Build.RADIO;

//		 标签
        sdkInfo += ", RADITAGSO: " + Build.TAGS;

//		 时间
        sdkInfo += ", TIME: " + Build.TIME;

//		 类型
        sdkInfo += ", TYPE: " + Build.TYPE;

//		 用户名
        sdkInfo += ", USER: " + Build.USER;

        sdkInfo += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        sdkInfo += ", VERSION.CODENAME: " + Build.VERSION.CODENAME;

//		 硬件制造商
        sdkInfo += ", MANUFACTURER生产厂家: " + Build.MANUFACTURER;

        //返回手机类型
        int phoneType = telephonyManager.getPhoneType();

        if (telephonyManager.getSimState() ==
                TelephonyManager.SIM_STATE_READY) {
        }
        getMacAddress();
    }

    /**
     * Returns the Wi-Fi MAC string from the current connection info, or an empty string when there
     * is no info.
     */
    private String getMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            return info.getMacAddress();
        } else {
            return "";
        }
    }

    /**
     * 描述：注册h5调用native的方法
     */
    private void registerJsHandlers() {
        //1、app检测升级
        checkAppVersion();
        //读取手机信息
        readPhoneInfo();

//        登录
        registerSocialLoginHandler();

//        分享
        registerSocialShareHandler();

//        二维码图片生成
        registerGenerateQRCodeHandler();

//        地址转换坐标
        registerAddressToCoordinateHandler();

//        获取本地缓存目录信息
        registerLocalInfoHandler();

//        坐标转换地址
        registerCoordinateToAddressHandler();

//        计算两个坐标之间的距离
        registerDistanceBetweenCoordinateHandler();

//        扫描二维码
        registerScanQRCodeHandler();

//        更新用户位置
        registerUpdateLocationHandler();

//        重定位
        registerRefixLocationHandler();

//        停止更新用户位置
        registerStopUpdateLocationHandler();

//        计算两个地址之间的距离
        registerDistanceBetweenAddressHandler();

        // Further bridge features are set up through bridgeUtil, which wraps the same web view.
        bridgeUtil.isInstalledClient();

        bridgeUtil.beginNavigationMap();

        //返回获取到的导航地图的列表
        bridgeUtil.getNavigationMapList();

        //调用支付
        bridgeUtil.beginPay();

        bridgeUtil.getBankCardInfo();

        bridgeUtil.showMapAddrLocation();

        bridgeUtil.zoomPhotoMethod();

        bridgeUtil.rescueMethod();

        bridgeUtil.carBrandLove();

        bridgeUtil.callActionMethod();

        bridgeUtil.getUserToken();

        //选择城市
        registerSelectCityHandler();
        //js调用在java端让系统的自带的文件管理器或者用camera
        registerFetchImageHandler();

        // Runs after every handler above is registered.
        callGetPlatform();

    }

    /**
     * Opens the city picker with the current login token; the page's callback is neither stored
     * nor answered here.
     */
    public void registerSelectCityHandler() {
        token = LoginControl.getToken();
        webView.registerHandler("selectLocationCity", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                SelectCityActivity.start(MainActivity.this.mContext, LoginControl.getToken());
            }
        });
    }

    /**
     * 描述：两个地址之间的距离
     */
    private void registerDistanceBetweenAddressHandler() {
        // Type 3 sends requests to beginDistanceCalculation. The reply comes later from
        // addressToCoordinateReceiver, once both addresses have been geocoded.
        twoAddressHandler = new ActionHandler(3);
        webView.registerHandler("distanceBetweenAddress", twoAddressHandler);
    }

    /**
     * 描述：登录
     */
    private void registerSocialLoginHandler() {
        webView.registerHandler("socialLogin", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                try {
                    // Page data arrives as URL-encoded JSON and is decoded as UTF-8 before
                    // parsing. loginType 1, 2 and 3 pick the WX, QQ and SINA auth routes; any
                    // other value or a null parse does nothing. The page's callback is not
                    // answered here.
                    H5DataLoginInfo dataInfo = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), H5DataLoginInfo.class);
                    if (dataInfo != null) {
                        int loginType = dataInfo.getLoginType();
                        if (loginType == 1) {
                            thirdLoginUtils.loginByThirdAuth(ThirdLoginUtils.Login_WX);
                        } else if (loginType == 2) {
                            thirdLoginUtils.loginByThirdAuth(ThirdLoginUtils.Login_QQ);
                        } else if (loginType == 3) {
                            thirdLoginUtils.loginByThirdAuth(ThirdLoginUtils.Login_SINA);
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 描述：分享
     */
    private void registerSocialShareHandler() {
        webView.registerHandler("socialShare", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                try {
                    // The decoded share fields go to shareSocialData, which opens the share
                    // dialog; no reply is sent to the page.
                    JSShareDataEvnet share = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), JSShareDataEvnet.class);
                    shareSocialData(share);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 描述：二维码图片生成
     */
    private void registerGenerateQRCodeHandler() {
        webView.registerHandler("generateQRCode", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                handleQRCodeRequest(data, callback);
            }
        });
    }

    private void handleQRCodeRequest(Object data, WVJBWebView.ResponseCallback callback) {
        try {
            // A request that parses to null gets no reply.
            QRCodeEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), QRCodeEvent.class);
            if (event != null) {
                generateQRCode(event, callback);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void generateQRCode(QRCodeEvent event, WVJBWebView.ResponseCallback callback) {
        // The requested width is truncated to an int, so 200.7 becomes 200, and passed to
        // QRCodeUtils as the second argument.
        QRCodeUtils.generateQRCode(event.getContent(), (int) event.getWidth(), new QRCodeUtils.QRCodeCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Log.e(TAG, "二维码生成成功");
                // The bitmap is turned into bytes and Base64-encoded. The reply is a QRCodeReturn
                // JSON with flag true and the string, or with flag false and an empty string when
                // the encoding is blank. If the byte conversion returns null, no reply is sent.
                byte[] data = BitmapToFileConvertUtils.bitmapConverByte(bitmap);
                if (data != null) {
                    L.e("bitmap转换成功");
                    String base64 = Base64.encode(data);
                    QRCodeReturn cr = new QRCodeReturn();

                    if (ABTextUtil.isBlank(base64)) {
                        cr.setFlag(false);
                        cr.setQrcodeBase64String("");
                    } else {
                        cr.setFlag(true);
                        cr.setQrcodeBase64String(base64);
                    }
                    String json = JSON.toJSONString(cr);
                    callback.callback(json);
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "二维码生成失败");
                // A failure answers in the same shape as a blank result, so the page can test the
                // single flag.
                QRCodeReturn cr = new QRCodeReturn();
                cr.setFlag(false);
                cr.setQrcodeBase64String("");
                String json = JSON.toJSONString(cr);
                callback.callback(json);

            }
        });
    }

    /**
     * 描述：地址转换坐标
     */
    private void registerAddressToCoordinateHandler() {
        addressHandler = new ActionHandler(1);
        webView.registerHandler("addressToCoordinate", addressHandler);
    }

    private void registerLocalInfoHandler() {
        webView.registerHandler("getLocalInfo", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                handleLocalInfoRequest(data, callback);
            }
        });
    }

    private void handleLocalInfoRequest(Object data, WVJBWebView.ResponseCallback callback) {
        File cacheFile = mContext.getCacheDir();
        try {
            CacheUserFileEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), CacheUserFileEvent.class);
            // A per-user folder under the app cache dir, named by the request's userId, is created
            // if missing and then measured. Its path and its size, formatted for reading by
            // Formatter (e.g. 1.2 MB), are written into the request object, which is echoed back
            // as JSON.
            String zipPath = cacheFile.getAbsolutePath() + File.separator + event.getUserId();
            ABFileUtil.getDirAutoCreated(zipPath);
            long size = ABFileUtil.getDirectorySize(new File(zipPath));
            String info = "目录位置：" + zipPath + "  目录size=" + Formatter.formatFileSize(mContext, size);
            event.setCacheFile(info);
            String json = JSON.toJSONString(event);
            callback.callback(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void registerCoordinateToAddressHandler() {
        // Type 2 sends requests to reverseGeocode; the results arrive as
        // PostEvent.CoordinateToAddress events.
        coordinateHandler = new ActionHandler(2);
        webView.registerHandler("coordinateToAddress", coordinateHandler);
    }

    /**
     * 描述：计算两个坐标之间的距离
     */
    private void registerDistanceBetweenCoordinateHandler() {
        webView.registerHandler("distanceBetweenCoordinate", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                handleDistanceRequest(data, callback);
            }
        });
    }

    private void handleDistanceRequest(Object data, WVJBWebView.ResponseCallback callback) {
        try {
            DistanceBetweenEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), DistanceBetweenEvent.class);
            DistanceBetweenEvent returnData = new DistanceBetweenEvent();
            returnData.setFlag(true);
            returnData.setMessage("计算成功");

            DistanceBetweenEvent.DataBean model = new DistanceBetweenEvent.DataBean();
            double begin_latitude = event.getBeginCoor().getBegin_latitude();
            double begin_longitude = event.getBeginCoor().getBegin_longitude();
            double end_latitude = event.getEndCoor().getEnd_latitude();
            double end_longitude = event.getEndCoor().getEnd_longitude();

            // Both points are converted with getTransitionGPSToBaiDuLatLng before DistanceUtil
            // measures between them. The reply is built with flag true and the success message.
            double distance = DistanceUtil.getDistance(LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(begin_latitude, begin_longitude)), LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(end_latitude, end_longitude)));
            model.setDistance(distance);
            L.e("Distance=" + model.getDistance());
            returnData.setData(model);
            callback.callback(JSON.toJSONString(returnData));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void registerScanQRCodeHandler() {
        // Kept in a field so onActivityResult can reply to the page with the scanned text.
        scanQRCodeHandler = new ScanQRCodeHandler();
        webView.registerHandler("scaningQRCode", scanQRCodeHandler);
    }

    private void registerUpdateLocationHandler() {
        // Kept in a field so onEventMainThread can reach the page's latest callback on every
        // location update.
        updateLocationHandler = new UpdateLocationHandler();
        webView.registerHandler("updateUserLocation", updateLocationHandler);
    }

    private void registerRefixLocationHandler() {
        webView.registerHandler("refixLocation", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                // Only shows a toast; no location work is done and no reply is sent.
                T.s(mContext, "进行重定位信息配置");
            }
        });
    }

    private void registerStopUpdateLocationHandler() {
        webView.registerHandler("stopUpdateUserLocation", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                // Only a service-mode session can be stopped. When no update request has been made
                // yet, the intent is null and only the log line runs.
                if (locationMode == LOCATION_MODE_SERVICE) {
                    if (locationServiceIntent != null) {
                        mContext.stopService(locationServiceIntent);
                    }
                    L.e("停止了定位");
                } else if (locationMode == LOCATION_MODE_ACTIVITY) {
                    L.e("不能停止定位，因为不是服务");
                }
            }
        });
    }

    /**
     * 描述：处理扫码和选择文件的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share API first, whatever the request code, so results
        // from its login and share screens are handled.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.d("result", "onActivityResult");
        switch (requestCode) {
            case REQUEST_SCAN_QR_CODE:
                if (resultCode == RESULT_OK) {
                    // A successful scan's text is read from the extras key result and sent to the
                    // page as a QRInfoEvnet with flag true. A cancelled scan sends no reply.
                    scanResult = data.getExtras().getString("result");
                    L.e("result=" + scanResult);
                    QRInfoEvnet event = new QRInfoEvnet();
                    event.setFlag(true);
                    event.setQrcode(scanResult);
                    String json = JSON.toJSONString(event);
                    if (scanQRCodeHandler != null && scanQRCodeHandler.getCallback() != null) {
                        scanQRCodeHandler.getCallback().callback(json);
                    }

                }
                break;
            case REQUEST_FILE_CHOOSER:
                if (uploadMessage != null) {
                    // A cancelled chooser or missing data gives null, which is still passed to the
                    // callback so the page's pending file input completes.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // 转换成文件路径后回调
                    if (result != null) {
                        // The content URI is resolved to a file path by MediaUtility and handed
                        // back as a file URI.
                        String path = MediaUtility.getPath(this.getApplicationContext(), result);
                        Uri newValue = Uri.fromFile(new File(path));
                        uploadMessage.onReceiveValue(newValue);

                    } else {
                        uploadMessage.onReceiveValue(null);
                    }
                }

                // 浏览器回调
                if (null != uploadMessageArray) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    if (result != null) {
                        String path = MediaUtility.getPath(this.getApplicationContext(), result);
                        Uri newValue = Uri.fromFile(new File(path));

                        uploadMessageArray.onReceiveValue(new Uri[]{(newValue)});
                    } else {
                        uploadMessageArray.onReceiveValue(null);
                    }
                }
                // Both callbacks are cleared after every chooser result, so the next request
                // starts with fresh ones.
                uploadMessage = null;
                uploadMessageArray = null;
                break;
        }

    }

    /**
     * Keeps only the callback of the latest request. onSelectPhotoEvent replies through it when
     * the cropper posts its SelectPhotoEvent.
     */
    class FetchImageHandler implements WVJBWebView.RequestHandler {
        private WVJBWebView.ResponseCallback callback;

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.callback = callback;
            try {
                FetchImageEvent event = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), FetchImageEvent.class);
                // The cropper starts only when the request asks for the edited type. It is tagged
                // with this activity's TAG so the result can be matched in onSelectPhotoEvent.
                if (event != null && event.isIsEditedType()) {
                    SelectPhotoCropActivity.startAndCropOval(mContext, TAG, R.color.bg_green_low, R.color.theme_text_color, 100, 100);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPhotoEvent(SelectPhotoEvent event) {
        // Events with a different flag come from pickers started elsewhere and are ignored.
        if (TAG.equals(event.flag)) {
            if (event.imagePath != null) {
                L.e("imagePath=" + event.imagePath);
                if (fetchImageHandler != null) {
                    //将文件转换成base64
                    byte[] data = BitmapToFileConvertUtils.File2byte(event.imagePath);
                    if (data != null) {
                        String base64 = Base64.encode(data);
                        // The Base64 text goes through JSON.toJSONString, so the page receives it
                        // as a quoted JSON string.
                        String returnValue = JSON.toJSONString(base64);
                        L.e("imageJsonData=" + returnValue);
                        fetchImageHandler.getCallback().callback(returnValue);
                    } else {
                        L.e("phtoto convert error");
                    }

                }

            }
        }

    }

    /**
     * One handler class serves all three geocoding actions. request stores the callback before
     * dispatching, so the EventBus subscriber that finishes the work replies to the most recent
     * request of that type.
     */
    class ActionHandler implements WVJBWebView.RequestHandler {
        /**
         * 如果actionType=1，表示地址转坐标
         * 如果actionType=2，表示坐标转地址
         * 如果actionType=3，表示计算两个地址之间的距离
         */
        int actionType;
        WVJBWebView.ResponseCallback callback;

        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }

        public ActionHandler(int actionType) {
            this.actionType = actionType;
        }

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.callback = callback;
            // Any actionType other than 1, 2 or 3 only stores the callback.
            if (actionType == 1) {
//				地址转坐标
                geocodeAddress(data);
            } else if (actionType == 2) {
//				坐标转地址
                reverseGeocode(data);
            } else if (actionType == 3) {
//				地址距离
                beginDistanceCalculation(data);
            }

        }
    }

    class UpdateLocationHandler implements WVJBWebView.RequestHandler {
        WVJBWebView.ResponseCallback callback;

        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            // In activity mode the callback goes straight to LocationActivity. In service mode it
            // stays here, and positions arrive as LocationEvent posts handled by
            // onEventMainThread. locationMode starts as service mode.
            this.callback = callback;
            //1打开定位页面，2启动定位服务
            if (locationMode == LOCATION_MODE_ACTIVITY) {
                LocationActivity.open(mContext);
                LocationActivity.setCallback(callback);
            } else if (locationMode == LOCATION_MODE_SERVICE) {
                locationServiceIntent = new Intent(mContext, LocationService.class);
                mContext.startService(locationServiceIntent);
            }
        }

    }

    class ScanQRCodeHandler implements WVJBWebView.RequestHandler {
        WVJBWebView.ResponseCallback callback;

        @Override
        public void request(Object data, WVJBWebView.ResponseCallback callback) {
            this.callback = callback;
            //调用扫码的功能
            Intent intent = new Intent();
            intent.setClass(mContext, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The result comes back through onActivityResult under REQUEST_SCAN_QR_CODE.
            startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
        }

        /**
         * @return the callback
         */
        public WVJBWebView.ResponseCallback getCallback() {
            return callback;
        }
    }

    private String scanResult;

    /**
     * 描述：开始计算两个地址之间的距离，先转换起点地址
     */
    private void beginDistanceCalculation(Object data) {
        try {
            twoAddressEvent = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), TwoAddressEvnet.class);
            // Step 2 marks the next geocoding result as the start point.
            // addressToCoordinateReceiver then moves to step 3 and geocodes the end address from
            // twoAddressEvent.
            locationStep = 2;
            LocationUtils.getLocation(twoAddressEvent.getBeginAddress().getCity(), twoAddressEvent.getBeginAddress().getAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void geocodeAddress(Object data) {
        try {
            InstalledEvent model = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), InstalledEvent.class);
            // Step 1 tells addressToCoordinateReceiver to send the next result straight to
            // addressHandler's callback. locationStep is shared with distance requests, so the
            // most recent request decides how the next result is routed.
            locationStep = 1;
            LocationUtils.getLocation(model.getAddress().getCity(), model.getAddress().getAddress());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void reverseGeocode(Object data) {
        try {
            InstalledEvent model = JSON.parseObject(URLDecoder.decode(data.toString(), "UTF-8"), InstalledEvent.class);
            // The result returns as a PostEvent.CoordinateToAddress event and does not use
            // locationStep.
            LocationUtils.getAddress(model.getCoor().getLatitude(), model.getCoor().getLongitude());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressToCoordinateReceiver(PostEvent.AddressToCoordinateEvent event) {
        if (event != null) {
            // Routes each geocoding result by locationStep. Step 1 replies to addressHandler; step
            // 2 stores the start point and geocodes the end address; step 3 stores the end point,
            // measures and replies to twoAddressHandler. A result without data at step 2 or 3 is
            // passed to the page unchanged, which ends the calculation.
            if (locationStep == 1) {
                if (addressHandler != null) {
                    WVJBWebView.ResponseCallback callback = addressHandler.getCallback();
                    if (callback != null) {
                        callback.callback(JSON.toJSONString(event));
                    }
                }
            } else if (locationStep > 1 && event.getData() == null) {
                twoAddressHandler.getCallback().callback(JSON.toJSONString(event));
            } else if (locationStep == 2) {
                beginLatitude = event.getData().getLatitude();
                beginLongitude = event.getData().getLongitude();
                // The step moves on before the second request, so its result is read as the end
                // point.
                locationStep = 3;
                LocationUtils.getLocation(twoAddressEvent.getEndAdress().getCity(), twoAddressEvent.getEndAdress().getAddress());
            } else if (locationStep == 3) {
                endLatitude = event.getData().getLatitude();
                endLongitude = event.getData().getLongitude();
                LatLng beginLatLng = new LatLng(beginLatitude, beginLongitude);
                LatLng endLatLng = new LatLng(endLatitude, endLongitude);
                // Both stored points are converted before measuring, as in handleDistanceRequest.
                // locationStep stays 3 afterwards until the next request sets it again.
                double distance = DistanceUtil.getDistance(LocationUtils.getTransitionGPSToBaiDuLatLng(beginLatLng), LocationUtils.getTransitionGPSToBaiDuLatLng(endLatLng));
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressToCoordinateReceiver(PostEvent.CoordinateToAddress event) {
        // Reverse-geocoding results are serialized and sent to coordinateHandler's latest
        // callback. An event that arrives before any request is dropped, because that callback is
        // still null.
        if (event != null && coordinateHandler != null) {
            if (event != null) {
                WVJBWebView.ResponseCallback callback = coordinateHandler.getCallback();
                if (callback != null) {
                    callback.callback(JSON.toJSONString(event));
                }

            }
        }

    }

    /**
     * 描述：把当前用户的位置回调给h5
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        // Each location update is answered through the same stored callback, with the fixed title
        // and updating set to true. The subtitle is filled only when the update carries a
        // non-blank address.
        if (event != null && updateLocationHandler != null) {
            LocationReturn returnData = new LocationReturn();
            returnData.setFlag(true);
            returnData.setMessage("定位成功");
            LocationReturn.DataBean model = new LocationReturn.DataBean();

            model.setLatitude(event.latitude);
            model.setLongitude(event.lontitude);
            if (!ABTextUtil.isBlank(event.addrStr)) {
                model.setSubtitle(event.addrStr);
            }
            model.setTitle("我的位置");
            model.setUpdating(true);
            returnData.setData(model);
            String json = JSON.toJSONString(returnData);
            if (updateLocationHandler.getCallback() != null) {
                updateLocationHandler.getCallback().callback(json);
            }
        }

    }

    /**
     * 分享
     */
    public void shareSocialData(Object object) {
        ShareDataEvent event = new ShareDataEvent();
        // The argument must be a JSShareDataEvnet. Without an image URL, the launcher icon bitmap
        // is shared instead.
        JSShareDataEvnet share = (JSShareDataEvnet) object;
        event.text = share.getText();
        event.title = share.getTextTitle();
        event.url = share.getUrl();

        if (!ABTextUtil.isBlank(share.getImageUrl())) {
            event.imageurl = share.getImageUrl();
        } else {
            event.imageurl = null;
            event.bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        shareDialogUtils.fromUMengWXShare(event);
    }

    /**
     * 描述：记录上一次点按返回按钮退出程序的时间
     */
    private long lastBackPressedTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first walks the web view's history. Only when there is none does the default
        // handling run, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//表示按返回键
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate. unbind sets webView and iv_fail to null, so
        // nothing may touch those fields afterwards.
        mContext.unregisterReceiver(networkReceiver);
        if (locationServiceIntent != null) {
            mContext.stopService(locationServiceIntent);
        }
        webView.setVisibility(View.GONE);
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动态检测网络状态，并通知h5
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取当前可用的网络信息
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            NetworkStatus event = new NetworkStatus();
            if (activeNetInfo != null) {
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
                NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
                // Mobile is tested before Wi-Fi, so when both are connected or connecting the page
                // gets 3. Wi-Fi alone gives 2, and no active network gives 1. An active network
                // where neither is in those states leaves the type unset here.
                if (gprs != null
                        && (gprs == NetworkInfo.State.CONNECTED
                        || gprs == NetworkInfo.State.CONNECTING)) {
                    event.setReachabilityType(3);
                } else if (wifi != null
                        && (wifi == NetworkInfo.State.CONNECTED
                        || wifi == NetworkInfo.State.CONNECTING)) {
                    event.setReachabilityType(2);
                }
            } else {
                event.setReachabilityType(1);
            }
            // Every broadcast is forwarded to the page, even when the state has not changed.
            bridgeUtil.activeNetworkInfo(JSON.toJSONString(event));
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, presses at 0 ms and 1500 ms finish every
        // activity and kill the process, while a second press at 2500 ms only shows the hint again
        // and restarts the window.
        if (System.currentTimeMillis() - lastBackPressedTime >= 2000) {
            Snackbar.make(webView, "再按一次退出程序", Snackbar.LENGTH_SHORT)
                    .setAction("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            lastBackPressedTime = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 描述：js调用在java端让系统的自带的文件管理器或者用camera
     */
    public void registerFetchImageHandler() {
        // Kept in a field so onSelectPhotoEvent can reply through its stored callback.
        fetchImageHandler = new FetchImageHandler();
        // h5从java端得到一张图片
        webView.registerHandler("fetchImage", fetchImageHandler);
    }

    public class MyWebViewClient extends BaseBridgeWebViewClient {

        public MyWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = false;
            // Any URL containing tel: is consumed here: returning true stops the WebView from
            // loading it, and nothing else is done with it. Other URLs go to the bridge client's
            // own handling.
            if (url.contains("tel:")) {
                L.e("webUrl拦截=" + url);
                flag = true;
            } else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start hides the failure image and shows the web view, undoing an earlier
            // error state.
            iv_fail.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * 加载出错时弹出重新加载的对话框，并显示失败图片
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.e(TAG, "onReceivedError:errorCode[" + errorCode + "],description[" + description + "],failingUrl[" + failingUrl + "]");
            // This deprecated callback, which the platform uses for main-frame errors before API
            // 23, shows a reload dialog for the current URL and swaps the web view for the failure
            // image.
            DialogUtil.createReloadDialog(view.getContext(), view.getUrl(), "访问服务器超时：请重试，谢谢！", view);
            iv_fail.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "onReceivedError:errorCode[" + error.getErrorCode() + "],description[" + error.getDescription() + "],url[" + request.getUrl() + "]");
            // Errors for images, scripts and other subresources are only logged, so a single
            // failing file does not replace the whole page.
            if (!request.isForMainFrame()) {
                return;
            }
            DialogUtil.createReloadDialog(view.getContext(), view.getUrl(), "访问服务器超时：请重试，谢谢！", view);
            iv_fail.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.e(TAG, "onReceivedHttpError:request[" + request.toString() + "]");
            // An HTTP error status is only logged, and the page stays visible.
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * https证书出错时停止加载
         *
         * @param view
         * @param handler
         * @param error
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of letting it proceed.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Allows network images once each page has finished loading.
            webView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            L.e("加载完成");
        }
    }

    /**
     * 告诉h5当前的平台是android
     */
    public void callGetPlatform() {

        // Sends the JSON string "android", with its quotes, to the page's getPlatform handler; the
        // page's reply is ignored.
        webView.callHandler("getPlatform", JSON.toJSONString("android"), new WVJBWebView.ResponseCallback() {
            @Override
            public void callback(Object data) {
            }
        });
    }

    public static void start(Context mContext) {
        // Starts this activity through BaseActivity.go2Act.
        go2Act(mContext, MainActivity.class);
    }
}
