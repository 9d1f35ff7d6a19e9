/*
 * Lets Java and a page's JavaScript call named handlers in each other and get answers back. init
 * exposes a Java object to the page, and the script injected by onPageFinished sends JSON messages
 * through it. Those messages are posted to the main thread, where dispatch routes each one either
 * to a waiting ResponseCallback (it has a responseId) or to a registered RequestHandler.
 * Java-to-page messages go through send, which queues them in startupMessages until the script is
 * in place and evaluates them directly afterwards, so onPageFinished (called by
 * BaseBridgeWebViewClient) must run before anything reaches the page.
 */
package com.eldaza.pro.chezhu.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.base.log.L;

/**
 * WebView的JS桥：H5页面按名称调用原生注册的方法并得到回答，原生也可调用页面注册的方法。
 * 页面一侧是加载完成后注入的脚本 window.WebViewJavascriptBridge，消息以JSON经由
 * JS接口 {@link #INTERFACE_NAME} 送达原生，原生经 evaluateJavascript 回送页面。
 */
public class WVJBWebView extends WebView {

    public interface ResponseCallback {
        void callback(Object data);
    }

    /**
     * Handles one call from the page; data is null for a missing or JSON-null value, and calling
     * the callback sends nothing when the page gave no callbackId.
     */
    public interface RequestHandler {
        void request(Object data, ResponseCallback callback);
    }

    public static final String INTERFACE_NAME = "WVJBInterface";

    /**
     * Defines window.WebViewJavascriptBridge only once per page, since the opening check skips a
     * second injection. It keeps page handlers and pending page callbacks under 'js_'-numbered ids
     * and sends page messages as JSON strings through notice. When ready it fires a
     * WebViewJavascriptBridgeReady event.
     */
    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){" + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_'+(++uid);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var cb=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(d){"
            + "if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, RequestHandler> handlers = new HashMap<>();
    /**
     * Callbacks waiting for the page's answer, keyed by 'java_N' ids; each is removed when its
     * answer arrives, so it runs at most once and a repeated answer is dropped.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * JavascriptInterface methods run on a WebView background thread, so notice posts here and the
     * handler maps are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 页面脚本注入之前发出的消息，注入时一并送出 */
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void notice(final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }
        }, INTERFACE_NAME);
    }

    /**
     * Null names or handlers are ignored silently; registering under an existing name replaces the
     * earlier handler.
     */
    public void registerHandler(String handlerName, RequestHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, Object data, ResponseCallback responseCallback) {
        // The message is {handlerName, data} plus a callbackId only when a callback is given, so
        // the page can answer only then; ids count up as java_1, java_2 and so on. A JSON error is
        // logged and nothing is sent.
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            L.e("callHandler: " + e.getMessage());
            return;
        }
        send(message);
    }

    /** 页面开始加载：新页面还没有桥脚本 */
    void onPageStarted() {
        // A null list means the previous page already got the script, so a fresh list makes send
        // queue again until this page finishes; a non-null list keeps its pending messages for the
        // next injection.
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /** 页面加载完成：注入桥脚本并送出等待中的消息 */
    void onPageFinished() {
        // The script and every queued message are evaluated in one call, so queued messages run
        // after the bridge is defined and in the order they were sent; the list then becomes null
        // and later sends are evaluated at once.
        StringBuilder script = new StringBuilder(BRIDGE_SCRIPT);
        if (startupMessages != null) {
            for (String message : startupMessages) {
                script.append(toPageScript(message));
            }
            startupMessages = null;
        }
        evaluateJavascript(script.toString(), null);
    }

    private void send(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message.toString());
        } else {
            evaluateJavascript(toPageScript(message.toString()), null);
        }
    }

    /**
     * The message is JSON object text, which is also a valid JavaScript object literal, so it is
     * spliced in without quoting.
     */
    private static String toPageScript(String message) {
        return "WebViewJavascriptBridge._handleMessageFromJava(" + message + ");";
    }

    /** 处理页面送来的一条消息：对callHandler的回答，或对已注册方法的调用 */
    private void dispatch(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // A responseId marks the page answering an earlier callHandler; an unknown or
            // already-used id finds no callback and is dropped.
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                ResponseCallback callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.callback(valueOf(message, "responseData"));
                }
                return;
            }
            RequestHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                L.e("WVJB: no handler for " + message.optString("handlerName"));
                return;
            }
            // Without a callbackId the page expects no answer, so the responder below returns
            // without sending.
            final String callbackId = message.optString("callbackId", null);
            handler.request(valueOf(message, "data"), new ResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        return;
                    }
                    send(response);
                }
            });
        } catch (JSONException e) {
            L.e("WVJB: bad message " + json);
        }
    }

    /**
     * opt gives null for a missing key and JSONObject.NULL for an explicit null, and both become
     * Java null; nested objects and arrays come back as JSONObject and JSONArray.
     */
    private static Object valueOf(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == JSONObject.NULL ? null : value;
    }
}
