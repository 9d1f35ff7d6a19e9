/*
 * startAndCropOval passes the flag, colour resource ids and target size as extras, and onCreate
 * shows a hint in those colours and opens the gallery once. On return, crop reduces the image with
 * decode and draws its centred region, in the target aspect ratio, through an oval mask. It writes
 * the result as a PNG in the cache directory and posts that path as a SelectPhotoEvent; if the
 * crop fails it shows a toast instead. Cancelling posts nothing, and every result finishes the
 * screen.
 */
package core.base.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaza.pro.chezhu.R;

import core.base.photopicker.beans.SelectPhotoEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选一张图并裁剪：请系统图库选图，居中裁成 width x height 的椭圆（椭圆外透明），存成 PNG，
 * 以 SelectPhotoEvent(flag, 文件路径) 发到 EventBus
 */
public class SelectPhotoCropActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    /**
     * @param backgroundColor 本页底色（颜色资源）
     * @param textColor       本页文字颜色（颜色资源）
     */
    public static void startAndCropOval(Context context, String flag, int backgroundColor, int textColor, int width, int height) {
        Intent intent = new Intent(context, SelectPhotoCropActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("backgroundColor", backgroundColor);
        intent.putExtra("textColor", textColor);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.photos_crop_hint);
        // The extras hold colour resource ids, which are resolved here; without them the
        // background is white and the text black.
        hint.setBackgroundColor(ContextCompat.getColor(this, getIntent().getIntExtra("backgroundColor", android.R.color.white)));
        hint.setTextColor(ContextCompat.getColor(this, getIntent().getIntExtra("textColor", android.R.color.black)));
        setContentView(hint);
        // Only the first creation opens the gallery, so a recreated screen waits for the pending
        // result instead of opening a second one.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Width and height default to 100 pixels when the caller gave none.
            String path = crop(data.getData(), getIntent().getIntExtra("width", 100), getIntent().getIntExtra("height", 100));
            if (path != null) {
                EventBus.getDefault().post(new SelectPhotoEvent(getIntent().getStringExtra("flag"), path));
            } else {
                Toast.makeText(this, R.string.photos_crop_failed, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /**
     * @return 裁剪后的 PNG 文件路径，图片读不出或存不了为 null
     */
    private String crop(Uri uri, int width, int height) {
        Bitmap source = decode(uri, width, height);
        if (source == null) {
            return null;
        }
        // 居中取与目标同比例的最大区域
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        // Compares aspect ratios by cross-multiplying, with no division; the result is true when
        // the source is wider than the target. Example: a 4000x3000 source with a 100x100 target
        // gives 400000 > 300000, so the region is 3000 wide, from x=500 to x=3500, at full height.
        Rect from = srcW * height > srcH * width
                ? new Rect((srcW - srcH * width / height) / 2, 0, (srcW + srcH * width / height) / 2, srcH)
                : new Rect(0, (srcH - srcW * height / width) / 2, srcW, (srcH + srcW * height / width) / 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The oval is drawn first as the mask; with SRC_IN the bitmap below lands only where the
        // oval has alpha, which leaves the corners transparent.
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Scales the chosen region to exactly width x height; the anti-alias and filter flags
        // smooth both the oval edge and the scaling.
        canvas.drawBitmap(source, from, new Rect(0, 0, width, height), paint);
        source.recycle();
        try {
            // Each crop writes a new uniquely named file in the cache directory; nothing here
            // deletes earlier ones.
            File file = File.createTempFile("crop", ".png", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG keeps the transparent corners; being lossless, it ignores the quality value.
                result.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs whether the write succeeded or failed, so the result bitmap is always recycled.
            result.recycle();
        }
    }

    /**
     * 按 2 的倍数采样读图，采样后仍不小于目标尺寸
     */
    private Bitmap decode(Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, with no pixel memory; the stream is opened
            // a second time because this read consumes it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still be at least the target on
            // both sides. Example: 4000x3000 to 100x100 gives 2, 4, 8, 16 and stops, because
            // 3000/32 = 93 < 100, so the image decodes at about 250x187. An unreadable image
            // leaves outWidth at -1, so the sample stays 1 and the next decode returns null.
            while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            // SecurityException covers a URI the app may not read; both failures give null, which
            // crop reports as a failed crop.
            return null;
        }
    }
}
