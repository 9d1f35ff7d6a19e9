package com.eldaza.pro.chezhu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.BackendServer;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * Plays the H5 page in tests: starts a main activity as a user does (permissions granted at the
 * prompt), finishes loading the page so the bridge script goes in, sends messages through the
 * bridge's JS interface exactly as the page script does, and reads what native sends back.
 * AppUrls point at the backend's replacement, holding no newer release (no update offer opens).
 */
public class H5Page {

    public static BackendServer server;

    public final Activity activity;
    public final WVJBWebView webView;
    private int callbackId;

    public H5Page(Class<? extends Activity> activityClass) {
        try {
            if (server == null) {
                server = BackendServer.start(Updates.overlay("none"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.pointAppUrls();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ListPermissionUtils.permissionList);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
        finishLoading();
    }

    public static H5Page open() {
        return new H5Page(PermissionListMainActivity.class);
    }

    /** The WebView finished loading the current page: the bridge script goes in. */
    public void finishLoading() {
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        idle();
    }

    /** What native last sent to the page. */
    public String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page calls a native handler with URL-encoded JSON, as its script does; returns the callbackId. */
    public String call(String handler, String json) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        if (json != null) {
            message.put("data", URLEncoder.encode(json, "UTF-8"));
        }
        String id = "js_" + (++callbackId);
        message.put("callbackId", id);
        post(message);
        return id;
    }

    /** The page answers a call of native's. */
    public void respond(String responseId, Object data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("responseId", responseId);
        message.put("responseData", data);
        post(message);
    }

    public void post(JSONObject message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message.toString());
        idle();
    }

    /** The answer native sent for the page's call with this callbackId, or null. */
    public Object answer(String id) throws Exception {
        String script = lastScript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        int at = script == null ? -1 : script.lastIndexOf(prefix);
        if (at < 0) {
            return null;
        }
        JSONObject message = new JSONObject(script.substring(at + prefix.length(), script.length() - 2));
        return id.equals(message.optString("responseId")) ? message.opt("responseData") : null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
