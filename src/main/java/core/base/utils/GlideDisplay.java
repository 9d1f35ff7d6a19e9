/*
 * Each method starts a Glide load into the given ImageView, using the view's own context.
 * displayDefaul adds light grey placeholder and error drawables and turns off Glide's transition
 * animation.
 */
package core.base.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 加载图片
 */
public class GlideDisplay {

    public static void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 加载时和失败时显示默认底色，不做渐变动画（可缩放的 PhotoView 用）
     */
    public static void displayDefaul(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .error(new ColorDrawable(Color.LTGRAY))
                .dontAnimate()
                .into(imageView);
    }
}
