// Stand-in for UMeng social SDK's share board entry (com.umeng.socialize.shareboard, shortened name
// b_2): one button of the board; b is its keyword, media its platform (null for a custom button).
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class b_2 {
    public final String label;
    public final String b;
    public final SHARE_MEDIA media;

    public b_2(String label, String keyword, SHARE_MEDIA media) {
        this.label = label;
        this.b = keyword;
        this.media = media;
    }
}
