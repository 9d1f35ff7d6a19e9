/*
 * Robolectric tests of the bridge jobs the H5 screens answer themselves: each test opens a page
 * through H5Page, calls a handler name with a JSON argument as the page would, then checks the
 * answer for that call's id, the last evaluated script, the activity started, a toast or dialog,
 * or the stub server's request log. H5Page.open() gives a PermissionListMainActivity page and new
 * H5Page(MainActivity.class) the other main screen; several tests run on both. Answers that are
 * JSON text are parsed with json, while yes-or-no answers are compared as raw values.
 */
package com.eldaza.pro.chezhu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.maputils.ConstantsPackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import core.base.control.LoginControl;
import core.base.utils.ABTextUtil;

/** The H5 jobs that answer the page directly, played as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    /**
     * Casts to String, so it serves only answers sent as JSON text; Boolean answers are compared
     * directly instead.
     */
    private static JSONObject json(Object answer) {
        return JSON.parseObject((String) answer);
    }

    @Test
    public void pageIsToldThePlatformAtStart() {
        H5Page page = H5Page.open();
        assertTrue(page.lastScript().contains("\"handlerName\":\"getPlatform\""));
        // The platform goes out as a JSON string inside the message JSON, hence the escaped quotes
        // around android.
        assertTrue(page.lastScript().contains("\\\"android\\\""));
    }

    @Test
    public void connectivityChangeTellsThePageTheNetwork() {
        tellsThePageTheNetwork(H5Page.open());
        // a Wi-Fi-only device (no mobile network) on the other main screen
        tellsThePageTheNetwork(new H5Page(MainActivity.class));
    }

    private static void tellsThePageTheNetwork(H5Page page) {
        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the broadcast must tell the page reachabilityType 1; the
        // backslash shows the value sits in nested, escaped JSON.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        H5Page.idle();
        assertTrue(page.lastScript().contains("listentNetStatus"));
        assertTrue(page.lastScript().contains("reachabilityType\\\":1"));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi connected and active, with no mobile network info at all, must give
        // reachabilityType 2.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        page.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        H5Page.idle();
        assertTrue(page.lastScript().contains("reachabilityType\\\":2"));
    }

    @Test
    public void qrCodeComesBackAsBase64Png() throws Exception {
        H5Page page = H5Page.open();
        // The answer is JSON with flag true and the PNG as base64 in qrcodeBase64String; decoded,
        // it must be 200 pixels wide, the width asked for.
        String id = page.call("generateQRCode", "{\"content\":\"car-42\",\"width\":200}");
        JSONObject answer = json(page.answer(id));
        assertTrue(answer.getBooleanValue("flag"));
        byte[] png = android.util.Base64.decode(answer.getString("qrcodeBase64String"), android.util.Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, bitmap.getWidth());
    }

    @Test
    public void localInfoStaysInsideTheCacheFolder() throws Exception {
        H5Page page = H5Page.open();
        String id = page.call("getLocalInfo", "{\"userId\":\"u1\"}");
        String cacheFile = json(page.answer(id)).getString("cacheFile");
        // A plain id maps to a path under the app's cache folder.
        assertTrue(cacheFile.contains(new File(page.activity.getCacheDir(), "u1").getAbsolutePath()));

        // ../../outside would resolve to the cache folder's grandparent; the call must answer
        // nothing and create no file there.
        String outside = page.call("getLocalInfo", "{\"userId\":\"../../outside\"}");
        assertNull(page.answer(outside));
        assertFalse(new File(page.activity.getCacheDir().getParentFile().getParentFile(), "outside").exists());
    }

    @Test
    public void distanceBetweenCoordinates() throws Exception {
        H5Page page = H5Page.open();
        // Two points 0.01 degrees of latitude apart on one meridian; at about 111 km per degree
        // that is roughly 1.11 km, inside the asserted 1000 to 1200 m.
        String id = page.call("distanceBetweenCoordinate", "{\"beginCoor\":{\"begin_latitude\":39.90,\"begin_longitude\":116.40},"
                + "\"endCoor\":{\"end_latitude\":39.91,\"end_longitude\":116.40}}");
        JSONObject answer = json(page.answer(id));
        assertTrue(answer.getBooleanValue("flag"));
        double distance = answer.getJSONObject("data").getDoubleValue("distance");
        assertTrue("about 1.1 km: " + distance, distance > 1000 && distance < 1200);
    }

    @Test
    public void installedClientsAreReported() throws Exception {
        H5Page page = H5Page.open();
        String id = page.call("WXSocialIsInstalled", "{}");
        // With nothing installed the WX check answers false, a raw Boolean rather than JSON text.
        assertEquals(false, page.answer(id));
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = ConstantsPackageInfo.SINA_PACKAGE_NAME;
        // Installing a package named by ConstantsPackageInfo.SINA_PACKAGE_NAME turns the WB check
        // true, while the QQ check stays false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        id = page.call("WBSocialIsInstalled", "{}");
        assertEquals(true, page.answer(id));
        id = page.call("QQSocialIsInstalled", "{}");
        assertEquals(false, page.answer(id));
    }

    @Test
    public void bankOfACardNumber() throws Exception {
        H5Page page = H5Page.open();
        // A known card number answers the bank's name as plain text; a number with no match
        // answers null.
        String id = page.call("getBankCardInfo", "{\"bankNum\":\"6222021234567890123\"}");
        assertEquals("中国工商银行", page.answer(id));
        id = page.call("getBankCardInfo", "{\"bankNum\":\"9999999999\"}");
        assertNull(page.answer(id));
    }

    @Test
    public void tokenIsKeptAndUsedForTheCityChoice() throws Exception {
        H5Page page = H5Page.open();
        page.call("fectchToken", "{\"token\":\"tk-7\"}");
        // The page's token is kept where LoginControl.getToken reads it.
        assertEquals("tk-7", LoginControl.getToken());

        // the same page chooses a city: the city request carries the token just handed over
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With external storage mounted just above, any city_timeStamp and city_name files from
        // earlier runs are removed before the city screen opens.
        new File(FileUtils.getPathDirName("city_timeStamp")).delete();
        new File(FileUtils.getPathDirName("city_name")).delete();
        page.call("selectLocationCity", "{}");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the page started, then awaited until its city groups are filled;
        // the request log must then show the branch offices call carrying tk-7.
        final SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, started).setup().get();
        LoveCarBrandActivityTest.await(() -> !cities.cityGroups.isEmpty());
        assertTrue(H5Page.server.requests.toString().contains("POST /basic/org/branchOffices auth=tk-7 "));

        // the next start's version check sends it too
        H5Page.open();
        LoveCarBrandActivityTest.await(() -> H5Page.server.requests.toString().contains("POST /basic/appVersion/check auth=tk-7 "));
    }

    @Test
    public void callOpensTheDialerAndRefixToasts() throws Exception {
        H5Page page = H5Page.open();
        // Opens the dialer with a tel: uri built from the tel field; ACTION_DIAL shows the number
        // without placing the call.
        page.call("call", "{\"tel\":\"10086\"}");
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        page.call("refixLocation", "{}");
        assertEquals("进行重定位信息配置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsReloadDialogAndTelLinksStay() {
        H5Page page = H5Page.open();
        PermissionListMainActivity activity = (PermissionListMainActivity) page.activity;
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The older error callback for the main page hides the WebView and shows the failure image
        // and a reload dialog.
        client.onReceivedError(page.webView, -2, "timeout", "http://app-user.example/");
        assertEquals(View.VISIBLE, activity.iv_fail.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.eldaza.pro.chezhu.R.id.rb_OK).performClick();
        // Confirming the dialog loads the page again at its https address.
        assertEquals("https://app-user.example/", shadowOf(page.webView).getLastLoadedUrl());

        // tel: links are handled by the app (true), while ordinary links stay in the WebView
        // (false).
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:10086"));
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://app-user.example/a"));
    }

    @Test
    public void aFailedImageLeavesThePageShown() {
        for (H5Page page : new H5Page[]{H5Page.open(), new H5Page(MainActivity.class)}) {
            // A dynamic proxy request that answers false to isForMainFrame and null to every other
            // method, so the error looks like a failed sub-resource such as an image.
            WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? false : null);
            shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, image, new WebResourceError() {
                public int getErrorCode() {
                    return -2;
                }

                public CharSequence getDescription() {
                    return "timeout";
                }
            });
            // On both main screens such an error keeps the WebView shown and opens no dialog.
            assertEquals(View.VISIBLE, page.webView.getVisibility());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /** Records what the app sets for WebView remote debugging. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Boolean rather than boolean, so null still shows setWebContentsDebuggingEnabled was
         * never called; static because the shadowed method is static.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void remoteDebuggingOnlyInADebuggableBuild() {
        new H5Page(MainActivity.class);
        // false, not null: a non-debuggable build must switch debugging off explicitly, on both
        // screens.
        assertEquals(false, DebuggingShadow.debugging);
        H5Page.open();
        assertEquals(false, DebuggingShadow.debugging);
        // Marking the application debuggable before the next open turns debugging on.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        H5Page.open();
        assertEquals(true, DebuggingShadow.debugging);
    }

    @Test
    public void backGoesBackInThePageThenNeedsTwoPresses() {
        H5Page page = H5Page.open();
        // With history to go back to, the back key goes back in the WebView once instead of
        // leaving.
        shadowOf(page.webView).setCanGoBack(true);
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());

        // the first Snackbar of a run is slow to build: build one first, so the two presses fall within 2 s
        android.support.design.widget.Snackbar.make(page.webView, "", 0);
        // One press leaves the activity running; only the second finishes it.
        page.activity.onBackPressed();
        assertFalse(page.activity.isFinishing());
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedFileReachesThePageFileCallback() throws Exception {
        H5Page page = H5Page.open();
        // One-element holder so the anonymous callback can store the uris it is given.
        final Uri[][] received = new Uri[1][];
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, null);
        // Opening the chooser starts an activity for a result; that intent is what the result
        // below answers.
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull(chooser);
        File picked = new File(page.activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(1);
        }
        // Answers the chooser with the one-byte file; its uri must reach the page's callback with
        // the same path and not blank.
        shadowOf(page.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getAbsolutePath(), received[0][0].getPath());
        assertFalse(ABTextUtil.isBlank(received[0][0].toString()));
    }
}
