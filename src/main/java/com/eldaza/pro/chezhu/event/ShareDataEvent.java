package com.eldaza.pro.chezhu.event;

import android.graphics.Bitmap;

/**
 * What to share next. The fields are static: the screens set them and ShareDialogUtils reads them.
 * The image is imageurl when set, else bitmap.
 */
public class ShareDataEvent {
    public static String title;
    public static String text;
    public static String url;
    public static String imageurl;
    public static Bitmap bitmap;
}
