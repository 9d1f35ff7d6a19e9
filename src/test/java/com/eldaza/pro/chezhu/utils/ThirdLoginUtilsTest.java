/*
 * Exercises ThirdLoginUtils.loginByThirdAuth for WeChat, QQ and Weibo. For an installed platform,
 * the login starts an ACTION_AUTH intent for result. The test answers it through the shared
 * UMShareAPI's onActivityResult and checks both the toast and the stored authorisation. If the
 * platform's app is absent, the login fails at once. A repeat login for an authorised platform
 * first removes the old authorisation, and only asks again after the main looper runs the Handler
 * given to ThirdLoginUtils.
 */
package com.eldaza.pro.chezhu.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party login through the UMeng stand-in: the platform's app answers as the test plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ThirdLoginUtilsTest {
    private Activity activity;
    private UMShareAPI api;
    private ThirdLoginUtils login;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = UMShareAPI.get(activity);
        // The repeat-login request is posted to this main-looper Handler, so the test must idle
        // the main looper to see it.
        login = new ThirdLoginUtils(activity, api, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void login_wechat_getsUserInfo_secondLoginDeletesOldAuthFirst() {
        install("com.tencent.mm");
        login.loginByThirdAuth(ThirdLoginUtils.Login_WX);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", asked.intent.getPackage());
        assertEquals(UMShareAPI.ACTION_AUTH, asked.intent.getAction());
        // The uid extra becomes the user-info map, which is shown as a toast in its toString form.
        api.onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().putExtra("uid", "u1"));
        assertEquals("{uid=u1}", ShadowToast.getTextOfLatestToast());
        assertTrue(api.isAuthorize(activity, SHARE_MEDIA.WEIXIN));

        // On the second login the old WeChat authorisation is removed at once, and no new request
        // has been started yet.
        login.loginByThirdAuth(ThirdLoginUtils.Login_WX);
        assertFalse(api.isAuthorize(activity, SHARE_MEDIA.WEIXIN));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Idling delivers the posted step that starts the fresh authorisation request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void login_absentQqFails_weiboCancelledByUser_notSignedIn() {
        // QQ is not installed, so the fail toast appears and no intent is started.
        login.loginByThirdAuth(ThirdLoginUtils.Login_QQ);
        assertEquals("get fail", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        install("com.sina.weibo");
        login.loginByThirdAuth(ThirdLoginUtils.Login_SINA);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        // A cancelled answer gives the cancel toast and records no authorisation.
        api.onActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("get cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(api.isAuthorize(activity, SHARE_MEDIA.SINA));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the package name is needed for the platform's app to count as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
