/*
 * Ties the camera to the activity's time in the foreground: onResume starts a decode thread and
 * opens the camera, and onPause closes the camera and quits that thread. The preview starts once
 * both the camera and the surface exist, whichever comes second. Frames reach onPreviewFrame,
 * where the decoding flag lets at most one frame at a time go to the worker thread. A decoded text
 * is posted back to the main thread, and the done flag lets it end the activity only once.
 */
package com.eldetec.android.h3cmagic.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner. Shows the back camera's preview and decodes its frames (one at a time, on a
 * worker thread) until a QR code is read; the text then goes back to the caller with result code
 * RESULT_CODE_QR_SCAN (0xA1) in the extra "qr_scan_result". Back or a camera that cannot be
 * opened returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * A caller must compare the result code with this value, not with RESULT_OK.
     */
    public static final int RESULT_CODE_QR_SCAN = 0xA1;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    @FindViewById(id = R.id.sv_capture_preview)
    private SurfaceView surfaceView;

    private Camera camera;
    /**
     * Set and cleared by the surface callbacks, so openCamera knows whether it can start the
     * preview itself.
     */
    private boolean hasSurface;
    private boolean previewing;
    /**
     * Volatile because the main thread sets it and the decode thread clears it.
     */
    private volatile boolean decoding;
    private boolean done;

    /**
     * Used only from the decode thread and reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Restricting the reader to QR codes and trying harder makes each frame's decode slower;
        // this runs on the worker thread, not the UI thread.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread on each resume, because onPause quits the previous one and a quit
        // HandlerThread cannot be started again.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is closed first, so no new frame is handed to a handler whose thread is
        // quitting.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
            // quit drops pending tasks, so a posted decode might never run and clear the flag;
            // resetting it here keeps the next resume from ignoring every frame.
            decoding = false;
        }
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws when the camera is in use or unavailable, and returns null when
            // the device has no back camera.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            PrintUtil.toastMakeText(mActivity, getString(R.string.views_capture_no_camera));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Rotates only the preview shown on screen; the frame bytes given to onPreviewFrame keep
        // the sensor's orientation.
        camera.setDisplayOrientation(90);
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Focus mode is changed only when supported; if reading or setting parameters throws,
            // the camera keeps its defaults.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // Keeps the camera's own settings.
        }
        camera.setPreviewCallback(this);
        // With the surface already present, surfaceCreated will not come again, so the preview
        // starts here.
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Set only after a successful start, so a failure leaves previewing false and a later
            // surfaceCreated can try again.
            previewing = true;
        } catch (IOException | RuntimeException e) {
            PrintUtil.log("CaptureActivity", "preview failed: " + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (done || decoding || data == null || decodeHandler == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        // The buffer must hold at least the Y plane, width × height bytes: 1280×720 needs 921600
        // bytes, while a full NV21 frame has 1382400.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set before posting, so the next frame on the main thread is already dropped.
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // Cleared whether or not a code was found, opening the way for the next frame.
                decoding = false;
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(text);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads a QR code from the luminance (Y) plane of an NV21 preview frame.
     *
     * @return the code's text, or null when the frame holds none
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // The crop covers the whole frame, unmirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Clears the state decodeWithState keeps, so one frame does not affect the next.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // Guards against a second result that was queued before the first one ended the activity.
        if (done || isFinishing()) {
            return;
        }
        done = true;
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(RESULT_CODE_QR_SCAN, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; closeCamera is what stops the preview.
        hasSurface = false;
    }
}
