// Stand-in for UMeng social SDK's entry point (com.umeng.socialize.UMShareAPI): share and sign-in
// through the platform's own app (the package SHARE_MEDIA names). A platform whose app is not installed
// answers onError at once. An installed app is started for a result; the activity passes its
// onActivityResult on to onActivityResult here: RESULT_OK completes (a sign-in takes the returned
// extras as the user info), RESULT_CANCELED cancels, any other code is an error. Nobody is signed in
// until the platform's app answers so; isAuthorize then holds until deleteOauth.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    public static final int REQUEST_SHARE = 0x7a01;
    public static final int REQUEST_AUTH = 0x7a02;
    public static final String ACTION_AUTH = "com.umeng.socialize.action.AUTH";
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;
    private final Context app;
    /**
     * Kept only in memory, so sign-ins are forgotten when the process ends or get makes a new
     * instance; the UMeng SDK keeps platform authorizations across launches.
     */
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private SHARE_MEDIA sharePlatform;
    private UMShareListener shareListener;
    private SHARE_MEDIA authPlatform;
    private UMAuthListener authListener;

    private UMShareAPI(Context app) {
        this.app = app;
    }

    /** One instance per application. */
    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new UMShareAPI(app);
        }
        return instance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Intent intent = new Intent(ACTION_AUTH);
        Throwable error = start(activity, platform, intent, REQUEST_AUTH);
        if (error != null) {
            listener.onError(platform, ACTION_GET_INFO, error);
        } else {
            authPlatform = platform;
            authListener = listener;
        }
    }

    void share(Activity activity, SHARE_MEDIA platform, Intent intent, UMShareListener listener) {
        Throwable error = start(activity, platform, intent, REQUEST_SHARE);
        if (error != null) {
            if (listener != null) {
                listener.onError(platform, error);
            }
        } else {
            sharePlatform = platform;
            shareListener = listener;
        }
    }

    private static Throwable start(Activity activity, SHARE_MEDIA platform, Intent intent, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new Throwable(platform.label + " is not installed");
        }
        intent.setPackage(platform.appPackage).putExtra("platform", platform.name());
        try {
            activity.startActivityForResult(intent, requestCode);
            return null;
        } catch (ActivityNotFoundException e) {
            return e;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && shareListener != null) {
            UMShareListener l = shareListener;
            shareListener = null;
            if (resultCode == Activity.RESULT_OK) {
                l.onResult(sharePlatform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                l.onCancel(sharePlatform);
            } else {
                l.onError(sharePlatform, new Throwable("share failed: " + resultCode));
            }
        } else if (requestCode == REQUEST_AUTH && authListener != null) {
            UMAuthListener l = authListener;
            authListener = null;
            if (resultCode == Activity.RESULT_OK) {
                Map<String, String> info = new HashMap<String, String>();
                Bundle extras = data == null ? null : data.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        info.put(key, String.valueOf(extras.get(key)));
                    }
                }
                authorized.add(authPlatform);
                l.onComplete(authPlatform, ACTION_GET_INFO, info);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                l.onCancel(authPlatform, ACTION_GET_INFO);
            } else {
                l.onError(authPlatform, ACTION_GET_INFO, new Throwable("sign-in failed: " + resultCode));
            }
        }
    }
}
