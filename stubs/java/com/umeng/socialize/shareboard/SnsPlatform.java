// Stand-in for UMeng social SDK's share board entry (com.umeng.socialize.shareboard.SnsPlatform): one
// button of the board; mKeyword is its keyword, media its platform (null for a custom button).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public final String label;
    public final String mKeyword;
    public final SHARE_MEDIA media;

    public SnsPlatform(String label, String keyword, SHARE_MEDIA media) {
        this.label = label;
        this.mKeyword = keyword;
        this.media = media;
    }
}
