/*
 * Shows a city picker: a paged, pull-to-refresh list of cities grouped by letter, a letter slider
 * that scrolls to a group, a search box with autocomplete, and a header with the last chosen city
 * and the located city. Each page request posts the cached update timestamp from a background
 * thread. A 200 body goes back to the UI thread into parseCityResponse, which either caches the
 * whole list or applies the AVAILABLE, DELETE and UPDATE entries to the cached copy; showCities
 * then refreshes the list, the slider and the search index. Location runs through BaiDuMapManager
 * after a runtime permission check, and its result arrives as a LocationEvent over EventBus.
 * onCreate binds views and registers with EventBus, and onDestroy releases both after saving the
 * shown city.
 */
package com.eldaza.pro.chezhu.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.adapter.ChildCityAdapter;
import com.eldaza.pro.chezhu.adapter.CityListAdapter;
import com.eldaza.pro.chezhu.adapter.PinyinArrayAdapter;
import com.eldaza.pro.chezhu.event.CityEvent;
import com.eldaza.pro.chezhu.event.CityFileEvent;
import com.eldaza.pro.chezhu.event.CityNetQuestEvent;
import com.eldaza.pro.chezhu.event.CitySelectEvent;
import com.eldaza.pro.chezhu.event.LocationEvent;
import com.eldaza.pro.chezhu.utils.CityLetterComparator;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;
import com.eldaza.pro.chezhu.utils.PinyinComparator;
import com.eldaza.pro.chezhu.utils.maputils.BaiDuMapManager;
import com.eldaza.pro.chezhu.widget.CityLetterView;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.log.T;
import core.base.utils.ABTextUtil;
import core.base.views.recyclerview.AdvanceSwipeRefresh;
import core.base.views.recyclerview.DividerItemDecoration;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download.AppUrls;
import app.download.PatchManager;
import app.download.WebViewConfig;

/**
 * 城市筛选界面
 */
public class SelectCityActivity extends BaseActivity {

    private static final String REQUEST_KEY = "request";
    private static final String CITY_TIMESTAMP_KEY = "city_timeStamp";//记录城市分组数据缓存时的城市更新时间戳
    private static final String CITY_NAME_KEY = "city_name";//城市数据缓存
    private static final String BUNDLE_TOKEN_KEY = "bundle_token";//用户token
    /**
     * Values compared against each city's getOrgStatus in classifyCityBeans; LOCKED cities fall
     * into an empty branch and are left out of every set.
     */
    private static final String STATUS_AVAILABLE = "AVAILABLE";
    private static final String STATUS_LOCKED = "LOCKED";
    private static final String STATUS_DELETE = "DELETE";
    private static final String STATUS_UPDATE = "UPDATE";
    /**
     * Assigned by addHeaderView, so it stays null until the first page request builds the header;
     * threadLocation checks this before stopping its spin.
     */
    private ImageView refreshIcon;

    /**
     * The cached timestamp record, or null when no cache file exists; getPageData reloads it for
     * every page 1.
     */
    private CityFileEvent cityTimestamp;

    private Unbinder unbinder;
    /**
     * Built lazily by the first getPageData call, together with its header.
     */
    private CityListAdapter cityAdapter;

    @BindView(R.id.title_toolbar)
    Toolbar toolbar;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.tv_dialog)
    TextView tvDialog;

    @BindView(R.id.auto_tv_search_city)
    AutoCompleteTextView tvSearchCity;//自动补全搜索框

    @BindView(R.id.linelayout_letter)
    LinearLayout linelayout_letter;

    @BindView(R.id.city_listView)
    AdvanceSwipeRefresh cityListView;

    @BindView(R.id.cityLetterView)
    CityLetterView cityLetterView;

    private PinyinArrayAdapter<String> searchAdapter;

    private BaiDuMapManager mapManager;
    /**
     * Header text for the located city; threadLocation writes it and onDestroy reads it back to
     * save it.
     */
    private TextView currentCityView;

    /**
     * Search index of every shown city, rebuilt by buildLetterIndex from cityGroups.
     */
    private List<CityEvent> cityEvents = new ArrayList<>();
    /**
     * Slider entries in group order. setLetters puts one extra entry in front of them.
     */
    private LinkedList<String> letters = new LinkedList<>();
    private List<String> cityNames = new ArrayList<>();
    /**
     * The list handed to cityAdapter's constructor; showCities refills it in place.
     */
    List<CitySelectEvent.ContentBean> cityGroups = new ArrayList<>();//城市分组bean
    /**
     * Stays empty until getPageData reads a cached timestamp. parseCityResponse treats empty as a
     * first load: it caches the whole list loaded so far instead of merging the response into the
     * old cache.
     */
    private String lastTimestamp = "";
    /**
     * Sent with every city request. It is null when the starting intent carries no token under
     * BUNDLE_TOKEN_KEY.
     */
    private String bundleToken;
    /**
     * A retry of the denied permissions uses PERMISSION_REQUEST_CODE + 333, which is 456.
     * onRequestPermissionsResult accepts both codes.
     */
    private final int PERMISSION_REQUEST_CODE = 123;
    int permissionIndex = 0;
    private String[] permissions;
    /**
     * Retries make the permission callback fire more than once. This flag lets only the first
     * callback with every entry granted start location.
     */
    boolean locateOnce = true;
    /**
     * Maps a group letter to its index in cityGroups; if two groups share a letter, the later
     * index wins.
     */
    HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * These three sets hold only the latest incremental response: classifyCityBeans empties and
     * refills them, and the merge steps in parseCityResponse read them.
     */
    HashSet<CitySelectEvent.ContentBean> availableGroups = new HashSet<>();
    HashSet<CitySelectEvent.ContentBean> deletedGroups = new HashSet<>();
    HashSet<CitySelectEvent.ContentBean> updatedGroups = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_view);
        // Binds the views before initViews runs, because initViews uses them.
        unbinder = ButterKnife.bind(this);
        // Needed so LocationEvent posts reach threadLocation; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Read here, and again by getPageData for each page 1. When there is no cache file the
        // value is null, and getPageData then asks for everything from timestamp "0".
        cityTimestamp = (CityFileEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName(CITY_TIMESTAMP_KEY));
        bundleToken = getIntent().getStringExtra(BUNDLE_TOKEN_KEY);
        // The permission list that checkPermissions, requestDeniedPermissions and the result
        // callback all work from.
        permissions = ListPermissionUtils.permissionList;
        initViews();
    }

    @OnClick({R.id.title_bar_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    /**
     * Given to cityListView in initRecyclerView; the list calls getPageData with a page number for
     * each refresh or load-more.
     */
    AdvanceSwipeRefresh.AdvRefreshListener refreshListener = new AdvanceSwipeRefresh.AdvRefreshListener() {
        @Override
        public void getPageData(int page) {
            // The first call builds the adapter over cityGroups, its city click listener and the
            // header; later calls reuse all three.
            if (cityAdapter == null) {
                cityAdapter = new CityListAdapter(SelectCityActivity.this, cityGroups);
                cityListView.setAdapter(cityAdapter);
                cityAdapter.setListener(new ChildCityAdapter.CityClickListener() {
                    @Override
                    public void onCitySelected(int position, CitySelectEvent.ContentBean.ListBean bean) {
                        // A picked city is only shown in a toast together with its position.
                        T.s(mContext, "position=" + position + "city=" + bean.getCity());
                    }
                });
                addHeaderView();
            }
            // The request body carries page, page size and the update timestamp, serialised by
            // fastjson below.
            final CityNetQuestEvent event = new CityNetQuestEvent();
            event.setPage(page);
            event.setPageSize(AdvanceSwipeRefresh.PAGE_SIZE);
            if (page == 1) {// a new pass (a resume or a pull) asks for changes since what is cached now
                cityTimestamp = (CityFileEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName(CITY_TIMESTAMP_KEY));
            }
            if (cityTimestamp != null) {
                lastTimestamp = cityTimestamp.getTimestamp();
                event.setTimestamp(lastTimestamp);//读取缓存中的城市数据更新的时间戳
            } else {
                event.setTimestamp("0");//无缓存时间戳时从0开始
            }
            final String requestJson = JSON.toJSONString(event);
            L.e("netRequestJson=" + requestJson);

            // The network call runs off the UI thread, and each call gets its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A one-element array, so the anonymous listener can store the status code
                        // that this thread reads once postWithAuth returns.
                        final int[] status = new int[1];
                        final String body = PatchManager.postWithAuth(bundleToken,
                                AppUrls.BRANCH_OFFICES_URL,
                                requestJson,
                                new PatchManager.ResultListener() {
                                    @Override
                                    public void onStatus(final int responseCode) {
                                        L.e("responseCode=" + responseCode);
                                        status[0] = responseCode;
                                    }
                                });
                        // posted once the body is read, which comes after the status
                        if (status[0] == HttpURLConnection.HTTP_OK) {
                            // Parsing touches views and shared lists, so it is posted to the UI
                            // thread. Any status other than 200 drops the body, and nothing
                            // changes on screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    responseJson = body;
                                    L.e("dataJson=" + responseJson);
                                    parseCityResponse(responseJson);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // A failed request is only logged; the list keeps the data it already
                        // shows.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };

    /**
     * Holds the response body being parsed. Each request keeps its own body until its runnable on
     * the UI thread puts it here, so requests running at once don't overwrite each other's.
     */
    String responseJson = "";

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        cityListView.setLayoutManager(1, 1, null);
        cityListView.getRecyclerview().addItemDecoration(new DividerItemDecoration(mContext, 1));
        // From here on the list drives loading: every refresh or load-more goes through
        // getPageData.
        cityListView.setListener(refreshListener);//设置下拉刷新/上拉加载监听
    }

    @Override
    protected void onResume() {
        super.onResume();
        cityListView.noShowRefresh();
    }

    private void initViews() {
        // Must be set before locate can run, because locate and the result handler both use
        // mapManager.
        mapManager = BaiDuMapManager.getBaiduInstance(this);
        toolbar.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.title_location_city);
        // The slider shows the picked letter in tvDialog, which is also updated below for each
        // pick.
        cityLetterView.setTextView(tvDialog);
        cityLetterView.setOnSlidingListener(new CityLetterView.OnSlidingListener() {
            @Override
            public void onLetterSelected(String letter) {
                // A letter found in letterPositions scrolls to its group index plus one, because
                // position 0 is the current-city header. For example, group index 2 scrolls to
                // position 3. Letters with no group are ignored.
                if (letterPositions.get(letter) != null) {
                    int position = letterPositions.get(letter);
                    cityListView.getRecyclerview().smoothScrollToPosition(position + 1);
                }
                if ("当前城市".equals(letter)) {
                    cityListView.getRecyclerview().smoothScrollToPosition(0);
                }
                tvDialog.setText(letter);
            }
        });
        // Runs last, once the slider is wired. From then on the list can call getPageData.
        initRecyclerView();
    }

    /**
     * 添加头部视图
     */
    private void addHeaderView() {
        // Inflated with the list as parent so it gets layout params, but not attached;
        // setHeaderView at the end hands it to the adapter.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_current_city, cityListView, false);
        currentCityView = (TextView) headerView.findViewById(R.id.tvCityName);
        RelativeLayout lastCityLayout = (RelativeLayout) headerView.findViewById(R.id.rl_last);
        TextView lastSelect = (TextView) headerView.findViewById(R.id.tv_last_select);
        TextView lastCityName = (TextView) headerView.findViewById(R.id.tvLastCityName);
        refreshIcon = (ImageView) headerView.findViewById(R.id.iv_refresh_city);
        // The last-city row and its label are shown only when a last city is saved; otherwise both
        // are hidden.
        String lastCity = WebViewConfig.getLastCity();
        if (!ABTextUtil.isEmpty(lastCity)) {
            lastCityName.setText(lastCity);
            lastCityLayout.setVisibility(View.VISIBLE);
            lastSelect.setVisibility(View.VISIBLE);
        } else {
            lastCityLayout.setVisibility(View.GONE);
            lastSelect.setVisibility(View.GONE);
        }
        String currentCity = WebViewConfig.getLocationCity();
        if (!ABTextUtil.isEmpty(currentCity)) {
            currentCityView.setText(currentCity);
        } else {
            // This placeholder is the exact string onDestroy compares against, so an unlocated
            // header is never saved as the city.
            currentCityView.setText("请定位城市");
        }

        // Loaded once and reused for every tap; threadLocation clears the spin when a result
        // arrives.
        final Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.common_rotate_360);
        rotate.setInterpolator(new LinearInterpolator());
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshIcon.startAnimation(rotate);
                // Tapping refresh is one of the places location is started; it goes through the
                // permission check in locate.
                locate();
            }
        });

        cityAdapter.setHeaderView(headerView);
    }

    /**
     * 检测是否所有权限都已授权
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions() {
        // Starts false, so an empty permission list returns false. The result is true only if
        // every entry is granted, and the loop stops at the first denied one. With three entries
        // and the second denied, it checks two and returns false.
        boolean granted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
                break;
            }
        }
        return granted;
    }

    /**
     * 定位，6.0及以上先检查权限，未授权时先申请权限
     */
    public void locate() {
        // Below API 23, permissions are granted at install time, so location starts without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = checkPermissions();
            if (granted) {
                mapManager.startLocation();
            } else {
                // Location is not started here; onRequestPermissionsResult starts it once every
                // entry is granted.
                requestDeniedPermissions();
            }
        } else {
            mapManager.startLocation();
        }
    }

    /**
     * 检测单个权限，未授权时加入请求列表；未授权且无需向用户解释原因时返回false
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean collectDeniedPermission(List<String> requestPermissions, String permission) {
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again, so a denied permission in either state returns
        // false.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求所有的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestDeniedPermissions() {
        String permissionName;
        List<String> alertPermissions = new ArrayList<>();
        final List<String> requestPermissions = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            //取权限字符串最后一个点之后的部分作为权限名称
            String permissionString = permissions[i];
            // For example, android.permission.CAMERA gives CAMERA. A string with no dot gives
            // itself, because lastIndexOf returns -1.
            int index = permissionString.lastIndexOf(".");
            permissionName = permissionString.substring(index + 1);

            // A blank name, such as from a string that ends in a dot, is skipped completely: it is
            // neither requested nor listed in the alert.
            if (!ABTextUtil.isBlank(permissionName)) {
                boolean noAlert = collectDeniedPermission(requestPermissions, permissions[i]);
                if (!noAlert) {//未授权且无需解释原因的权限，添加到提示列表
                    alertPermissions.add(permissionName);
                }
            }
        }

        // When nothing is denied, no request is made and no callback follows, so location does not
        // start from here.
        if (requestPermissions.size() > 0) {//有需要申请的权限
            if (alertPermissions.size() > 0) {
                // The names are joined with commas after the prompt. For example, CAMERA and
                // ACCESS_FINE_LOCATION make the message end in "CAMERA, ACCESS_FINE_LOCATION".
                String alertStr = "您需要开启以下授权才能打开应用 " + alertPermissions.get(0);
                for (int i = 1; i < alertPermissions.size(); i++) {
                    alertStr += ", " + alertPermissions.get(i);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(alertStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request waits for the positive button; closing the dialog any other
                        // way requests nothing.
                        requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), PERMISSION_REQUEST_CODE);
                    }
                }).show();
            } else {
                // No alert is needed, so the request goes out at once with the first request code.
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * 权限回调接口：
     * requestCode是请求时传入的校验码，
     * permissions是请求的权限名称数组，
     * grantResults是请求结果，如果授权成功，则包含 PackageManager.PERMISSION_GRANTED
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Accepts the first request (123) and the retries (456). The denied entries the system
        // still prompts for are requested again in one request with 456, so this callback may fire
        // several times; one denied for good is not asked again.
        if ((requestCode == PERMISSION_REQUEST_CODE || requestCode == PERMISSION_REQUEST_CODE + 333) && grantResults != null) {
            // Starts true only if the results are non-empty and every permission in the activity's
            // list is granted now. An empty result, as from a cancelled request, gives false and
            // retries nothing.
            boolean permissionFlag = grantResults.length > 0 && checkPermissions();
            List<String> retryPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                permissionIndex = i;
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//未授权的权限再次申请
                    permissionFlag = false;
                    // Only a denial that the system still explains is retried; the others are
                    // dropped from the retry list.
                    if (shouldShowRequestPermissionRationale(permissions[permissionIndex])) {
                        retryPermissions.add(permissions[permissionIndex]);
                    }
                }
            }
            if (retryPermissions.size() > 0) {
                // All retries go out in one request with the retry code, and that request's answer
                // comes back through this same method.
                requestPermissions(retryPermissions.toArray(new String[retryPermissions.size()]), PERMISSION_REQUEST_CODE + 333);
            }

            // Location starts only when every entry is granted.
            if (permissionFlag) {
                L.e("权限已申请");
                if (locateOnce) {
                    locateOnce = false;
                    mapManager.startLocation();
                }
            }
        }
    }

    /**
     * 定位结果回调，在主线程处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void threadLocation(LocationEvent locationEvent) {
        if (locationEvent != null) {
            L.e("定位成功locationEvent=" + locationEvent.toString());
            // An empty city keeps the current text, so the placeholder or a previous city stays on
            // screen.
            if (!ABTextUtil.isEmpty(locationEvent.city)) {
                currentCityView.setText(locationEvent.city);
            }
            // refreshIcon is null until the header has been built.
            if (refreshIcon != null) {
                refreshIcon.clearAnimation();
            }
        } else {
            L.e("定位失败");
        }

        //停止定位
        mapManager.stopLocation();
    }

    /**
     * Entry point for callers. The token is stored under BUNDLE_TOKEN_KEY, the key onCreate reads
     * it from.
     */
    public static void start(Context context, String userToken) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TOKEN_KEY, userToken);
        go2Act(context, SelectCityActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so location events stop arriving here.
        EventBus.getDefault().unregister(this);
        // Saves the header's city unless it is still the placeholder set by addHeaderView.
        String currentCity = currentCityView.getText().toString();
        if (!"请定位城市".equals(currentCity)) {
            WebViewConfig.saveLocationCity(currentCity);
        }
        // Runs after the city is read. It nulls the bound view fields and detaches the back-button
        // listener; currentCityView is not a bound field.
        unbinder.unbind();
    }

    /**
     * 解析城市数据
     */
    private void parseCityResponse(String responseJson) {
        // cityNameJson is the cache as it was before this response. It is read before anything is
        // written below; a full load then points it at what it caches.
        CitySelectEvent citySelectEvent = JSON.parseObject(responseJson, CitySelectEvent.class);
        CitySelectEvent cityNameJson = (CitySelectEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName(CITY_NAME_KEY));
        // A null parse result, such as from an empty body, skips straight to showing the old cache
        // at the end.
        if (citySelectEvent != null) {
            cityListView.dealResult(cityGroups, citySelectEvent.getContent());
            if (cityGroups.size() > 0) {//记录城市分组数据集合的timestamp
                CityFileEvent cityFileEvent = new CityFileEvent();

                // Takes the newest city timestamp across all groups loaded so far. For example,
                // cities stamped 100, 250 and 180 store "250". Null groups and null cities are
                // skipped.
                long timestamp = 0;
                for (CitySelectEvent.ContentBean contentBean : cityGroups) {
                    if (contentBean != null) {
                        List<CitySelectEvent.ContentBean.ListBean> list = contentBean.getList();
                        for (CitySelectEvent.ContentBean.ListBean listBean : list) {
                            if (listBean != null && listBean.getTimestamp() > timestamp) {
                                timestamp = listBean.getTimestamp();
                            }
                        }
                    }
                }

                // When no stamp is above 0, the file keeps its old value, and the next page-1
                // request sends that old value, or "0" if there is none.
                if (timestamp > 0) {
                    cityFileEvent.setTimestamp(timestamp + "");
                    FileUtils.outputObjectDataToFile(cityFileEvent, CITY_TIMESTAMP_KEY);
                }
                L.e("cityTimeStamp=" + lastTimestamp);
                // lastTimestamp is read from the cache when the request is built, so it says
                // whether this response answered a full request or an incremental one.
                if (ABTextUtil.isEmpty(lastTimestamp)) {
                    // A full list comes a page at a time: the cache and the list take every page
                    // loaded so far (dealResult has added this one), not this page alone.
                    citySelectEvent.setContent(new ArrayList<>(cityGroups));
                    cityNameJson = citySelectEvent;
                    FileUtils.outputObjectDataToFile(citySelectEvent, CITY_NAME_KEY);//缓存城市数据本地
                    showCities(citySelectEvent);
                } else {
                    // With no cached list, this response is neither cached nor shown.
                    if (cityNameJson != null) {//如果缓存有城市数据，则进行数据更新
                        // Deletions run first, then replacements in place, then appended cities
                        // and groups. The sort afterwards puts appended groups, which go at the
                        // end, back in letter order.
                        classifyCityBeans(citySelectEvent);
                        removeDeletedCities(cityNameJson);
                        applyUpdatedCities(cityNameJson);
                        mergeAvailableCities(cityNameJson);
                        Collections.sort(cityNameJson.getContent(), new CityLetterComparator());//按照字母顺序对分组进行排列
                        FileUtils.outputObjectDataToFile(cityNameJson, CITY_NAME_KEY);//缓存更新后的城市数据，用作下次对比
                        showCities(cityNameJson);
                    }
                }
            }
        }
        // Also runs after either branch above, showing the same object again. It runs alone when
        // parsing gave null or no groups are loaded, and then shows the cache as it was read at
        // the start.
        if (cityNameJson != null) {//从之前的缓存中取出数据显示出来
            showCities(cityNameJson);
        }
    }

    /**
     * 将接口返回的城市分组数据按状态进行分类
     */
    private void classifyCityBeans(CitySelectEvent newCityBeans) {
        // Cleared first, so the sets describe only this response and never carry entries from an
        // earlier page.
        updatedGroups.clear();
        deletedGroups.clear();
        availableGroups.clear();
        for (CitySelectEvent.ContentBean contentBean : newCityBeans.getContent()) {
            List<CitySelectEvent.ContentBean.ListBean> cityBeans = contentBean.getList();
            // There is one available bean per group, shared by all its AVAILABLE cities. For
            // example, group B with X AVAILABLE, Y DELETE and Z AVAILABLE yields an available bean
            // B [X, Z] and a delete bean B [Y].
            CitySelectEvent.ContentBean AvailableBean = new CitySelectEvent.ContentBean();
            List<CitySelectEvent.ContentBean.ListBean> AvailableCities = new ArrayList<>();

            for (CitySelectEvent.ContentBean.ListBean newCityBean : cityBeans) {
                if (newCityBean.getOrgStatus().equals(STATUS_AVAILABLE)) {
                    AvailableCities.add(newCityBean);
                    AvailableBean.setList(AvailableCities);
                    AvailableBean.setIndex(contentBean.getIndex());
                    availableGroups.add(AvailableBean);
                } else if (newCityBean.getOrgStatus().equals(STATUS_DELETE)) {
                    // Each deleted or updated city gets its own one-city bean with the group's
                    // letter, so two deletions in one group make two beans.
                    CitySelectEvent.ContentBean deleteBean = new CitySelectEvent.ContentBean();
                    List<CitySelectEvent.ContentBean.ListBean> deleteCities = new ArrayList<>();
                    deleteCities.add(newCityBean);
                    deleteBean.setList(deleteCities);
                    deleteBean.setIndex(contentBean.getIndex());
                    deletedGroups.add(deleteBean);
                } else if (newCityBean.getOrgStatus().equals(STATUS_UPDATE)) {
                    CitySelectEvent.ContentBean updateBean = new CitySelectEvent.ContentBean();
                    List<CitySelectEvent.ContentBean.ListBean> updateCities = new ArrayList<>();
                    updateCities.add(newCityBean);
                    updateBean.setList(updateCities);
                    updateBean.setIndex(contentBean.getIndex());
                    updatedGroups.add(updateBean);
                } else if (newCityBean.getOrgStatus().equals(STATUS_LOCKED)) {
                    //do nothing
                }
            }
        }

        // Logging only; the set is not changed here.
        for (CitySelectEvent.ContentBean updateCityListBean : availableGroups) {
            L.e("updateCityListBean=" + updateCityListBean.toString());
        }
    }

    /**
     * 将接口返回的最新分组数据中的新增城市数据，
     * 与原数据中的字母组别进行比对并加入到之前缓存的原数据中去，
     * 原数据中没有相同字母的分组时，将新分组加入原数据
     */
    private void mergeAvailableCities(CitySelectEvent cityNameJson) {
        if (availableGroups.size() > 0) {
            // After the scan of the cached groups, 1 means the cities were appended to the first
            // group with the same letter. 2 means the scan ended on a group with a different
            // letter, and the new group is then appended whole.
            int existsFlag = 0;
            for (CitySelectEvent.ContentBean updateCityListBean : availableGroups) {
                for (int i = 0; i < cityNameJson.getContent().size(); i++) {
                    CitySelectEvent.ContentBean contentBean = cityNameJson.getContent().get(i);

                    if (contentBean.getIndex().equals(updateCityListBean.getIndex())) {//原集合中已存在相同字母的分组
                        existsFlag = 1;
                        // The cities are appended at the end of the matched group; they are not
                        // sorted inside it.
                        contentBean.getList().addAll(updateCityListBean.getList());
                        break;
                    } else if (!contentBean.getIndex().equals(updateCityListBean.getIndex())) {//当前分组字母不同
                        existsFlag = 2;
                    }
                }
                if (existsFlag == 2) {//原集合中无相同字母分组，则将新分组加入至原集合中
                    L.e("existsFlag=2添加索引");
                    cityNameJson.getContent().add(updateCityListBean);
                }
            }
        }
    }

    /**
     * 将接口返回的最新分组数据中的更新城市数据，
     * 与原数据中的字母组别和城市id进行比对，并替换原数据中相应的城市
     */
    private void applyUpdatedCities(CitySelectEvent cityNameJson) {
        if (this.updatedGroups.size() > 0) {

            for (CitySelectEvent.ContentBean updateCityListBean : this.updatedGroups) {
                for (int i = 0; i < cityNameJson.getContent().size(); i++) {
                    CitySelectEvent.ContentBean setContentBean = cityNameJson.getContent().get(i);
                    // Only the cached group with the same letter is searched, so cities are
                    // matched by id within that group.
                    if (setContentBean.getIndex().equals(updateCityListBean.getIndex())) {
                        for (CitySelectEvent.ContentBean.ListBean updateListBean : updateCityListBean.getList()) {
                            List<CitySelectEvent.ContentBean.ListBean> list = setContentBean.getList();
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).getId().equals(updateListBean.getId())) {
                                    // Removing and then inserting at j swaps in the new bean at
                                    // the same position, so the order in the group is kept.
                                    list.remove(j);
                                    list.add(j, updateListBean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将接口返回的最新分组数据中的删除城市数据，
     * 在原数据中的字母组别中找到相应的城市，并将其删除，
     * 当某个分组字母组下集合为空时，删除掉该分组
     */
    private void removeDeletedCities(CitySelectEvent cityNameJson) {
        if (deletedGroups.size() > 0) {
            for (CitySelectEvent.ContentBean deleteCityListBean : this.deletedGroups) {
                for (int i = 0; i < cityNameJson.getContent().size(); i++) {
                    CitySelectEvent.ContentBean setContentBean = cityNameJson.getContent().get(i);
                    // Deleted cities are looked up by letter group and then by id, like updates.
                    if (setContentBean.getIndex().equals(deleteCityListBean.getIndex())) {
                        for (CitySelectEvent.ContentBean.ListBean deleteListBean : deleteCityListBean.getList()) {
                            List<CitySelectEvent.ContentBean.ListBean> list = setContentBean.getList();
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).getId().equals(deleteListBean.getId())) {
                                    list.remove(j);
                                }
                            }

                            // Checked after each deleted city, so a group emptied by its last
                            // deletion is removed from the cache.
                            if (list.size() <= 0) {//原字母组别中的城市集合已删完，则删除相应字母组
                                cityNameJson.getContent().remove(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示城市字母分组数据
     */
    private void showCities(CitySelectEvent citySelectEvent) {
        if (citySelectEvent != null) {
            List<CitySelectEvent.ContentBean> contentBeanList = citySelectEvent.getContent();
            // Null or empty content leaves the shown list and all indexes as they are.
            if (contentBeanList != null && contentBeanList.size() > 0) {
                // Refilled in place rather than replaced, because cityGroups is the list passed to
                // the adapter's constructor.
                cityGroups.clear();
                cityGroups.addAll(contentBeanList);
                cityAdapter.notifyDataSetChanged();
                buildLetterIndex();
            }
        }
    }

    /**
     * 构造字母索引
     */
    private void buildLetterIndex() {
        if (cityGroups != null && cityGroups.size() > 0) {
            // All four indexes are cleared and rebuilt from cityGroups, so they match the list
            // just shown.
            letterPositions.clear();
            letters.clear();
            cityEvents.clear();
            cityNames.clear();
            for (int i = 0; i < cityGroups.size(); i++) {
                CitySelectEvent.ContentBean contentBean = cityGroups.get(i);
                letters.add(contentBean.getIndex());
                // A letter's position is its group's index in cityGroups, which the slider handler
                // offsets by one for the header.
                letterPositions.put(contentBean.getIndex(), i);
                List<CitySelectEvent.ContentBean.ListBean> cityBeans = contentBean.getList();
                if (cityBeans != null && cityBeans.size() > 0) {
                    for (CitySelectEvent.ContentBean.ListBean cityBean : cityBeans) {
                        CityEvent event = new CityEvent();
                        event.setCityName(cityBean.getCity());
                        event.setCityId(cityBean.getId());
                        event.setPinYin(cityBean.getCityPY());
                        cityEvents.add(event);
                        cityNames.add(event.getCityName());
                    }
                    // Sorted again after each group, so the search list ends up in
                    // PinyinComparator order; cityNames keeps group order.
                    Collections.sort(cityEvents, new PinyinComparator());
                }
            }
            // The search box is set up before the slider, and both use the indexes built above.
            setupSearchAdapter();
            setLetters();
        }
    }

    /**
     * 显示字母数据
     */
    private void setLetters() {
        if (letters.size() > 0) {
            L.e("有字母数据");
            // An extra first slider entry goes in front of the group letters. buildLetterIndex
            // clears letters first, so it is added once per rebuild.
            letters.addFirst("定");
            cityLetterView.setLetter(letters);
        }
    }

    /**
     * 搜索城市
     */
    private void setupSearchAdapter() {
        if (cityEvents.size() > 0 && cityNames.size() > 0) {
            // A new adapter over cityNames is built on every rebuild, replacing the search box's
            // previous one.
            searchAdapter = new PinyinArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames, -1);
            tvSearchCity.setAdapter(searchAdapter);
            tvSearchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The name is taken from the adapter by the clicked position and only shown in
                    // a toast.
                    final String name = searchAdapter.getItem(position);
                    T.s(mContext, name);
                }
            });
        }
    }

}
