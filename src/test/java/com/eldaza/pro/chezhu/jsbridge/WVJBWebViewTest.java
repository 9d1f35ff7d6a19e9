/*
 * Tests the WVJBWebView bridge by playing the page side by hand: page messages go in through the
 * registered JavaScript interface's notice method, and whatever the bridge sends back is read as
 * the last JavaScript the WebView evaluated. A single echo handler, registered fresh for each
 * test, records what it receives, so tests can count calls.
 */
package com.eldaza.pro.chezhu.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The bridge's own rules, with the page played through its JS interface. */
@RunWith(RobolectricTestRunner.class)
public class WVJBWebViewTest {

    private WVJBWebView webView;
    private final List<Object> requests = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WVJBWebView(activity);
        webView.setWebViewClient(new BaseBridgeWebViewClient(webView));
        // Answers each call with its data prefixed by echo:, which the tests look for in the
        // response script.
        webView.registerHandler("echo", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                requests.add(data);
                callback.callback("echo:" + data);
            }
        });
    }

    private void fromPage(String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        // Lets the public method be invoked even if the interface object's class is not public.
        notice.setAccessible(true);
        notice.invoke(bridge, json);
        // Lets any work the call queued on the main looper run before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void messagesBeforeTheScriptWaitAndGoOutWithIt() {
        webView.callHandler("first", "a", null);
        webView.callHandler("second", "b", null);
        // Before the page has finished loading no script has been evaluated yet: both calls are
        // held back.
        assertEquals(null, lastScript());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://app-user.example/");
        String script = lastScript();
        assertTrue(script.startsWith(WVJBWebView.BRIDGE_SCRIPT));
        // Both queued messages go out in the same script as the bridge code, in the order they
        // were called.
        assertTrue(script.indexOf("\"first\"") < script.indexOf("\"second\""));
    }

    @Test
    public void severalCallsInARowAreEachAnsweredAndUnknownNamesAreNot() throws Exception {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://app-user.example/");
        fromPage("{\"handlerName\":\"echo\",\"data\":\"1\",\"callbackId\":\"js_1\"}");
        assertTrue(lastScript().contains("\"responseId\":\"js_1\",\"responseData\":\"echo:1\""));
        fromPage("{\"handlerName\":\"echo\",\"data\":\"2\",\"callbackId\":\"js_2\"}");
        assertTrue(lastScript().contains("\"responseId\":\"js_2\",\"responseData\":\"echo:2\""));

        fromPage("{\"handlerName\":\"nope\",\"data\":\"3\",\"callbackId\":\"js_3\"}");
        // An unknown handler name gets no response script and never reaches the echo handler, so
        // only the two echo calls are recorded.
        assertFalse(lastScript().contains("js_3"));
        assertEquals(2, requests.size());
    }

    @Test
    public void thePagesAnswerReachesTheCallback() throws Exception {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://app-user.example/");
        final List<Object> answers = new ArrayList<>();
        webView.callHandler("getPlatform", "android", new WVJBWebView.ResponseCallback() {
            @Override
            public void callback(Object data) {
                answers.add(data);
            }
        });
        // Takes the JSON between the first opening parenthesis and the last two characters of the
        // call script and reads the id the page must answer with.
        String callbackId = new JSONObject(lastScript().substring(lastScript().indexOf('(') + 1,
                lastScript().length() - 2)).getString("callbackId");
        fromPage("{\"responseId\":\"" + callbackId + "\",\"responseData\":\"ok\"}");
        // A second answer with the same id must not reach the callback again.
        fromPage("{\"responseId\":\"" + callbackId + "\",\"responseData\":\"again\"}");
        assertEquals(1, answers.size());
        assertEquals("ok", answers.get(0));
    }
}
