/*
 * Turns text into a square black-and-white QR bitmap with ZXing and reports the outcome through a
 * callback, called on the caller's thread before generateQRCode returns; invalid input and encoder
 * failures go to onFailure, otherwise onSuccess receives the bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码图片生成（zxing）
 */
public class QRCodeUtils {

    public interface QRCodeCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * 把文字生成 width x width 的黑白二维码图片，结果交给 callback
     */
    public static void generateQRCode(String content, int width, QRCodeCallback callback) {
        if (content == null || content.length() == 0 || width <= 0) {
            callback.onFailure();
            return;
        }
        Bitmap bitmap;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
            // Size is read from the matrix rather than taken from width, since ZXing can return a
            // larger matrix when the code needs more modules than width pixels.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            callback.onFailure();
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess propagates instead of
        // turning into onFailure.
        callback.onSuccess(bitmap);
    }
}
