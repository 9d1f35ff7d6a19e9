/*
 * Runs one Alipay payment for a page. start stores the page's callback in a static field and opens
 * this activity with the order string, and onCreate pays on a worker thread. answer then runs back
 * on the UI thread, sends a PayResponse JSON string to the callback and closes the activity.
 */
package com.eldaza.pro.chezhu.ui;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.PayResponse;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;

import core.base.application.BaseActivity;

/**
 * 支付宝支付：把 H5 给的订单串交给支付宝，结果以 PayResponse（payType 1）回给 H5
 */
public class AliPayActivity extends BaseActivity {

    private static final String BUNDLE_ORDER = "bundle_order";
    /**
     * Static so that it survives from start to onCreate; a later start replaces it, so only the
     * latest caller is answered.
     */
    static WVJBWebView.ResponseCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        final String orderString = getIntent().getStringExtra(BUNDLE_ORDER);
        // 支付宝的支付调用会一直等到支付结束，放在子线程
        new Thread(new Runnable() {
            public void run() {
                final String result = new PayTask(AliPayActivity.this).pay(orderString);
                runOnUiThread(new Runnable() {
                    public void run() {
                        answer(result);
                    }
                });
            }
        }).start();
    }

    private void answer(String result) {
        if (callback != null) {
            PayResponse payResponse = new PayResponse();
            // Only an exact SUCCESS or CANCEL gets its own message; any other result, null
            // included, is reported as a failure.
            if (PayTask.SUCCESS.equals(result)) {
                payResponse.setFlag(true);
                payResponse.setMessage("支付成功");
            } else if (PayTask.CANCEL.equals(result)) {
                payResponse.setFlag(false);
                payResponse.setMessage("用户取消了支付");
            } else {
                payResponse.setFlag(false);
                payResponse.setMessage("支付失败");
            }
            payResponse.setPayType(1);
            callback.callback(JSON.toJSONString(payResponse));
        }
        // The activity closes even when no callback was set.
        finish();
    }

    public static void start(Context context, String orderString, WVJBWebView.ResponseCallback responseCallback) {
        callback = responseCallback;
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ORDER, orderString);
        go2Act(context, AliPayActivity.class, bundle);
    }
}
