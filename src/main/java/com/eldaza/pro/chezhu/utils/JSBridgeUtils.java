/*
 * Registers a bridge handler that tells the page whether an app package is installed, choosing the
 * package from a numeric type.
 */
package com.eldaza.pro.chezhu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.utils.maputils.ConstantsPackageInfo;

/**
 * 供H5查询第三方客户端是否安装
 */
public class JSBridgeUtils {

    /**
     * 注册查询客户端是否安装的方法
     *
     * @param type 1：微信，2：QQ，3：微博
     */
    public static void registerHandlerIsInstalled(final Context context, WVJBWebView webView, String handlerName, final int type) {
        webView.registerHandler(handlerName, new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback callback) {
                // Types 1 and 2 pick their own packages; any other value, not just 3, falls
                // through to SINA_PACKAGE_NAME.
                String packageName = type == 1 ? ConstantsPackageInfo.WX_PACKAGE_NAME
                        : type == 2 ? ConstantsPackageInfo.QQ_PACKAGE_NAME : ConstantsPackageInfo.SINA_PACKAGE_NAME;
                // The answer is a Boolean, and the request data is ignored.
                callback.callback(isInstalled(context, packageName));
            }
        });
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, ConstantsPackageInfo.WX_PACKAGE_NAME);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that becomes false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
