/*
 * Opens Umeng share actions for an Activity and reports how they end with toasts. Each public
 * method builds a ShareAction whose title, text, image and link are read from the static fields of
 * ShareDataEvent. It then either shares straight to one platform or opens a board that lists
 * several platforms. This instance is the callback on each action that actually shares, so
 * onResult, onError and onCancel run for shares started by any of these methods. Those callbacks
 * show toasts only for the WeChat, WeChat Moments and WeChat favourite platforms.
 */
package com.eldaza.pro.chezhu.utils;

import android.app.Activity;
import android.widget.Toast;

import com.eldaza.pro.chezhu.event.ShareDataEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import core.base.utils.ABTextUtil;

/**
 * 分享工具类
 *
 */
public class ShareDialogUtils implements UMShareListener {
    /**
     * Activity on which every ShareAction, UMImage and toast in this class is built.
     */
    private Activity activity;
    private final UMShareAPI umShareAPI;

    public ShareDialogUtils(Activity activity, UMShareAPI mShareAPI) {
        this.activity = activity;
        this.umShareAPI = mShareAPI;

    }

    /**
     * share directly to a single platform
     *
     * @param share_media
     * @param shareDataEvent
     */

    public void formSinglePlatShare(SHARE_MEDIA share_media, ShareDataEvent shareDataEvent) {
        // setPlatform skips the board and share() sends at once to the given platform; the outcome
        // comes back to this object's listener methods.
        new ShareAction(activity).setPlatform(share_media).setCallback(this)
                .withTitle(ShareDataEvent.title)
                .withText(ShareDataEvent.text)
                .withMedia(new UMImage(activity, ShareDataEvent.imageurl))
                .withTargetUrl(ShareDataEvent.url)
                .share();
    }

    /**
     * uMeng 自己的对话框
     * @param shareDataEvent
     */
    public void fromUMengShare(ShareDataEvent shareDataEvent) {
        // open() shows Umeng's own board limited to these five platforms, and the platform the
        // user picks receives the content prepared here.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(ShareDataEvent.title)
                .withText(ShareDataEvent.text)
                .withMedia(new UMImage(activity, ShareDataEvent.imageurl))
                .withTargetUrl(ShareDataEvent.url)
                .setCallback(this).open();
    }

    public void fromUMengWXShare(ShareDataEvent shareDataEvent) {
        ShareAction share = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);

          share.withTitle(ShareDataEvent.title);
          share.withText(ShareDataEvent.text);

        // The image address wins; the in-memory bitmap of ShareDataEvent is used only when the
        // address is blank, so if both are set the bitmap is ignored.
        if (!ABTextUtil.isBlank(ShareDataEvent.imageurl)) {
            share.withMedia(new UMImage(activity, ShareDataEvent.imageurl));
        } else {
            share.withMedia(new UMImage(activity, ShareDataEvent.bitmap));
        }
        share.withTargetUrl(ShareDataEvent.url);
        share.setCallback(this);
        share.open();
    }

    public void fromUMengShareBitmap(ShareDataEvent shareDataEvent) {
        // Same five-platform board as fromUMengShare, except that the image is always the bitmap
        // held in ShareDataEvent rather than an address.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(ShareDataEvent.title)
                .withText(ShareDataEvent.text)
                .withMedia(new UMImage(activity, ShareDataEvent.bitmap))
                .withTargetUrl(ShareDataEvent.url)
                .setCallback(this).open();
    }

    /**
     *  自定义dialog
     * @param shareDataEvent
     */
    public void fromCustomShare(final ShareDataEvent shareDataEvent) {

        // Adds an extra button beside the five platforms. No content is attached to this outer
        // action, so the click listener alone decides what happens after a tap.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_sharebutton_custom",
                        "umeng_sharebutton_custom", "info_icon_1",
                        "info_icon_1")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform,
                                        SHARE_MEDIA share_MEDIA) {
                        // The custom button is recognised by the keyword passed as the first
                        // argument of addButton; tapping it only shows a toast.
                        if (snsPlatform.mKeyword
                                .equals("umeng_sharebutton_custom")) {
                            Toast.makeText(activity,
                                    "自定义按钮",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // For a real platform, a fresh action shares the text alone, without
                            // title, image or link, to the platform the user tapped.
                            new ShareAction(activity)
                                    .withText(ShareDataEvent.text)
                                    .setPlatform(share_MEDIA)
                                    .setCallback(
                                            ShareDialogUtils.this)
                                    .share();
                        }
                    }
                }).open();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat", "platform" + platform);
        // Platforms are compared by enum name. Only the three WeChat targets get a success toast;
        // any other platform is only logged above.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(activity, "微信收藏成功", Toast.LENGTH_SHORT).show();
        } else if (platform.name().equals("WEIXIN")) {
            Toast.makeText(activity, "微信分享成功", Toast.LENGTH_SHORT).show();

        } else if (platform.name().equals("WEIXIN_CIRCLE")) {
            Toast.makeText(activity, "微信朋友圈分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(activity, "微信收藏失败", Toast.LENGTH_SHORT).show();
        } else if (platform.name().equals("WEIXIN")) {
            Toast.makeText(activity, "微信分享失败", Toast.LENGTH_SHORT).show();

        } else if (platform.name().equals("WEIXIN_CIRCLE")) {
            Toast.makeText(activity, "微信朋友圈分享失败", Toast.LENGTH_SHORT).show();
        }
        // The cause is logged only when one is supplied, so a null throwable is skipped rather
        // than dereferenced.
        if (t != null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

        // Mirrors onResult: a toast for the three WeChat targets and nothing for any other
        // platform.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(activity, "微信收藏取消", Toast.LENGTH_SHORT).show();
        } else if (platform.name().equals("WEIXIN")) {
            Toast.makeText(activity, "微信分享取消", Toast.LENGTH_SHORT).show();

        } else if (platform.name().equals("WEIXIN_CIRCLE")) {
            Toast.makeText(activity, "微信朋友圈分享取消", Toast.LENGTH_SHORT).show();
        }
    }
}
