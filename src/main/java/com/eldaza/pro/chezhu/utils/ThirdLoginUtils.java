/*
 * Runs third-party login through Umeng for QQ, WeChat or Sina Weibo and shows the fetched profile
 * in a toast. loginByThirdAuth maps a Login_ constant to a platform and stores it in the shared
 * platformType field. If that platform is already authorised, it calls cancelByAuth, and the
 * delete listener then posts a fresh profile request through the handler. Otherwise it requests
 * the profile at once. Both paths end in umAuthListener, which receives the user data map.
 */
package com.eldaza.pro.chezhu.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import core.base.log.L;

import java.util.Map;

/**
 * 第三方登录
 */
public class ThirdLoginUtils {
    private static final String TAG = ThirdLoginUtils.class.getSimpleName();
    public static final int Login_DEF = 1;
    public static final int Login_QQ = 2;
    public static final int Login_WX = 3;
    public static final int Login_SINA = 4;

    private UMShareAPI mShareAPI = null;
    // 存入sp 的key
    public static final String SP_ACCOUNT = "account";
    public static final String SP_NAME = "name";
    public static final String SP_ACCOUNT_TYPE = "accountType";
    public static final String SP_USERICO = "userIco";

    /**
     * Platform chosen by the latest call. Both listeners read it again when they re-request the
     * profile, so a later login call changes which platform a pending callback asks for.
     */
    SHARE_MEDIA platformType = null;
    public Activity activity;
    /**
     * Looper on whose thread the profile request is issued again after the old authorisation is
     * removed.
     */
    Handler handler;

    public ThirdLoginUtils(Activity activity, UMShareAPI shareAPI, Handler handler) {
        this.activity = activity;
        this.mShareAPI = shareAPI;
        this.handler = handler;
    }


    /**
     * login
     * 已授权时先删除授权，删除成功后再重新获取用户信息
     */
    public void loginByThirdAuth( int which) {
        // Any other value, including Login_DEF, leaves platformType as an earlier call set it. On
        // a first call it stays null, so nothing is requested.
        if (which==Login_QQ){
            platformType=SHARE_MEDIA.QQ;
        }else if (which==Login_WX){
            platformType=SHARE_MEDIA.WEIXIN;
        }else if (which==Login_SINA){
            platformType=SHARE_MEDIA.SINA;
        }
        if (platformType!=null){
            // An already authorised platform is de-authorised first, so the profile is fetched
            // through a new authorisation.
            if (mShareAPI.isAuthorize(activity, platformType)) {
                cancelByAuth(which);
            } else {
                mShareAPI.getPlatformInfo(activity, platformType, umAuthListener);
            }
        }
    }
    /**
     * cancel auth认证
     */

    public void cancelByAuth(int which) {
        // Called directly, this also removes authorisation and, once removal succeeds, still
        // starts a new profile fetch through umdelAuthListener.
        if (which==Login_QQ){
            platformType=SHARE_MEDIA.QQ;
        }else if (which==Login_WX){
            platformType=SHARE_MEDIA.WEIXIN;
        }else if (which==Login_SINA){
            platformType=SHARE_MEDIA.SINA;
        }
        if (platformType!=null){
            mShareAPI.deleteOauth(activity, platformType, umdelAuthListener);
        }

    }

    /**
     * auth callback interface
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                Log.d("auth callbacl", "getting data");
                Toast.makeText(activity.getApplicationContext(), data.toString(), Toast.LENGTH_SHORT).show();
                L.e("thirdUserInfo:"+data.keySet());
                // 返回空数据时重新获取用户信息
                if (data.toString().equals("{}")) {
                    if (platformType != null) {
                        mShareAPI.getPlatformInfo(activity, platformType, umAuthListener);
                    }
                }

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            Toast.makeText(activity.getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(activity.getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
        }
    };


    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            L.e("删除平台授权成功");
           // The new profile request is posted to the handler rather than made inside the delete
           // callback itself.
           handler.post(new Runnable() {
               @Override
               public void run() {
                   if (platformType != null) {
                       mShareAPI.getPlatformInfo(activity, platformType, umAuthListener);
                   }
               }
           });
        }

        // If the delete fails or is cancelled, no profile request follows, so the login flow ends
        // with only a log line.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            L.e("删除平台授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            L.e("取消删除平台授权");
        }
    };
}
