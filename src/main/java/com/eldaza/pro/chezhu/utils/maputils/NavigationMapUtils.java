/*
 * Launches navigation between two coordinates in one of three ways: through the Baidu map SDK,
 * through an intent to the installed Baidu or Gaode map app, or through a confirmation dialog
 * whose confirm button opens a Baidu web navigation page in the browser. Both app paths first
 * check installation with isAppInstalled. When the app is missing, they build a NaviParaOption
 * with fixed place names, which createDialog hands to openBrowserBaidu. The static dialog field is
 * shared by createDialog and dissDialog, so only the most recently created dialog can be dismissed
 * through it.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.IllegalNaviArgumentException;
import com.baidu.mapapi.navi.NaviParaOption;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.utils.JSBridgeUtils;

import core.base.log.L;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图导航相关事物的工具类
 */
public class NavigationMapUtils {
    /**
     * Holds the most recent fallback dialog. Each createDialog call replaces it, and dissDialog
     * dismisses whatever it refers to at that moment.
     */
    private static AlertDialog dialog;

    /**
     * baidu地图导航的跳转
     *
     * @param activity
     * @param from_latitude
     * @param from_longitude
     * @param to_latitude
     * @param to_longitude
     */
    public static void beginNavigationBaiDuMap(Context activity, double from_latitude, double from_longitude, double to_latitude, double to_longitude) {
        // Place names are fixed literals rather than caller input, and the context is handed to
        // the SDK call below as passed.
        NaviParaOption para = new NaviParaOption()
                .startPoint(new LatLng(from_latitude, from_longitude)).startName("从这里开始")
                .endPoint(new LatLng(to_latitude, to_longitude)).endName("到这里结束");
        BaiduMapNavigation.openBaiduMapNavi(para, activity);
    }


    /**
     * 打开百度地图方法
     *
     * @param context
     * @param startPoint
     * @param startPointName
     * @param endPoint
     * @param endPointName
     * @param mode           驾车为driving;公交为transit;骑行为riding;步行为walking
     */
    public static void openBaiduMap(Context context, LatLng startPoint, String startPointName, LatLng endPoint, String endPointName, String mode) {
        L.e("startLat=" + startPoint.latitude + "/startlon=" + startPoint.longitude);
        L.e("endLat=" + endPoint.latitude + "/endlon=" + endPoint.longitude);
        try {
            // Intent.getIntent parses the intent: URI form, so the part after #Intent; sets scheme
            // bdapp and package com.baidu.BaiduMap on the resulting Intent. Names and mode are
            // inserted as given, without encoding. If parsing fails, the catch below only prints
            // the trace and nothing is launched.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + startPoint.latitude + "," + startPoint.longitude + "|name:" + startPointName +        //起点
                    "&destination=latlng:" + endPoint.latitude + "," + endPoint.longitude + "|name:" + endPointName + //终点
                    "&mode=" + mode +          //导航路线方式
                    "&src=thirdapp.navi.yourCompanyName.yourAppName#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            // The intent is started only when the package is installed. Otherwise the
            // dialog offers browser navigation, and the caller's place names are replaced by the
            // fixed ones below.
            if (isAppInstalled(context, "com.baidu.BaiduMap")) {
                context.startActivity(intent); //启动调用
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装百度地图客户端");
                // The caller's LatLng objects are reused unchanged for the web fallback.
                NaviParaOption para = new NaviParaOption()
                        .startPoint(startPoint).startName("从这里开始")
                        .endPoint(endPoint).endName("到这里结束");
                createDialog(context, para);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast requires context to be an Activity, so a plain application Context throws
     * ClassCastException here. The para object is captured by the confirm listener and used only
     * when that button is pressed.
     */
    private static void createDialog(final Context context, final NaviParaOption para) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_seting, null);
        dialog = DialogUtil.createDialog((Activity) context, contentView);
        // Hides the layout's own title view and puts the message into setting_TvTitle instead.
        contentView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.setting_TvTitle)).setText("您的手机中没有安装地图导航工具，我们将打开浏览器进行web导航，我们建议您下载百度或高德地图进行导航");
        contentView.findViewById(R.id.setting_BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissDialog();
            }
        });

        RadioButton btn_ok = (RadioButton) contentView.findViewById(R.id.setting_BtnConfirm);
        btn_ok.setText("继续导航");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the browser is launched, and the same para built
                // by the caller is passed through.
                dissDialog();
                openBrowserBaidu(para, context);
            }
        });
    }

    /**
     * The null and isShowing checks make repeated calls harmless, for example a cancel after the
     * dialog was already closed.
     */
    private static void dissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 打开高德地图方法
     *
     * @param context
     * @param slat    起点纬度
     * @param slon    起点经度
     * @param sname   起点名字
     * @param dlat    纬度
     * @param dlon    经度
     * @param dname   终点名字
     */
    public static void openGaoDeMap(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        L.e("转前坐标：" + "slat=" + slat + "/slon=" + slon + "/dlat=" + dlat + "/dlon=" + dlon);
        // Each bd_decrypt call is followed at once by reading both getters, so the converted start
        // pair is stored in slat and slon before the destination conversion runs.
        ConversionLatLng.bd_decrypt(slat, slon);
        slat = ConversionLatLng.getDecryptGGLat();
        slon = ConversionLatLng.getDecryptGGLon();
        ConversionLatLng.bd_decrypt(dlat, dlon);
        dlat = ConversionLatLng.getDecryptGGLat();
        dlon = ConversionLatLng.getDecryptGGLon();
        L.e("转后坐标：" + "slat=" + slat + "/slon=" + slon + "/dlat=" + dlat + "/dlon=" + dlon);
        // The com.autonavi.minimap app is launched only when it is installed. Otherwise
        // the same browser fallback dialog is shown.
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            Log.e("GasStation", "高德地图客户端已经安装");
            try {
                // dev, m and t are sent as fixed values, and sourceApplication is the literal
                // softname. Names are inserted as given.
                Intent intent = Intent.getIntent("androidamap://route?" +
                        "sourceApplication=softname" +
                        "&slat=" + slat + "&slon=" + slon +     //起点纬度、经度
                        "&sname=" + sname +                         //起点名字
                        "&dlat=" + dlat + "&dlon=" + dlon +     //终点纬度、经度
                        "&dname=" + dname +                         //终点名字
                        "&dev=0" +
                        "&m=0" +
                        "&t=2"
                );
                // Setting the action, category and package explicitly limits the launch to the
                // same package that the installation check tested.
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);//启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("GasStation", "没有安装高德地图客户端");
            // Unlike openBaiduMap, this fallback receives the already converted coordinates, not
            // the values passed in.
            NaviParaOption para = new NaviParaOption()
                    .startPoint(new LatLng(slat, slon)).startName("从这里开始")
                    .endPoint(new LatLng(dlat, dlon)).endName("到这里结束");
            createDialog(context, para);
        }
    }

    /**
     * Open Baidu map in browser
     * 通过浏览器打开百度地图
     */
    private static void openBrowserBaidu(NaviParaOption para, Context context) throws IllegalNaviArgumentException {
        // These checks throw before any URL work, so a missing para, context or endpoint never
        // reaches startActivity.
        if (para == null || context == null) {
            throw new IllegalNaviArgumentException("para or context can not be null.");
        }
        if (para.getStartPoint() == null || para.getEndPoint() == null) {
            throw new IllegalNaviArgumentException("you must set start and end point.");
        }
        // CoordUtil.ll2mc turns each LatLng into a GeoPoint, whose E6 getters supply the integer
        // xy values written into the positions JSON.
        GeoPoint mStartPt = CoordUtil.ll2mc(para.getStartPoint());
        String mStrStartPt = "&sy=0";
        GeoPoint mEndPt = CoordUtil.ll2mc(para.getEndPoint());
        String mStrEndPt = "&endp=";
        String mStrOriginName = "&start=";
        String mStrDestinationName = "&startwd=";
        // Most query fields are appended with empty values, and the points and names travel only
        // in the positions parameter.
        String naviUri = "http://app.navi.baidu.com/mobile/#navi/naving/"
                + mStrStartPt + mStrEndPt + mStrOriginName
                + mStrDestinationName + "&endwd=" + "&fromprod=map_sdk"
                + "&app_version=" + "4_0_0";
        JSONArray jsonArray = new JSONArray();
        JSONObject startObj = new JSONObject();
        JSONObject endObj = new JSONObject();
        try {
            // For a start named A, the object becomes
            // {"type":"1","keyword":"A","xy":"<lonE6>,<latE6>"}, with longitude before latitude. A
            // null or empty name yields keyword "".
            startObj.put("type", "1");
            if (para.getStartName() != null
                    && !para.getStartName().equals("")) {
                startObj.put("keyword", para.getStartName());
            } else {
                startObj.put("keyword", "");
            }
            startObj.put("xy", "" + mStartPt.getLongitudeE6() + ","
                    + mStartPt.getLatitudeE6());
            jsonArray.put(startObj);
            endObj.put("type", "1");
            if (para.getEndName() != null && !para.getEndName().equals("")) {
                endObj.put("keyword", para.getEndName());
            } else {
                endObj.put("keyword", "");
            }
            endObj.put("xy", "" + mEndPt.getLongitudeE6() + ","
                    + mEndPt.getLatitudeE6());
            jsonArray.put(endObj);
        } catch (JSONException e) {
            // After a JSONException the array may be partly filled. The length check below still
            // appends what was added and omits positions entirely when nothing was.
            e.printStackTrace();
        }
        if (jsonArray.length() > 0) {
            naviUri = naviUri + "&positions=" + jsonArray.toString();
        }
        naviUri = naviUri + "&ctrl_type=" + "&mrsl=" + "/vt=map&state=entry";
        Uri uri = Uri.parse(naviUri);
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK lets the browser start even when context is not an Activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setData(uri);
        context.startActivity(mIntent);
    }

    /**
     * 打开地图时检测
     *
     * @param context
     * @param packageName 要打开的地图
     * @return
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        // Delegates the check to JSBridgeUtils.isInstalled with the package name unchanged.
        return JSBridgeUtils.isInstalled(context, packageName);
    }


}
