/*
 * Shows a live back-camera preview and feeds frames to a barcode analyzer once the camera
 * permission is granted. On resume it checks the permission, asking at most once per instance, and
 * initCameraProvider fetches the camera provider asynchronously, handing completion to
 * ProviderReadyTask on the main thread. bindUseCases rebinds the preview and the analysis use
 * case, with analysis running CallbackDispatcher on one background thread. The torch button
 * toggles the flash on the bound camera, and finish closes the ML Kit scanner when scannerActive
 * is set.
 */
package com.evrolor.octa.myborneo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.CallbackDispatcher;
import app.callback.ProviderReadyTask;

import app.dialog.CommonUtils;

public class CamQR extends AppCompatActivity {
    // Barcode Scanner
    public BarcodeScanner barcodeScanner;
    /**
     * Guards the scanner close in finish.
     */
    public boolean scannerActive = false;
    public Preview imageCapture;
    public ProcessCameraProvider cameraProvider;
    public Camera camera;
    // UI elements
    public PreviewView previewView;
    public ImageView backButton;
    public ImageView torchButton;
    public ImageAnalysis imageAnalysis;
    public CameraSelector cameraSelector;
    public boolean torchOn = false;
    public CamQR self;

    public static final int defaultCode = 0;
    /**
     * One thread runs all frame analysis, so frames are handled in order; it is shut down in
     * onDestroy.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set on the first request and never cleared, so a denial does not bring the dialog back on
     * each later resume.
     */
    private boolean permissionRequested;
    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCameraProvider();
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    public void bindUseCases() {
        // Unbinding everything first means repeated calls replace earlier bindings instead of
        // adding to them.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        // bindPreview
        if (cameraProvider != null) {
            if (imageCapture != null) {
                cameraProvider.unbind(imageCapture);
            }
            // The preview use case is stored in imageCapture, and its rotation follows the
            // PreviewView's current display.
            Preview.Builder imageCaptureBuilder = new Preview.Builder();
            imageCaptureBuilder.setTargetRotation(
                    previewView.getDisplay().getRotation()
            );
            imageCapture = imageCaptureBuilder.build();

            imageCapture.setSurfaceProvider(previewView.getSurfaceProvider());

            // cameraSelector is created in initCameraProvider, which must run first; a binding
            // failure is only logged, and the analysis binding is still attempted.
            try {
                camera = cameraProvider.bindToLifecycle(
                        this, cameraSelector, imageCapture
                );
            } catch (Exception e) {
                Log.e("MLKit Barcode", "Error when bind preview", e);
            }
        }
        // bindAnalyseUseCase
        if (cameraProvider != null) {
            if (imageAnalysis != null) {
                cameraProvider.unbind(imageAnalysis);
            }
            ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
            analysisBuilder.setTargetRotation(
                    previewView.getDisplay().getRotation()
            );
            imageAnalysis = analysisBuilder.build();

            CallbackDispatcher analyzer = new CallbackDispatcher(5, this);
            // register the analyzer on the analysis use case
            imageAnalysis.setAnalyzer(analysisExecutor, analyzer);

            try {
                // A second bind on the same lifecycle adds analysis next to the bound preview;
                // camera is overwritten with the result, which the torch button uses.
                camera = cameraProvider.bindToLifecycle(
                        this, cameraSelector, imageAnalysis
                );
            } catch (Exception e) {
                Log.e("MLKit Barcode", "Error when bind analysis", e);
            }
        }
    }

    public void initCameraProvider() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);
        // back-facing lens
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

        // The task runs on the main thread once the provider future completes, or right away if it
        // already has.
        cameraProviderFuture.addListener(
                new ProviderReadyTask(this, 1, cameraProviderFuture),
                ContextCompat.getMainExecutor(this)
        );

    }
    @Override
    public void finish() {
        super.finish();
        if (scannerActive){
            barcodeScanner.close();
        }
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcamera);
        self = this;
        barcodeScanner = BarcodeScanning.getClient();
        previewView = (PreviewView) findViewById(R.id.previewView);
        backButton = (ImageView) findViewById(R.id.backCam);
        torchButton = (ImageView) findViewById(R.id.senter);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        CommonUtils.applyLightTransparentStatusBar(self);
        // Flag and icon flip on every tap, but the torch itself changes only when a camera is
        // bound; with none bound, a tap changes just the button.
        torchButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (torchOn) {
                            torchOn = false;
                            torchButton.setImageResource(R.drawable.senteroff);
                            if (camera == null) {
                                return;
                            }
                            camera.getCameraControl().enableTorch(torchOn);
                        } else {
                            torchOn = true;
                            torchButton.setImageResource(R.drawable.senteron);
                            if (camera == null) {
                                return;
                            }
                            camera.getCameraControl().enableTorch(torchOn);
                        }
                    }
                });
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Back reports RESULT_CANCELED to the caller before closing.
                        CamQR.this.setResult(RESULT_CANCELED);
                        CamQR.this.finish();
                    }
                });

        // Lets the window extend under the system bars, matching the transparent status bar
        // applied above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                , WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denial ends handling with a toast and skips the super call; only a full grant
        // for request 1001 initializes the camera.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                CommonUtils.showCustomShortToast(self,"Permission Denied");
                return;
            }
        }
        switch (requestCode) {
            case 1001:
                initCameraProvider();
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the analysis thread once the activity is gone; tasks already queued may still
        // finish.
        analysisExecutor.shutdown();
    }
}
