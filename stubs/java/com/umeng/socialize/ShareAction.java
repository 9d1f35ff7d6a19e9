// Stand-in for UMeng social SDK's share builder (com.umeng.socialize.ShareAction): share() sends the
// title, text, image and link to one platform's app (an ACTION_SEND intent through UMShareAPI);
// open() shows the share board, a list dialog of the display list plus the added buttons. A click on
// the board goes to the board callback when one is set, otherwise it shares to the clicked platform.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    /** showWord and icon are resource names (a missing string shows the name itself); keyword is SnsPlatform.mKeyword. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(id != 0 ? activity.getString(id) : showWord, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void share() {
        if (platform == null) {
            return;
        }
        String body = text == null ? targetUrl : targetUrl == null ? text : text + "\n" + targetUrl;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
        if (media != null) {
            media.putInto(intent);
        }
        UMShareAPI.get(activity).share(activity, platform, intent, callback);
    }

    public void open() {
        final List<SnsPlatform> items = new ArrayList<SnsPlatform>();
        for (SHARE_MEDIA m : displayList) {
            items.add(new SnsPlatform(m.label, m.name(), m));
        }
        items.addAll(buttons);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).label;
        }
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform item = items.get(which);
                if (boardListener != null) {
                    boardListener.onclick(item, item.media);
                } else if (item.media != null) {
                    platform = item.media;
                    share();
                }
            }
        }).show();
    }
}
