/*
 * Scans QR codes with the camera. onResume opens the camera, asking for permission first when
 * needed. The preview starts from openCamera or surfaceCreated, whichever runs once both the
 * camera and the surface holder exist. Each preview frame goes to zxing's QRCodeReader, and the
 * first decoded text closes the camera and becomes the screen's result. onPause releases the
 * camera, so it is opened again on every resume; a denied permission or a camera that cannot be
 * opened finishes the screen.
 */
package com.example.qr_codescan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.eldaza.pro.chezhu.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫二维码：相机预览，逐帧用 zxing 识别，识别到就带着 extra "result" 以 RESULT_OK 返回；返回键或关闭不带结果返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;

    /**
     * One reader serves every frame; decode resets it after each attempt so state from one frame
     * does not carry into the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Null whenever no camera is held; openCamera uses that as its guard, and closeCamera sets it
     * back to null after release.
     */
    Camera camera;
    /**
     * Set only while the preview surface exists; startPreview is called only when this is
     * non-null.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_capture);
        ((SurfaceView) findViewById(R.id.photos_preview)).getHolder().addCallback(this);
        findViewById(R.id.photos_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial and
        // finishes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void openCamera() {
        // Both onResume and the permission callback can reach this, and the guard stops a second
        // Camera.open while one camera is held.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // Camera.open throws when the camera is busy or unavailable, and returns null when
            // there is no back camera; both cases end in the toast and finish below.
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, R.string.photos_no_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Rotates only the on-screen preview for portrait; the byte arrays passed to
        // onPreviewFrame keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // When the surface does not exist yet, surfaceCreated starts the preview later.
        if (holder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before release so that no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (camera != null) {
            // The preview stops because its display is gone; the camera stays open until onPause
            // releases it.
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // Closing first removes the preview callback, so no later frame sets a second result.
            closeCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        }
    }

    /**
     * 识别一帧 YUV（NV21）预览图里的二维码，没有为 null
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the crop area; only the first width*height bytes, the Y
            // plane of NV21, are read as luminance, and the chroma bytes after them are ignored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after both success and failure so the reader starts clean on the next frame.
            reader.reset();
        }
    }
}
