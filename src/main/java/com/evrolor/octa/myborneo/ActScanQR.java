/*
 * Opens the back camera, turns each analysed frame upright and decodes it with ZXing, returning
 * the first text read to the caller and finishing. Frames are analysed one at a time on a
 * single-thread executor with one shared reader, and results go back to the UI thread, where the
 * found flag lets only the first one through. The camera permission is asked in onResume at most
 * once per instance, and the camera is bound either there or when that permission is granted. The
 * two code buttons go through requestCode, which shows the user's ID in a QrCodeDialog once
 * writing system settings is allowed.
 */
package com.evrolor.octa.myborneo;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dialog.CommonUtils;
import app.dialog.QrCodeDialog;
import app.dialog.SessionPrefs;
import app.ui.BrightnessRestoreListener;
import app.ui.DismissOnResultListener;
import app.ui.MultiCallback;

/**
 * Scanner used when the ML Kit setting is off. It plays the scan intro (ScanImageAnimListener,
 * ScanSwapAnimListener, ScanHideAnimListener) over the camera preview and decodes the camera frames
 * with ZXing; the first code read is returned under the "result" extra with RESULT_OK, and back
 * returns RESULT_CANCELED. Its two buttons show the user's own ID as a QR code or a barcode, once the app may
 * write settings (settingsLauncher asks; MultiCallback kind 0 and ScanDialogListener handle the answer).
 */
public class ActScanQR extends AppCompatActivity {
    public ImageView scanImage;
    public View scanLine;
    public ObjectAnimator scanAnimator;
    public PreviewView previewView;
    public ProcessCameraProvider cameraProvider;
    /**
     * After onCreate sets its hints, only analyze uses it, on the analysis thread, and it is reset
     * after each frame.
     */
    public final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set by the first returnResult call, so decodes already queued to the UI thread before finish
     * takes effect are ignored.
     */
    public boolean found;
    public TextView qrButton, barButton;
    public ActScanQR hostActivity;
    public Context context;
    public boolean qrMode;
    public String codeValue;
    /**
     * Registered as a field initializer because a result launcher has to be registered before the
     * activity is started.
     */
    public final ActivityResultLauncher<String> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new MultiCallback(0, this));
    /**
     * A single thread, so frames are analysed in order and never at the same time, which the
     * shared reader needs.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Keeps onResume from asking again: the permission dialog pauses and resumes the activity, and
     * a refusal would otherwise be followed by a new request on every resume.
     */
    private boolean permissionRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scanqr);
        previewView = findViewById(R.id.previewView);
        scanImage = findViewById(R.id.imgScan);
        scanLine = findViewById(R.id.scanLine);
        qrButton = findViewById(R.id.btnQr);
        barButton = findViewById(R.id.btnBar);
        hostActivity = this;
        context = this;
        codeValue = new SessionPrefs(this).getNik();
        qrButton.setOnClickListener(v -> requestCode(true));
        barButton.setOnClickListener(v -> requestCode(false));
        // decodeWithState reuses the hints set here, so TRY_HARDER applies to every frame without
        // being passed again.
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));

        // Moves the scan line down by the full screen height over 1.5 s and back, repeating
        // without end; it is built but not started in onCreate.
        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0f, getResources().getDisplayMetrics().heightPixels);
        scanAnimator.setDuration(1500);
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        // The image fades in over 400 ms; swapAnimation, from 30% to full opacity, is handed to
        // the listener for the next step.
        Animation showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(400);
        Animation swapAnimation = new AlphaAnimation(0.3f, 1f);
        swapAnimation.setDuration(400);
        showAnimation.setAnimationListener(new ScanImageAnimListener(this, swapAnimation));
        scanImage.startAnimation(showAnimation);
    }

    /**
     * Records the chosen kind in qrMode, then either asks for write-settings access or, when it is
     * already allowed, shows the ID at once with the matching type and title.
     */
    public void requestCode(boolean qr) {
        qrMode = qr;
        if (!Settings.System.canWrite(context)) {
            settingsLauncher.launch(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        } else {
            showCode(codeValue, qr ? "QR" : "BAR", qr ? "QR CODE ID Kamu" : "BARCODE ID Kamu");
        }
    }

    /**
     * type is "QR" or "BAR" as requestCode passes it; the cancel listener and the callback each
     * get the dialog itself.
     */
    public void showCode(String content, String type, String title) {
        QrCodeDialog dialog = new QrCodeDialog(hostActivity, context, type);
        dialog.title = title;
        dialog.content = content;
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new BrightnessRestoreListener(dialog));
        dialog.callback = new DismissOnResultListener(dialog);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so with the permission already granted the camera is bound again
        // each time the activity comes back.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 1001, the one sent from onResume, starts the camera; any other
        // outcome shows the toast.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            CommonUtils.showCustomShortToast(this, "Permission Denied");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        analysisExecutor.shutdown();
    }

    public void startCamera() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor because CameraX binds use cases to a lifecycle
        // from the main thread.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
                analysis.setAnalyzer(analysisExecutor, this::analyze);
                // Clearing earlier bindings first lets startCamera run again from onResume or the
                // permission result without binding twice.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
            } catch (Exception e) {
                // On failure nothing is bound and no frames are analysed; the error is only
                // logged.
                Log.e("ActScanQR", "Error when bind camera", e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /** Decodes the luminance (Y) plane of one camera frame, turned upright, and returns the first code found. */
    public void analyze(ImageProxy image) {
        try {
            // Plane 0 holds the Y values only, which is all the decoder needs.
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int width = image.getWidth();
            int height = image.getHeight();
            int rotation = image.getImageInfo().getRotationDegrees();
            // At 90 or 270 degrees the sides swap, so the upright image is height wide and width
            // tall.
            boolean turned = rotation == 90 || rotation == 270;
            int outWidth = turned ? height : width;
            byte[] y = new byte[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // Row stride and pixel stride skip any padding in the plane, so only real
                    // pixels are copied.
                    byte value = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
                    // For a 4x2 frame at 90 degrees outWidth is 2: source (col 0, row 0) goes to x
                    // 1, top 0, index 1, and (col 3, row 1) to x 0, top 3, index 6.
                    int x = rotation == 90 ? height - 1 - row : rotation == 180 ? width - 1 - col : rotation == 270 ? row : col;
                    int top = rotation == 90 ? col : rotation == 180 ? height - 1 - row : rotation == 270 ? width - 1 - col : row;
                    y[top * outWidth + x] = value;
                }
            }
            // The crop is the whole upright image, and false means no horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, outWidth, turned ? width : height,
                    0, 0, outWidth, turned ? width : height, false);
            // Throws a ReaderException when the frame holds no readable code.
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            runOnUiThread(() -> returnResult(text));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs for every frame, decoded or not: the reader is cleared for the next decode, and
            // the frame is closed, without which CameraX delivers no further frames.
            reader.reset();
            image.close();
        }
    }

    /**
     * Several frames can decode before the activity finishes; only the first sets the result,
     * under "result" with RESULT_OK.
     */
    public void returnResult(String text) {
        if (found) {
            return;
        }
        found = true;
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
