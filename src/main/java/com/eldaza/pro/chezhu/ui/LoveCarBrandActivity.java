/*
 * Shows the full car-brand list grouped under index letters, with a hot-brand grid header, a
 * letter side bar for fast scrolling and a pinyin search box. onCreate binds views, attaches the
 * list adapter and side bar, then posts the hot-brand and brand-list requests. Both requests, and
 * later series requests, come back through onHttpResult, which tells them apart by the flag in
 * cancelTag[0]. A brand response refills the shared brands list, rebuilds the letter index, the
 * searchable names and the side bar letters. Picking a search suggestion requests that brand's
 * series and shows them in a dialog titled with the brand name.
 */
package com.eldaza.pro.chezhu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.adapter.CarListAdapter;
import com.eldaza.pro.chezhu.adapter.ChildHotBrandAdapter;
import com.eldaza.pro.chezhu.adapter.PinyinArrayAdapter;
import com.eldaza.pro.chezhu.adapter.SeriesAdapter;
import com.eldaza.pro.chezhu.event.BrandEvnet;
import com.eldaza.pro.chezhu.event.CityEvent;
import com.eldaza.pro.chezhu.event.HotBrandEvent;
import com.eldaza.pro.chezhu.event.SeriesEvent;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.widget.CarLetterView;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.rxvolley.HttpResultListener;
import core.base.rxvolley.NetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.download.AppUrls;

public class LoveCarBrandActivity extends BaseActivity implements HttpResultListener {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_toolbar)
    Toolbar toolbar;
    @BindView(R.id.auto_tv_search_car)
    AutoCompleteTextView tvSearchCity;
    @BindView(R.id.car_listView)
    ListView carListView;
    @BindView(R.id.linelayout_letter_car)
    LinearLayout linelayout_letter;
    @BindView(R.id.tv_car_dialog)
    TextView tvDialog;
    @BindView(R.id.carLetterView)
    CarLetterView carLetterView;

    private Unbinder unbinder;
    private CarListAdapter carAdapter;

    private List<CityEvent> cityEventCache = new ArrayList<>();
    /**
     * 所有品牌的名称
     */
    private List<String> brandNames = new ArrayList<>();
    private PinyinArrayAdapter<String> searchAdapter;

    private AlertDialog seriesDialog;

    private final static String hotRequestFlag = "net_hot";
    private final static String brandRequestFlag = "net_brand";
    private final static String seriesRequestFlag = "net_series";

    /**
     * The adapter receives this same list instance, so it must be refilled in place (clear plus
     * addAll) rather than reassigned, or the adapter would keep showing the old data.
     */
    List<BrandEvnet.ResultBean.BrandlistBean> brands = new ArrayList<>();
    private List<CityEvent> cityEvents = new ArrayList<>();
    /**
     * 每个索引部分的开始位置
     */
    HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * Letters in brand order for the side bar; buildBrandIndex clears it and updateLetterBar puts
     * "热" in front.
     */
    LinkedList<String> letters = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_car);
        unbinder = ButterKnife.bind(this);
        initViews();
        // Requests go out only after initViews because their results write into carAdapter and
        // carListView.
        requestData();
    }

    private void requestData() {
        // Both posts use this activity as listener; the flag is what onHttpResult reads back to
        // route each response.
        NetRequest.request().setFlag(hotRequestFlag).post(AppUrls.HOT_BRANDS_URL, this);
        NetRequest.request().setFlag(brandRequestFlag).post(AppUrls.BRAND_LIST_URL, this);
    }

    private void initViews() {
        carAdapter = new CarListAdapter(this, brands);
        carListView.setAdapter(carAdapter);
        toolbar.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.title_love_car_brand);
        carLetterView.setTextView(tvDialog);
        carLetterView.setOnSlidingListener(new CarLetterView.OnSlidingListener() {

            @Override
            public void onLetterSelected(String letter) {
                // A letter with no brand group, such as "热", has no entry, so the lookup is
                // guarded before unboxing.
                if (letterPositions.get(letter) != null) {
                    int position = letterPositions.get(letter);
                    // The hot-brand header occupies row 0 when present, so header rows are added;
                    // group index 2 with one header selects row 3.
                    carListView.setSelection(position + carListView.getHeaderViewsCount());
                }
                // "热" jumps to the top, where the hot-brand header sits.
                if (letter.equals("热")) {
                    carListView.setSelection(0);
                }
                tvDialog.setText(letter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissSeriesDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public static void launch(Context context) {
        go2Act(context, LoveCarBrandActivity.class);
    }

    @OnClick({R.id.title_bar_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpResult(String result, int errorNo, String[] cancelTag, String strMsg, Integer fromCache) {
        // Each branch parses the body with fastjson into its own model; a null parse result or an
        // empty list leaves the screen unchanged.
        if (hotRequestFlag.equals(cancelTag[0])) {
            HotBrandEvent hotBrandEvent = JSONObject.parseObject(result, HotBrandEvent.class);
            if (hotBrandEvent != null) {
                if (hotBrandEvent.getResult() != null) {
                    List<HotBrandEvent.ResultBean.ListBean> list = hotBrandEvent.getResult().getList();
                    if (list != null && list.size() > 0) {
                        // Hot brands are shown as a five-column vertical grid inflated as a list
                        // header, so they scroll with the brand list.
                        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_include_hot_brand, null);
                        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.rv_hot_car);
                        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 5);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new ChildHotBrandAdapter(this, list));
                        carListView.addHeaderView(headerView);
                    }
                }
            }
        } else if (brandRequestFlag.equals(cancelTag[0])) {
            BrandEvnet brandEvnet = JSONObject.parseObject(result, BrandEvnet.class);
            if (brandEvnet != null) {
                if (brandEvnet.getResult() != null) {
                    List<BrandEvnet.ResultBean.BrandlistBean> list = brandEvnet.getResult().getBrandlist();
                    if (list != null && list.size() > 0) {
                        // The response replaces any earlier brands in place, and the index rebuild
                        // below runs only when the new list is non-empty.
                        this.brands.clear();
                        brands.addAll(list);
                        carAdapter.notifyDataSetChanged();
                        // 得到每个部分首个元素的位置
                        buildBrandIndex();
                    }
                }
            }
        }else if(seriesRequestFlag.equals(cancelTag[0])){
            SeriesEvent seriesEvent = JSONObject.parseObject(result,SeriesEvent.class);
            if(seriesEvent != null){
                // cancelTag[1] is used as the dialog title, matching the brand name that
                // loadSeries passes as the second flag.
                showSeriesDialog(mContext,cancelTag[1],seriesEvent);
            }
        }
    }

    /**
     * Rebuilds the letter-to-position map, the side bar letters, the name/id pairs used by search,
     * and the suggestion names in one pass over brands.
     */
    private void buildBrandIndex() {
        if (brands != null && brands.size() > 0) {
            letterPositions.clear();
            letters.clear();
            cityEvents.clear();
            for (int i = 0; i < brands.size(); i++) {
                BrandEvnet.ResultBean.BrandlistBean brandlistBean = brands.get(i);
                // If two groups share a letter, the later index overwrites the earlier one; groups
                // A, B, B at 0, 1, 2 map B to 2.
                letterPositions.put(brandlistBean.getLetter(), i);
                letters.add(brandlistBean.getLetter());

                List<BrandEvnet.ResultBean.BrandlistBean.ListBean> list = brandlistBean.getList();
                if (list != null && list.size() > 0) {
                    for (BrandEvnet.ResultBean.BrandlistBean.ListBean listBean : list) {
                        CityEvent cityEvent = new CityEvent();
                        cityEvent.setCityName(listBean.getName());
                        // Each brand's numeric id is stored as a string next to its name so a
                        // search pick can be resolved back to an id.
                        cityEvent.setCityId(listBean.getId() + "");
                        cityEvents.add(cityEvent);

                        brandNames.add(listBean.getName());
                    }
                }
            }
            // Search and side bar are set up only after the loop, once every name and letter has
            // been collected.
            setupSearch();
            updateLetterBar();
        }
    }

    private void updateLetterBar() {
        if (letterPositions.size() > 0 && letters.size() > 0) {
            L.e("有字母数据");
            // Because letters was cleared at the start of the rebuild, "热" is added once per
            // rebuild, ahead of the real letters.
            letters.addFirst("热");
            carLetterView.setLetter(letters);

        }
    }

    /**
     * 品牌搜索
     */
    private void setupSearch() {
        if (brandNames.size() > 0) {
            // Suggestions come from brandNames through the pinyin-aware adapter, so the search box
            // can match brand names as typed.
            searchAdapter = new PinyinArrayAdapter<>(this, android.R.layout.simple_list_item_1, brandNames, -1);
            tvSearchCity.setAdapter(searchAdapter);
            tvSearchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from searchAdapter rather than brandNames because the
                    // filtered suggestion position differs from the full list position.
                    String name = searchAdapter.getItem(position);
                    // Matching is by exact name, and every matching entry triggers its own series
                    // request.
                    for (CityEvent cityEvent : cityEvents) {
                        if (name.equals(cityEvent.getCityName())) {
                            String brandId = cityEvent.getCityId();
                            loadSeries(brandId + "", name);
                        }
                    }
                }

            });
        }
    }

    public void loadSeries(String id, String name) {
        String url = AppUrls.SERIES_URL_FORMAT;
        // Every "%d" in the series URL format is replaced by the brand id, so id "12" fills in
        // "12"; the name rides along as a second flag for the dialog title.
        NetRequest.request().setFlag(seriesRequestFlag,name).post(url.replaceAll("%d", id),this);
    }

    public void showSeriesDialog(Context context,String title,SeriesEvent seriesEvent){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_series,null);
        // The dialog is kept in a field so dismissSeriesDialog can close it on back or destroy.
        seriesDialog = DialogUtil.createDialogSeries((Activity)context, view);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_car_brand_title);
        title_tv.setText(title);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened by the search box so it does not cover the series dialog.
        imm.hideSoftInputFromWindow(tvSearchCity.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        RecyclerView series_rv = (RecyclerView) view.findViewById(R.id.rv_series);
        series_rv.setLayoutManager(new LinearLayoutManager(context));
        // Series rows are listed vertically in the dialog's RecyclerView, driven by the parsed
        // series response.
        series_rv.setAdapter(new SeriesAdapter(context,seriesEvent));
    }

    private void dismissSeriesDialog(){
        if(seriesDialog != null && seriesDialog.isShowing()){
            seriesDialog.dismiss();
            // The search text is cleared only when an open dialog was actually dismissed.
            tvSearchCity.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity, so an open
        // series dialog is closed too.
        dismissSeriesDialog();
    }
}
