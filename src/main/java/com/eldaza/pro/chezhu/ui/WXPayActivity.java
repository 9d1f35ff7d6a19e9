/*
 * Takes a JSON string of WeChat payment parameters from its launch intent and parses it with
 * fastjson into `PayModel.WxBean`. It copies those fields into a `PayReq`, hands the request to
 * the WeChat SDK and closes itself. `start()` is the entry point: it packs the string under
 * `BUNDLE_INFO`, and `init()` reads it back and calls `requestPay`. A separate button shows
 * whether the installed WeChat reports a high enough support API level.
 */
package com.eldaza.pro.chezhu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.PayModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.utils.ABTextUtil;

public class WXPayActivity extends BaseActivity {

    private IWXAPI wxApi;
    /**
     * Extra key that `start()` writes and `init()` reads for the payment JSON.
     */
    private static final String BUNDLE_INFO = "bundle_info";


    private Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        init();
    }


    private void init() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        payButton = (Button) findViewById(R.id.appay_btn);
        Button checkButton = (Button) findViewById(R.id.check_pay_btn);

        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkPayStatus();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String info = intent.getStringExtra(BUNDLE_INFO);
            // A missing or empty extra skips payment entirely, leaving the screen open with only
            // the check button.
            if (!ABTextUtil.isEmpty(info)) {
                requestPay(info);
            }
        }
    }

    /**
     * Toasts the literal text "true" or "false" from comparing WeChat's reported support API level
     * against a fixed threshold.
     */
    private void checkPayStatus() {
        /*检查已安装的微信是否支持支付接口*/
        Toast.makeText(WXPayActivity.this, String.valueOf(wxApi.getWXAppSupportAPI() >= 570425345), Toast.LENGTH_SHORT).show();
    }

    public static void start(Context context, String info) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_INFO, info);
        go2Act(context, WXPayActivity.class, bundle);
    }

    /**
     * 发起微信支付
     */
    private void requestPay(String info) {
        L.e("进来了");
        try {
            // `init` only filtered empty strings, so a whitespace-only extra reaches this branch
            // and gets the server-error toast.
            if (!ABTextUtil.isBlank(info)) {
                //解析服务器返回的参数
                Log.e("get server pay params:", info);
                // Malformed JSON throws here and is reported by the catch below; a null bean only
                // writes a debug log and shows no toast.
                PayModel.WxBean wxBean = JSON.parseObject(info, PayModel.WxBean.class);
                if (null != wxBean) {
                    //正常返回了，那么开始调起支付插件
                    PayReq req = new PayReq();
                    req.appId = wxBean.getAppId();
                    req.partnerId = wxBean.getPartnerId();
                    req.prepayId = wxBean.getPrepayId();
                    req.nonceStr = wxBean.getNonceStr();
                    req.timeStamp = wxBean.getTimeStamp();
                    req.packageValue = wxBean.get_Package();
                    req.sign = wxBean.getSign();
                    // `extData` is a fixed string, so it carries nothing order-specific.
                    req.extData = "app data";
                    Toast.makeText(WXPayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                    wxApi.sendReq(req);
                    // Finishing right after `sendReq` means this screen waits for no reply from
                    // WeChat.
                    finish();
                } else {
                    Log.d("PAY_GET", "返回错误");
                }

            } else {
                Log.d("PAY_GET", "服务器请求错误");
                Toast.makeText(WXPayActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any parse or SDK exception ends up here and is shown to the user with its message.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(WXPayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
