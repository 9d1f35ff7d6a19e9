/*
 * Drives the native handlers the H5 page reaches through the bridge and follows each job out of
 * the web view: geocoding replies, the location service, map and navigation dialogs, the photo
 * viewer, the rescue, brand and city screens, payment, sharing and social sign-in. Each test opens
 * an H5Page and sends a handler name with JSON through call, which returns a fresh callbackId. It
 * reads the reply with answer(id), which gives data only when the last script native evaluated
 * answers that id. Started activities and services come from Robolectric's queues, and fake
 * installs decide which apps the code finds on the device.
 */
package com.eldaza.pro.chezhu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.ui.mapui.LatLngToMapActivity;
import com.eldaza.pro.chezhu.ui.mapui.RescueActivity;
import com.eldaza.pro.chezhu.utils.maputils.LocationService;
import com.eldaza.pro.chezhu.utils.maputils.LocationServiceTest;
import com.eldaza.pro.chezhu.utils.maputils.PlacesRule;
import com.eldaza.pro.chezhu.utils.payutils.Base64;
import com.umeng.socialize.UMShareAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;


import core.base.control.LoginControl;

/**
 * The H5 jobs that go through other screens, services and stand-ins, played as the page calls them.
 * scaningQRCode and fetchImage through the page: MipcaActivityCaptureTest, SelectPhotoCropActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {
    @Rule
    public PlacesRule places = new PlacesRule();
    /**
     * The Robolectric application; its package manager takes the fake installs and its shadow
     * records started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Begin and end address objects for distanceBetweenAddress, keyed exactly as the handler reads
     * them; the last test swaps one end address so its lookup fails.
     */
    private static final String TWO_ADDRESSES = "{\"beginAddress\":{\"city\":\"北京\",\"address\":\"天安门\"},"
            + "\"endAdress\":{\"city\":\"上海\",\"address\":\"外滩\"}}";
    /**
     * Left open after "mapType": so each caller appends a type digit and the closing brace; for
     * example, ROUTE + 1 + "}" gives a complete route with mapType 1.
     */
    private static final String ROUTE = "{\"beginAddress\":\"天安门\",\"beginCoordinateLatitude\":39.915,\"beginCoordinateLongitude\":116.404,"
            + "\"endAddress\":\"北京西站\",\"endCoordinateLatitude\":39.901,\"endCoordinateLongitude\":116.328,\"mapType\":";

    /**
     * Expects the reply data to be a JSON string, as these handlers send it, and parses it with
     * fastjson.
     */
    private static JSONObject json(Object answer) {
        return JSON.parseObject((String) answer);
    }

    /**
     * Robolectric removes the intent it returns, so successive calls walk through the started
     * activities in order and give null once none is left.
     */
    private static Intent next(H5Page page) {
        return shadowOf(page.activity).getNextStartedActivity();
    }

    /**
     * Registers a package with only its name set, which is enough for the code's installed-app
     * checks to find it.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Forward and reverse geocoding through the page, then the distance between two geocoded
     * addresses.
     */
    @Test
    public void addressesAndCoordinatesConvert() throws Exception {
        H5Page page = H5Page.open();
        String id = page.call("addressToCoordinate", "{\"address\":{\"city\":\"北京\",\"address\":\"东城区东长安街1号\"}}");
        // Compared as one whole string, so the key order, number formatting and message text must
        // all match.
        assertEquals("{\"data\":{\"latitude\":39.90872,\"longitude\":116.3975},\"flag\":true,\"message\":\"解析成功\"}", page.answer(id));
        id = page.call("coordinateToAddress", "{\"coor\":{\"latitude\":31.2405,\"longitude\":121.4905}}");
        assertEquals("上海市黄浦区中山东一路1号", json(page.answer(id)).getJSONObject("data").getString("address"));
        id = page.call("distanceBetweenAddress", TWO_ADDRESSES);
        double distance = json(page.answer(id)).getJSONObject("data").getDoubleValue("distance");
        // The distance is in metres: Beijing to Shanghai is about 1,067 km, so any value between
        // 1,050,000 and 1,080,000 passes, which leaves room for the distance formula used.
        assertTrue("about 1067 km: " + distance, distance > 1_050_000 && distance < 1_080_000);
    }

    /**
     * updateUserLocation starts LocationService, and each fix it gets is answered to the same
     * callbackId until stopUpdateUserLocation stops the service.
     */
    @Test
    public void locationUpdatesReachThePageUntilStopped() throws Exception {
        H5Page page = H5Page.open();
        ShadowLocationManager device = shadowOf(app.getSystemService(LocationManager.class));
        // Set before the call so the service has a fix to report as soon as it is created.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationServiceTest.fix(39.9090, 116.3970, 1000));
        String id = page.call("updateUserLocation", "{}");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the test builds the service from that
        // intent and runs its onCreate itself.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        H5Page.idle();
        JSONObject data = json(page.answer(id)).getJSONObject("data");
        assertEquals("我的位置", data.getString("title"));
        assertEquals(39.9090, data.getDoubleValue("latitude"), 1e-9);
        // The subtitle is the reverse-geocoded address of the fix.
        assertEquals("北京市东城区东长安街1号", data.getString("subtitle"));

        // A later fix is answered again under the same id and replaces the earlier address.
        device.simulateLocation(LocationServiceTest.fix(31.2401, 121.4899, 20000));
        H5Page.idle();
        assertEquals("上海市黄浦区中山东一路1号", json(page.answer(id)).getJSONObject("data").getString("subtitle"));

        page.call("stopUpdateUserLocation", "{}");
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric only records the stop request, so the test destroys the service itself.
        service.destroy();
    }

    @Test
    public void storeMapAndNavigationDialogs() throws Exception {
        H5Page page = H5Page.open();
        // mapShowAddressLocation hands the coordinate to LatLngToMapActivity as extras.
        page.call("mapShowAddressLocation", "{\"coor\":{\"latitude\":39.90872,\"longitude\":116.3975}}");
        Intent map = next(page);
        assertEquals(LatLngToMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(39.90872, map.getDoubleExtra("latitude", 0), 1e-9);

        // no Gaode or Baidu app here: both offer web navigation; Gaode's points are converted first
        String[] web = new String[3];
        // With no map app installed, types 1 and 2 each end in the web-navigation dialog; web[0]
        // stays unused so the index matches the mapType.
        for (int type = 1; type <= 2; type++) {
            page.call("beginNavigationWithMap", ROUTE + type + "}");
            web[type] = webNavigation(page);
        }
        assertTrue(web[1].startsWith("http://app.navi.baidu.com/mobile/#navi/naving/"));
        // The two links differ, so each map type builds its own navigation link.
        assertNotEquals(web[1], web[2]);

        // mapType 0 shows a chooser instead; tapping its Gaode row leads to the same web link as
        // mapType 1.
        page.call("supportedMaps", ROUTE + "0}");
        ShadowDialog.getLatestDialog().findViewById(R.id.map_tv_goto_gaode).performClick();
        assertEquals(web[1], webNavigation(page));
    }

    /**
     * Checks that the latest dialog offers web navigation, confirms it, and returns the data URI
     * of the activity the confirm started.
     */
    private static String webNavigation(H5Page page) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.setting_TvTitle)).getText().toString().contains("web导航"));
        dialog.findViewById(R.id.setting_BtnConfirm).performClick();
        return next(page).getDataString();
    }

    /**
     * With both map packages installed, navigation goes straight to the app: mapType 1 opens the
     * first package and mapType 2 the second.
     */
    @Test
    public void navigationOpensTheInstalledMapApp() throws Exception {
        H5Page page = H5Page.open();
        install("com.autonavi.minimap", "com.baidu.BaiduMap");
        String[] apps = {"com.autonavi.minimap", "com.baidu.BaiduMap"};
        for (int type = 1; type <= 2; type++) {
            page.call("beginNavigationWithMap", ROUTE + type + "}");
            assertEquals(apps[type - 1], next(page).getPackage());
        }
    }

    @Test
    public void photoBrowserOpensAtThePageIndex() throws Exception {
        H5Page page = H5Page.open();
        // An empty image list starts nothing.
        page.call("photoBrowser", "{\"imagesURL\":[]}");
        assertNull(next(page));
        // currentIndex picks the starting page: three images with index 2 open the viewer on its
        // third page. The paths need not exist, since only the pager's count and position are
        // checked.
        page.call("photoBrowser", "{\"imagesURL\":[\"/no/a.png\",\"/no/b.png\",\"/no/c.png\"],\"currentIndex\":2}");
        ZoomPhotoActivity viewer = Robolectric.buildActivity(ZoomPhotoActivity.class, next(page)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.zoom_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void rescueBrandAndCityScreensOpen() throws Exception {
        H5Page page = H5Page.open();
        page.call("rescueMethod", "{}");
        assertEquals(RescueActivity.class.getName(), next(page).getComponent().getClassName());
        page.call("carBrandLove", "{}");
        assertEquals(LoveCarBrandActivity.class.getName(), next(page).getComponent().getClassName());

        // The token is saved before MainActivity's page is built, and selectLocationCity passes it
        // on as the bundle_token extra of the city screen.
        LoginControl.saveToken("tk-9");
        page = new H5Page(MainActivity.class);
        page.call("selectLocationCity", "{}");
        Intent city = next(page);
        assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("tk-9", city.getStringExtra("bundle_token"));
    }

    /** payBill's data is plain JSON (its handler does not URL-decode). */
    private static void payBill(H5Page page, String order) throws Exception {
        // org.json's JSONObject is named in full because fastjson's JSONObject is imported; the
        // order goes in as a nested object, not as an encoded string.
        page.post(new org.json.JSONObject().put("handlerName", "payBill").put("callbackId", "js_pay")
                .put("data", new org.json.JSONObject(order)));
    }

    /**
     * One page goes through all three pay types in turn.
     */
    @Test
    public void payBillOpensThePayScreenAndThePageGetsThePayResponse() throws Exception {
        H5Page page = H5Page.open();
        String wx = "{\"payType\":0,\"wx\":{\"prepayId\":\"pre1\"}}";
        // payType 0 needs WeChat: without the package the app only shows a toast, and after the
        // install the same order opens WXPayActivity with the wx object in bundle_info.
        payBill(page, wx);
        assertEquals("你没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        payBill(page, wx);
        Intent wxPay = next(page);
        assertEquals(WXPayActivity.class.getName(), wxPay.getComponent().getClassName());
        assertTrue(wxPay.getStringExtra("bundle_info").contains("\"prepayId\":\"pre1\""));

        // The order holds +, / and = so the Base64 round trip is checked: the page sends it
        // encoded and the Alipay screen receives the decoded text unchanged.
        String order = "app_id=2016&biz=a+b&sign=x/y=";
        payBill(page, "{\"payType\":1,\"ali\":{\"orderString\":\"" + Base64.encode(order.getBytes("UTF-8")) + "\"}}");
        Intent ali = next(page);
        assertEquals(order, ali.getStringExtra("bundle_order"));
        Robolectric.buildActivity(AliPayActivity.class, ali).setup();
        Object answer = null;
        // The Alipay reply is not there right after setup, so the test polls up to 300 times, 10
        // ms apart (about 3 s), idling the main looper each time until the js_pay reply appears.
        for (int i = 0; i < 300 && answer == null; i++) {
            Thread.sleep(10);
            H5Page.idle();
            answer = page.answer("js_pay");
        }
        // No payment answer is set here, so the page is told the payment failed, with payType 1.
        assertEquals("{\"flag\":false,\"message\":\"支付失败\",\"payType\":1}", answer);

        // payType 2 passes the union tn to YinLianPayActivity unchanged.
        payBill(page, "{\"payType\":2,\"union\":{\"tn\":\"201801011200001\"}}");
        Intent union = next(page);
        assertEquals(YinLianPayActivity.class.getName(), union.getComponent().getClassName());
        assertEquals("201801011200001", union.getStringExtra("bundle_tn"));
    }

    /**
     * With WeChat installed, none of these orders opens a screen or shows a toast: payType 3 is
     * not a known type, payType 0 lacks its wx object, the Alipay orderString is a single
     * character, and the union tn is empty.
     */
    @Test
    public void payBillOpensNothingForAnUnknownTypeOrAnEmptyOrder() throws Exception {
        H5Page page = H5Page.open();
        install("com.tencent.mm");
        for (String order : new String[]{"{\"payType\":3,\"union\":{\"tn\":\"1\"}}", "{\"payType\":0}",
                "{\"payType\":1,\"ali\":{\"orderString\":\"A\"}}", "{\"payType\":2,\"union\":{\"tn\":\"\"}}"}) {
            payBill(page, order);
            assertNull(order, next(page));
        }
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Sharing and sign-in with the three social packages installed.
     */
    @Test
    public void shareBoardAndSignInGoToTheChosenPlatform() throws Exception {
        H5Page page = H5Page.open();
        install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        String share = "{\"textTitle\":\"洗车\",\"text\":\"五折\",\"url\":\"http://s.example/1\",\"imageUrl\":\"%s\"}";
        // Runs once with an image URL and once with an empty one.
        for (String image : new String[]{"http://s.example/1.png", ""}) {
            page.call("socialShare", String.format(share, image));
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            // The board's first item sends to com.tencent.mm; the title becomes EXTRA_SUBJECT, and
            // the text and url are joined with a newline in EXTRA_TEXT.
            shadowOf(board).clickOnItem(0);
            Intent send = shadowOf(page.activity).getNextStartedActivityForResult().intent;
            assertEquals("com.tencent.mm", send.getPackage());
            assertEquals("洗车", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("五折\nhttp://s.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
            if (image.isEmpty()) {  // no image from the page: the app icon
                assertNull(send.getStringExtra("image_url"));
                assertNotNull(send.getParcelableExtra("image"));
            } else {
                assertEquals(image, send.getStringExtra("image_url"));
            }
        }

        // loginType 1, 2 and 3 pick these packages in this order, and each auth intent carries
        // UMShareAPI's auth action.
        String[] apps = {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        for (int type = 1; type <= 3; type++) {
            page.call("socialLogin", "{\"loginType\":" + type + "}");
            ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
            assertEquals(UMShareAPI.ACTION_AUTH, login.intent.getAction());
            assertEquals(apps[type - 1], login.intent.getPackage());
            // Returning RESULT_OK with a name extra makes the app toast the returned map, for
            // example {name=李1} for type 1.
            shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("name", "李" + type));
            assertEquals("{name=李" + type + "}", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The mends: addressToCoordinate answers its own call after distanceBetweenAddress, which answers as distanceBetweenCoordinate. */
    @Test
    public void eachAddressJobAnswersItsOwnCallInBothActivities() throws Exception {
        for (H5Page page : new H5Page[]{H5Page.open(), new H5Page(MainActivity.class)}) {
            // distanceBetweenAddress runs first, so the addressToCoordinate call that follows must
            // not be answered under the earlier id.
            String distanceId = page.call("distanceBetweenAddress", TWO_ADDRESSES);
            JSONObject distance = json(page.answer(distanceId));

            String id = page.call("addressToCoordinate", "{\"address\":{\"city\":\"上海\",\"address\":\"外滩\"}}");
            // answer(id) gives null when the last reply carries another id, so this fails if the
            // reply went to the earlier call.
            assertEquals(31.24, json(page.answer(id)).getJSONObject("data").getDoubleValue("latitude"), 1e-9);

            id = page.call("distanceBetweenCoordinate", "{\"beginCoor\":{\"begin_latitude\":39.90872,\"begin_longitude\":116.3975},"
                    + "\"endCoor\":{\"end_latitude\":31.24,\"end_longitude\":121.49}}");
            // Coordinates equal to the two geocoded addresses must give the same reply JSON as the
            // address-based distance.
            assertEquals(json(page.answer(id)), distance);
        }
    }

    @Test
    public void distanceToAnUnknownAddressAnswersTheFailure() throws Exception {
        for (H5Page page : new H5Page[]{H5Page.open(), new H5Page(MainActivity.class)}) {
            // An address the geocoder cannot find ends the job with flag false and the failure
            // message, in both activities.
            String id = page.call("distanceBetweenAddress", TWO_ADDRESSES.replace("外滩", "无此地"));
            assertEquals("{\"flag\":false,\"message\":\"地址解析失败\"}", page.answer(id));
        }
    }
}
