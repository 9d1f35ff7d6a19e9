/*
 * Creates a WeChat order as soon as it opens. It builds request parameters with a trade number
 * taken from the clock and a fixed fee, then fetches `AppUrls.WX_ORDER_URL` on a worker thread.
 * Back on the UI thread it pulls the "result" value out of the response, parses that as JSON using
 * WeChat's lowercase field names, and sends a `PayReq` through the SDK. The `responseData` field
 * passes the download from the worker thread to the UI runnable. Unlike `WXPayActivity`, this
 * screen stays open after sending.
 */
package com.eldaza.pro.chezhu.ui;

import request.RequestParams;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.eldaza.pro.chezhu.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.utils.ABTextUtil;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.PatchManager;

public class WxPayActivity2 extends BaseActivity {

    private IWXAPI wxApi;


    private Button payButton;

    /**
     * Written by the worker thread and read only in the runnable it posts afterwards; it stays
     * null when the fetch throws, which leads to the blank branch.
     */
    String responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        final RequestParams params = new RequestParams();

        // Uses the current epoch time in milliseconds as a decimal string, so trade numbers are
        // distinct only down to the millisecond.
        String outTradeNo = "" + new Date().getTime();
        L.e("outTradeNo=" + outTradeNo);
        params.put("outTradeNo", outTradeNo);
        params.put("totalFee", "0.01");
        params.put("feeType", "CNY");
        params.put("attach", "zjl");
        params.put("body", "车主帮－充值");
        // The base URL is joined directly to whatever `params.build()` renders.
        final String url = app.download.AppUrls.WX_ORDER_URL + params.build().toString();
        L.e("url=" + url);
        // The network call runs off the main thread, since Android rejects network access on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    responseData = PatchManager.fetchText(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Moves back to the UI thread because both the toast and `requestPay` touch UI.
                runOnUiThread(new Runnable() {
                    public void run() {
                        L.e("data=" + responseData);
                        if (!ABTextUtil.isBlank(responseData)) {
                            try {
                                JSONObject j_data = new JSONObject(responseData);
                                // A missing "result" key throws `JSONException`, which is toasted;
                                // the value is itself parsed again as JSON in `requestPay`.
                                String tnData = j_data.getString("result");

                                requestPay(tnData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(WxPayActivity2.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A blank or failed download is only logged, so the user sees nothing.
                            L.e("tn数据下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    public static void start(Context context) {
        go2Act(context, WxPayActivity2.class);
    }


    /**
     * 发起微信支付
     */
    private void requestPay(String info) {
        L.e("进来了");
        try {
            // Blank parameters show the server-error toast instead of trying to pay.
            if (!ABTextUtil.isBlank(info)) {
                Log.e("get server pay params:", info);
                JSONObject json = new JSONObject(info);
                if (null != json) {
                    //正常返回了，那么开始调起支付插件
                    PayReq req = new PayReq();
                    // `getString` throws for any missing key, which lands in the outer catch.
                    // Every one of these lowercase keys must therefore be present.
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    req.extData = "app data";
                    Toast.makeText(WxPayActivity2.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                    // No `finish()` here, so the screen remains after WeChat is invoked.
                    wxApi.sendReq(req);
                } else {
                    Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                    Toast.makeText(WxPayActivity2.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d("PAY_GET", "服务器请求错误");
                Toast.makeText(WxPayActivity2.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(WxPayActivity2.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
