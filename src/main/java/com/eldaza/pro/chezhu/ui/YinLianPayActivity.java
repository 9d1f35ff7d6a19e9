/*
 * Runs a UnionPay payment through `BaseYinLianPayUtils` using a transaction number (tn) from its
 * intent, and reports the outcome to a web page. `start()` saves the web bridge callback in a
 * static field before launching. `onActivityResult` lets `payUtils` turn the returned intent into
 * an integer code, maps that code to a `PayResponse` with flag, message and payType 2, and sends
 * it as fastjson text. `requestTn` can instead fetch a tn from a server on a worker thread and
 * hand it to `payUtils`.
 */
package com.eldaza.pro.chezhu.ui;

import request.RequestParams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.PayResponse;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.utils.yinlianutils.BaseYinLianPayUtils;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.utils.ABTextUtil;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.PatchManager;

public class YinLianPayActivity extends BaseActivity {

    /**
     * Shared between `requestTn`'s worker thread and the UI runnable it posts; stays null if the
     * fetch throws.
     */
    String responseData = null;
    private BaseYinLianPayUtils payUtils;

    private static final String BUNDLE_TN = "bundle_tn";
    /**
     * Static so that `start()`, which has no instance, can hand it to the launched activity. Each
     * `start()` call replaces the previous callback.
     */
    static WVJBWebView.ResponseCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        payUtils = new BaseYinLianPayUtils(this);
        Intent intent = getIntent();
        if (intent != null) {
            String tn = intent.getStringExtra(BUNDLE_TN);
            // Only a non-empty tn is passed on to `payUtils`.
            if (!ABTextUtil.isEmpty(tn)) {
                payUtils.setTn(tn);
            }
        }

    }

    /**
     * Builds an order request from an epoch-millisecond trade number and a fixed amount, downloads
     * it off the main thread, then on the UI thread takes "result" as the tn.
     */
    private void requestTn() {
        RequestParams params = new RequestParams();
        params.put("outTradeNo", "" + new Date().getTime());
        params.put("txnAmt", "0.02");
        final String url = "http://203.0.113.10:12001/basic/pay/union/prepareOrder" + params.build().toString();

        new Thread(new Runnable() {
            public void run() {
                try {
                    responseData = PatchManager.fetchText(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        L.e("data=" + responseData);
                        if (!ABTextUtil.isBlank(responseData)) {
                            L.e("获得tn数据成功=" + responseData);
                            try {
                                JSONObject j_data = new JSONObject(responseData);
                                String tnData = j_data.getString("result");
                                // A blank tn is ignored, and JSON errors are only printed, so
                                // neither reaches the user.
                                if (!ABTextUtil.isBlank(tnData)) {
                                    L.e("tn=" + tnData);
                                    payUtils.setTn(tnData);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            L.e("tn数据下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `payUtils` turns the returned intent into a code: -1 means failure, 1 success and 2
        // cancelled, as mapped below.
        int result = payUtils.setOnActivityResult(requestCode, resultCode, data);
        // Without a callback the outcome is handled by `payUtils` alone and nothing goes back to
        // the web page.
        if (callback != null) {
            PayResponse payResponse = new PayResponse();
            // For example, a code of 2 yields flag false with the cancel message. Any other code
            // leaves flag and message unset but is still sent with payType 2.
            if (result == -1) {
                payResponse.setFlag(false);
                payResponse.setMessage("支付失败");
            } else if (result == 1) {
                payResponse.setFlag(true);
                payResponse.setMessage("支付成功");
            } else if (result == 2) {
                payResponse.setFlag(false);
                payResponse.setMessage("用户取消了支付");
            }
            payResponse.setPayType(2);
            callback.callback(JSON.toJSONString(payResponse));
        }
    }

    /**
     * The callback must be stored before `go2Act`, because `onActivityResult` in the new instance
     * reads it from the static field.
     */
    public static void start(Context context, String tn, WVJBWebView.ResponseCallback responseCallback) {
        callback = responseCallback;
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TN, tn);
        go2Act(context, YinLianPayActivity.class, bundle);
    }
}
