/*
 * Runs the three pay screens that the payBill handler starts, and checks what they hand the pay
 * SDKs and what the page is told back. setUp hosts a WVJBWebView in a plain Activity, finishes its
 * page load so the bridge script goes in, and registers pay handling with beginPay. pageSends then
 * posts payBill through the bridge's JS interface, and waitForPageAnswer reads the reply for
 * callbackId js_1. Any PayTask or UPPayAssistEx answer a test sets is cleared in tearDown.
 */
package com.eldaza.pro.chezhu.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.jsbridge.BaseBridgeWebViewClient;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.utils.WebViewBridgeUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayPluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay screens, started as the H5 page's payBill asks, on the WeChat, Alipay and UnionPay stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayActivitiesTest {
    private Application app;
    private WVJBWebView page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WVJBWebView(host);
        new BaseBridgeWebViewClient(page).onPageFinished(page, "file:///android_asset/index.html");
        new WebViewBridgeUtil(page, host).beginPay();
    }

    @After
    public void tearDown() {
        // Cleared after each test, so an answer set in one test does not change the outcome of the
        // next.
        PayTask.answerForTest(null);
        UPPayAssistEx.answerForTest(null);
    }

    @Test
    public void wechatPay_pageOrderGoesToInstalledWeChat_checkButtonShowsSupport() throws Exception {
        String order = "{\"payType\":0,\"wx\":{\"appId\":\"wxapp\",\"partnerId\":\"p1\",\"prepayId\":\"pre1\","
                + "\"nonceStr\":\"n1\",\"timeStamp\":\"1500000000\",\"package\":\"Sign=WXPay\",\"sign\":\"S1\"}}";
        // Before WeChat is installed, the order only raises a toast and starts nothing.
        pageSends(order);
        assertEquals("你没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // installWeChat also puts the supported API level in the package's metadata.
        installWeChat(570425345);
        pageSends(order);
        // The page's order starts WXPayActivity; building it from that intent makes it send the
        // order on to WeChat.
        WXPayActivity pay = Robolectric.buildActivity(WXPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("pre1", toWeChat.getStringExtra("prepayId"));
        // The order's "package" field arrives as the packageValue extra, while the other fields
        // keep their names.
        assertEquals("Sign=WXPay", toWeChat.getStringExtra("packageValue"));
        assertEquals("S1", toWeChat.getStringExtra("sign"));
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        // The activity finishes right after handing the order on.
        assertTrue(pay.isFinishing());

        // The check button toasts whether the installed WeChat supports pay: true while it is
        // installed, false after the package is removed.
        pay.findViewById(R.id.check_pay_btn).performClick();
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).removePackage(WXAPIFactory.WX_PACKAGE);
        pay.findViewById(R.id.check_pay_btn).performClick();
        assertEquals("false", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPay_serverOrder_preparedByBackendAndSentToWeChat() throws Exception {
        // WxPayActivity2 asks the backend to prepare the order instead of taking it from the page.
        BackendServer server = BackendServer.start().pointAppUrls();
        try {
            installWeChat(570425345);
            WxPayActivity2.start(app);
            Robolectric.buildActivity(WxPayActivity2.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent toWeChat = null;
            // The prepared order arrives after a network call, so the test polls up to 500 times,
            // 10 ms apart (about 5 s), for the intent to WeChat.
            for (int i = 0; i < 500 && toWeChat == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                toWeChat = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(toWeChat);
            assertEquals("com.tencent.mm", toWeChat.getPackage());
            assertEquals("YOUR_WECHAT_APP_ID", toWeChat.getStringExtra("appId"));
            assertEquals("1900000109", toWeChat.getStringExtra("partnerId"));
            assertTrue(toWeChat.getStringExtra("prepayId").startsWith("wx"));
            // The sign must be 32 uppercase hex digits, the shape of a hex-encoded 128-bit digest.
            assertTrue(toWeChat.getStringExtra("sign").matches("[0-9A-F]{32}"));
            // The first request the backend saw must be the prepareOrder GET.
            assertTrue(server.requests.get(0).startsWith("GET /basic/pay/wx/prepareOrder"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aliPay_pageOrderHandedToAlipay_pageToldUnpaid() throws Exception {
        // The order already holds percent escapes; it is Base64-encoded with the JDK encoder, and
        // the start intent must carry it back decoded with the escapes untouched.
        String orderString = "app_id=2016&biz_content=%7B%22total_amount%22%3A%220.01%22%7D&sign=abc";
        pageSends("{\"payType\":1,\"ali\":{\"orderString\":\""
                + java.util.Base64.getEncoder().encodeToString(orderString.getBytes(StandardCharsets.UTF_8)) + "\"}}");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(orderString, start.getStringExtra("bundle_order"));
        AliPayActivity pay = Robolectric.buildActivity(AliPayActivity.class, start).setup().get();
        // No PayTask answer is set in this test, and the page is told the payment failed, with
        // payType 1.
        JSONObject answer = waitForPageAnswer();
        assertEquals(1, answer.getIntValue("payType"));
        assertFalse(answer.getBooleanValue("flag"));
        assertEquals("支付失败", answer.getString("message"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unionPay_pageTnHandedToUnionPay_pageToldUnpaid() throws Exception {
        pageSends("{\"payType\":2,\"union\":{\"tn\":\"201801011200001\"}}");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(YinLianPayActivity.class.getName(), start.getComponent().getClassName());
        YinLianPayActivity pay = Robolectric.buildActivity(YinLianPayActivity.class, start).setup().get();
        // The tn reaches the UnionPay screen as EXTRA_TN.
        assertEquals("201801011200001", unionPayScreenAnswers(pay).getStringExtra(UPPayAssistEx.EXTRA_TN));
        JSONObject answer = waitForPageAnswer();
        assertEquals(2, answer.getIntValue("payType"));
        assertFalse(answer.getBooleanValue("flag"));
        assertEquals("支付失败", answer.getString("message"));
    }

    @Test
    public void payResponse_successAndCancel_forAlipayAndUnionPay_noResultIsCancel() throws Exception {
        // PayTask.answerForTest fixes what the Alipay task returns, so each outcome is checked
        // against its page message.
        PayTask.answerForTest(PayTask.SUCCESS);
        assertAnswer(aliPay(), 1, true, "支付成功");
        PayTask.answerForTest(PayTask.CANCEL);
        assertAnswer(aliPay(), 1, false, "用户取消了支付");

        final String[] got = new String[1];
        // One callback records the latest reply; each UnionPay run below overwrites got[0].
        WVJBWebView.ResponseCallback cb = data -> got[0] = (String) data;
        UPPayAssistEx.answerForTest(UPPayAssistEx.SUCCESS);
        YinLianPayActivity.start(app, "tn1", cb);
        unionPayScreenAnswers(Robolectric.buildActivity(YinLianPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
        assertAnswer(JSON.parseObject(got[0]), 2, true, "支付成功");
        UPPayAssistEx.answerForTest(UPPayAssistEx.CANCEL);
        YinLianPayActivity.start(app, "tn2", cb);
        unionPayScreenAnswers(Robolectric.buildActivity(YinLianPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
        assertAnswer(JSON.parseObject(got[0]), 2, false, "用户取消了支付");
        // the user leaves the pay screen with back: no result data
        YinLianPayActivity.start(app, "tn3", cb);
        YinLianPayActivity pay = Robolectric.buildActivity(YinLianPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The screen returns RESULT_CANCELED with no data intent, which must read as a cancel.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertAnswer(JSON.parseObject(got[0]), 2, false, "用户取消了支付");
    }

    /**
     * Starts AliPayActivity with a fixed order and a recording callback, then polls up to 500
     * times, 10 ms apart, for the reply and parses it.
     */
    private JSONObject aliPay() throws Exception {
        final String[] got = new String[1];
        AliPayActivity.start(app, "app_id=2016&sign=abc", data -> got[0] = (String) data);
        Robolectric.buildActivity(AliPayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return JSON.parseObject(got[0]);
    }

    private static void assertAnswer(JSONObject answer, int payType, boolean flag, String message) {
        assertEquals(payType, answer.getIntValue("payType"));
        assertEquals(flag, answer.getBooleanValue("flag"));
        assertEquals(message, answer.getString("message"));
    }

    /** Runs the UnionPay pay screen the activity opened and hands its result back; returns the screen's intent. */
    private static Intent unionPayScreenAnswers(YinLianPayActivity pay) {
        // YinLianPayActivity opens the UnionPay screen for a result with
        // UPPayAssistEx.REQUEST_CODE. The helper builds that screen from the same intent so it
        // sets a result, then delivers that result back to YinLianPayActivity.
        ShadowActivity.IntentForResult opened = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(UPPayAssistEx.REQUEST_CODE, opened.requestCode);
        UPPayPluginActivity screen = Robolectric.buildActivity(UPPayPluginActivity.class, opened.intent).setup().get();
        shadowOf(pay).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return opened.intent;
    }

    private void installWeChat(int supportApi) {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WX_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WXAPIFactory.WX_PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(WXAPIFactory.META_SUPPORT_API, supportApi);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Plays the page: payBill through the bridge's JS interface, as the page's script sends it. */
    private void pageSends(String payModel) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface(WVJBWebView.INTERFACE_NAME);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        // setAccessible lets the reflective call through even if the interface object's class is
        // not public.
        notice.setAccessible(true);
        // The data is embedded as raw JSON, not URL-encoded, and callbackId is fixed at js_1 so
        // waitForPageAnswer can find the reply.
        notice.invoke(bridge, "{\"handlerName\":\"payBill\",\"callbackId\":\"js_1\",\"data\":" + payModel + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the bridge sends back to the page for callbackId js_1: the PayResponse. */
    private JSONObject waitForPageAnswer() throws Exception {
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        // Idles the main looper first so posted work runs, then checks up to 500 times, 10 ms
        // apart.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix) && js.contains("js_1")) {
                // Drops the prefix and the last two characters that close the call; responseData
                // is itself a JSON string and is parsed again.
                JSONObject message = JSON.parseObject(js.substring(prefix.length(), js.length() - 2));
                return JSON.parseObject(message.getString("responseData"));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the page got no answer");
    }
}
