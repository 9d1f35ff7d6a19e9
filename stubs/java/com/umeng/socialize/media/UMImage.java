// Stand-in for UMeng social SDK's share image (com.umeng.socialize.media.UMImage):
// the image of a share, given as a URL or as a bitmap, put into the intent that goes to the platform.
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class UMImage {
    public final String url;
    public final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    public void putInto(Intent intent) {
        if (url != null) {
            intent.putExtra("image_url", url);
        } else if (bitmap != null) {
            intent.putExtra("image", bitmap);
        }
    }
}
