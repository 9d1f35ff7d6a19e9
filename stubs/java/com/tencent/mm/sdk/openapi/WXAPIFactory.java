// Stand-in for the old WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory).
// The IWXAPI it makes only talks to a WeChat app installed on the device (package com.tencent.mm):
// the support level is read from the meta-data of WeChat's manifest, a pay request is sent to WeChat
// as an intent. Nothing is paid here; the outcome belongs to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static final String WX_PACKAGE = "com.tencent.mm";
    /** meta-data (int) in WeChat's manifest giving the pay API level it supports */
    public static final String META_SUPPORT_API = "com.tencent.mm.support_api";
    /** action of the intent that carries a pay request to WeChat */
    public static final String ACTION_PAY = "com.tencent.mm.action.PAY";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(WX_PACKAGE, PackageManager.GET_META_DATA);
                    return info.metaData == null ? 0 : info.metaData.getInt(META_SUPPORT_API, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }

            @Override
            public boolean sendReq(PayReq req) {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent(ACTION_PAY).setPackage(WX_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", req.appId)
                        .putExtra("partnerId", req.partnerId).putExtra("prepayId", req.prepayId)
                        .putExtra("nonceStr", req.nonceStr).putExtra("timeStamp", req.timeStamp)
                        .putExtra("packageValue", req.packageValue).putExtra("sign", req.sign)
                        .putExtra("extData", req.extData);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
