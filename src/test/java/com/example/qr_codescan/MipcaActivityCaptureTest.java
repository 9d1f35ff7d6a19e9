/*
 * Runs the QR scan round trip. A page call to scaningQRCode starts MipcaActivityCapture for
 * result, and the test feeds one NV21 preview frame through the shadow camera. A decoded code
 * finishes the activity with RESULT_OK, releases the camera, and returns the text to the page as
 * JSON. frame() builds that preview from a bitmap made by QRCodeUtils, and NATIVE graphics mode
 * gives the bitmap real pixels to copy. A frame without a code leaves the activity open. The close
 * button then finishes it as cancelled with no data.
 */
package com.example.qr_codescan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldaza.pro.chezhu.ui.H5Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import qrcode.QRCodeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page asks for a scan; the camera's preview frames are decoded and the text goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityCaptureTest {

    /**
     * frame() sizes its buffers and rows from these two values.
     */
    private static final int W = 640, H = 480;  // the camera's preview size

    @Before
    public void grantCamera() {
        // Camera permission must be granted before any capture activity is set up.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** An NV21 frame: white, with the bitmap's luminance at (left, top); chroma neutral. */
    private static byte[] frame(Bitmap code, int left, int top) {
        // NV21 is a full W*H luminance plane followed by a half-size chroma plane: 640*480*3/2 =
        // 460800 bytes.
        byte[] data = new byte[W * H * 3 / 2];
        Arrays.fill(data, 0, W * H, (byte) 255);
        Arrays.fill(data, W * H, data.length, (byte) 128);
        if (code != null) {
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // The red channel stands in for luminance, which holds for a grey-scale image
                    // whose channels are equal. The pixel at column x and row y goes to (top + y)
                    // * W + left + x. For example, a 200 px code placed at (220, 140) fills
                    // columns 220 to 419 and rows 140 to 339, which stays inside the 640x480
                    // frame.
                    data[(top + y) * W + left + x] = (byte) Color.red(code.getPixel(x, y));
                }
            }
        }
        return data;
    }

    @Test
    public void codeInAFrameReachesThePage() throws Exception {
        final Bitmap[] code = new Bitmap[1];
        // code[0] is read without waiting, so this relies on onSuccess having run by the time
        // generateQRCode returns.
        QRCodeUtils.generateQRCode("CZ-2024-000731", 200, new QRCodeUtils.QRCodeCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                code[0] = bitmap;
            }

            @Override
            public void onFailure() {
            }
        });
        H5Page page = H5Page.open();
        Thread.sleep(500);  // the start's version check answers first, so its script does not follow ours
        H5Page.idle();
        // call returns an id, and the page's answer is later read under that id.
        String id = page.call("scaningQRCode", "{}");
        Intent scan = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // One frame is delivered with the 200 px code placed at (220, 140).
        shadowOf(activity.camera).invokePreviewCallback(frame(code[0], 220, 140));

        // A successful decode both finishes the activity and clears its camera field.
        assertTrue(activity.isFinishing());
        assertNull(activity.camera);  // released
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is handed back with the same intent that was started, so it reaches the
        // page's pending scan call.
        shadowOf(page.activity).receiveResult(scan, shadow.getResultCode(), shadow.getResultIntent());
        JSONObject answer = JSON.parseObject((String) page.answer(id));
        assertTrue(answer.getBooleanValue("flag"));
        assertEquals("CZ-2024-000731", answer.getString("qrcode"));
    }

    @Test
    public void frameWithoutCodeGivesNoResultAndCloseFinishesWithout() {
        // The activity is started without the page's intent, standing alone.
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        MipcaActivityCapture activity = controller.get();
        // A plain white frame decodes to nothing, and the activity keeps running.
        shadowOf(activity.camera).invokePreviewCallback(frame(null, 0, 0));
        assertFalse(activity.isFinishing());

        // The close button is the way out without a scan result.
        activity.findViewById(com.eldaza.pro.chezhu.R.id.photos_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
