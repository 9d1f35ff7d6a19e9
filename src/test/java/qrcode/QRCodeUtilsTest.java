/*
 * Tests QRCodeUtils.generateQRCode through its callback; the fields result and failed record which
 * callback method ran. The first test encodes text with Chinese characters and url query parts,
 * sends the bitmap through PNG bytes and Base64 and back, and reads it with ZXing's QRCodeReader
 * to get the same text. The second test shows that empty text calls onFailure and that bad Base64
 * or a missing file both give null.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldaza.pro.chezhu.utils.BitmapToFileConvertUtils;
import com.eldaza.pro.chezhu.utils.payutils.Base64;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The page's QR code image, as the main activities hand it over (PNG bytes in Base64). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilsTest {

    private Bitmap result;
    private boolean failed;

    /**
     * The assertions read these fields right after generateQRCode returns, so the tests expect the
     * callback to run within that call.
     */
    private final QRCodeUtils.QRCodeCallback callback = new QRCodeUtils.QRCodeCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            result = bitmap;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    };

    @Test
    public void qrCodeImageDecodesBackToItsText() throws Exception {
        String text = "车主 https://example.test/card?id=42&n=张三";
        QRCodeUtils.generateQRCode(text, 240, callback);
        assertEquals(240, result.getWidth());

        String base64 = Base64.encode(BitmapToFileConvertUtils.bitmapConverByte(result));
        byte[] png = Base64.decode(base64);
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        int w = back.getWidth(), h = back.getHeight();
        // getPixels fills one ARGB int per pixel, row by row with stride w, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[w * h];
        back.getPixels(pixels, 0, w, 0, 0, w, h);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(text, decoded);
    }

    @Test
    public void emptyTextFailsAndBadBase64IsNull() {
        QRCodeUtils.generateQRCode("", 200, callback);
        assertTrue(failed);
        assertNull(result);
        // the pay order string the page sends is Base64; anything else decodes to null
        assertNull(Base64.decode("not base64 ***"));
        assertNull(BitmapToFileConvertUtils.File2byte("/no/such/file.png"));
    }
}
