/*
 * compress reads the image twice: first only its bounds, to choose a power-of-two sample size,
 * then its pixels at that size. It then writes the pixels as JPEG to a newly created temp file.
 */
package core.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ABImageUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * 压缩图片：长边缩到不超过 1280（按 2 的倍数采样），存成质量 80 的 JPEG 临时文件（应用缓存目录）
     *
     * @return 压缩后的文件
     * @throws IOException 不是图片或写不了文件
     */
    public static File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Example: for 4000x3000, 4000 > 1280 and 2000 > 1280, but 1000 is not, so the sample is 4
        // and the image decodes at about 1000x750. A file with no readable bounds leaves outWidth
        // at -1, so the sample stays 1 and the next decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            // Reported as an IOException so that callers handle unreadable images and write
            // failures in one catch.
            throw new IOException("not an image: " + path);
        }
        File file = File.createTempFile("compress", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // The bitmap is freed whether or not the write succeeded; after a failed write the
            // temp file is left in place.
            bitmap.recycle();
        }
        return file;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
