/*
 * Drives ShareDialogUtils' share boards under Robolectric. Each test opens a board and clicks an
 * item on the latest AlertDialog. It then inspects the intent started for result and sends a
 * result code back through UMShareAPI.onActivityResult. Finally it reads the toast that the result
 * produces. The share content lives in static ShareDataEvent fields, so it is set fresh in setUp.
 * Whether WeChat counts as installed depends on registering its package with the shadow
 * PackageManager.
 */
package com.eldaza.pro.chezhu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.eldaza.pro.chezhu.event.ShareDataEvent;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Share boards of ShareDialogUtils on the UMeng stand-in; the platform's app answers as the test plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareDialogUtilsTest {
    private Activity activity;
    /**
     * ShareDialogUtils is built with this same instance, and results are fed back through it, so
     * they reach the share that was started.
     */
    private UMShareAPI api;
    private ShareDialogUtils share;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = UMShareAPI.get(activity);
        share = new ShareDialogUtils(activity, api);
        // These fields are static and persist across tests in one JVM. Each test therefore depends
        // on setUp resetting them, because the first test overwrites imageurl partway through.
        ShareDataEvent.title = "车主帮";
        ShareDataEvent.text = "洗车五折";
        ShareDataEvent.url = "http://127.0.0.1/h5/share.html";
        ShareDataEvent.imageurl = "http://127.0.0.1/h5/share.png";
        // A small 8x8 bitmap is enough to check that this same object becomes the "image" extra
        // when no image URL is usable.
        ShareDataEvent.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void share_wechatBoardOfThePage_sendsContentToWeChat_outcomeToasted() {
        // The package must be registered before the click. Without it the share fails immediately
        // and starts no intent, as the second test shows.
        installWeChat();
        share.fromUMengWXShare(new ShareDataEvent());
        // The WeChat board has two items: index 0 is WeChat and index 1 is WeChat Moments.
        assertEquals(Arrays.asList("微信", "微信朋友圈"), board());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", sent.intent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("车主帮", sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The title goes in EXTRA_SUBJECT, while EXTRA_TEXT joins the share text and the page URL
        // with a newline.
        assertEquals("洗车五折\nhttp://127.0.0.1/h5/share.html", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://127.0.0.1/h5/share.png", sent.intent.getStringExtra("image_url"));
        // RESULT_OK, delivered for the request code of the started intent, becomes the success
        // toast named for WeChat.
        api.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        // no image URL: the bitmap goes; WeChat Moments answers cancelled
        ShareDataEvent.imageurl = " ";
        // A single space counts as no image URL, so a blank string is treated like an absent one.
        share.fromUMengWXShare(new ShareDataEvent());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNull(sent.intent.getStringExtra("image_url"));
        assertEquals(ShareDataEvent.bitmap, sent.intent.getParcelableExtra("image"));
        // RESULT_CANCELED gives the cancel toast, and that toast names Moments, the platform
        // actually chosen, not WeChat.
        api.onActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("微信朋友圈分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share_fivePlatformBoard_absentWeChatFails_customButtonOnlyToasts_otherButtonSendsTextOnly() {
        share.fromUMengShare(new ShareDataEvent());
        // The five-platform board lists Weibo, QQ, QQ Zone, WeChat and Moments in that order, so
        // index 4 is Moments.
        assertEquals(Arrays.asList("新浪微博", "QQ", "QQ空间", "微信", "微信朋友圈"), board());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // WeChat is not installed in this test, so the click yields the failure toast and no
        // intent is started at all.
        assertEquals("微信朋友圈分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        share.fromCustomShare(new ShareDataEvent());
        // The custom board adds a sixth item after the five platforms.
        assertEquals(6, board().size());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        // The sixth item only shows its toast and starts nothing.
        assertEquals("自定义按钮", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Installing WeChat partway through the test changes the outcome of the next board opened
        // in the same test.
        installWeChat();
        share.fromCustomShare(new ShareDataEvent());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // On the custom board only the plain text is sent. No URL is appended, there is no
        // subject, and neither image extra is present.
        assertEquals("洗车五折", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(sent.intent.hasExtra("image_url") || sent.intent.hasExtra("image"));
        assertNull(sent.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // RESULT_FIRST_USER is neither OK nor CANCELED, and it is reported as a failure.
        api.onActivityResult(sent.requestCode, Activity.RESULT_FIRST_USER, null);
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the item labels of the most recently shown AlertDialog, so it must be called after the
     * board opens and before any other dialog appears.
     */
    private java.util.List<String> board() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String[] labels = new String[shadowOf(dialog).getItems().length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = shadowOf(dialog).getItems()[i].toString();
        }
        return Arrays.asList(labels);
    }

    /**
     * Registers a bare PackageInfo for com.tencent.mm. The package name alone is enough for WeChat
     * to be seen as installed.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
