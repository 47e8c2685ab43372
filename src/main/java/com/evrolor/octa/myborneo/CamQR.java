package com.evrolor.octa.myborneo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.e_2;
import androidx.camera.view.PreviewView;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.CallbackDispatcher;
import app.callback.ProviderReadyTask;

import app.dialog.CommonUtils;

import v.c0_2;
import v.g_2;
import v.l_2;
import v.o_2;

import w.n0_2;

public class CamQR extends d.d_2 {
    // Barcode Scanner
    public z9.c barcodeScanner;
    public boolean scannerActive = false;
    public androidx.camera.core.o_2 imageCapture;
    public e_2 cameraProvider;
    public g_2 camera;
    // UI elements
    public PreviewView previewView;
    public ImageView backButton;
    public ImageView torchButton;
    public androidx.camera.core.e_2 imageAnalysis;
    public o_2 cameraSelector;
    public boolean torchOn = false;
    public CamQR self;

    public static final int defaultCode = 0;
    @Override
    public void onResume() {
        super.onResume();
        if (y0.a_2.a(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCameraProvider();
        } else {
            x0.a_2.c(this, new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    public void bindUseCases() {
        if (cameraProvider != null) {
            cameraProvider.d();
        }
        // bindPreview
        if (cameraProvider != null) {
            if (imageCapture != null) {
                cameraProvider.c(imageCapture);
            }
            androidx.camera.core.o_2.b_2 imageCaptureBuilder = new androidx.camera.core.o_2.b_2();
            imageCaptureBuilder.a.A(
                    n0_2.k,
                    previewView.getDisplay().getRotation()
            );
            imageCapture = imageCaptureBuilder.e();

            imageCapture.z(previewView.getSurfaceProvider());

            try {
                camera = cameraProvider.a(
                        this, cameraSelector, imageCapture
                );
            } catch (Exception e) {
                Log.e("MLKit Barcode", "Error when bind preview", e);
            }
        }
        // bindAnalyseUseCase
        if (cameraProvider != null) {
            if (imageAnalysis != null) {
                cameraProvider.c(imageAnalysis);
            }
            ExecutorService executor = Executors.newSingleThreadExecutor();

            androidx.camera.core.e_2.c analysisBuilder = new androidx.camera.core.e_2.c();
            analysisBuilder .a.A(
                    n0_2.k,
                    previewView.getDisplay().getRotation()
            );
            imageAnalysis = analysisBuilder.e();

            CallbackDispatcher analyzer = new CallbackDispatcher(5, this);
            // register the analyzer on the analysis use case
            synchronized (imageAnalysis.m) {
                imageAnalysis.l.i(executor, new c0_2(0, analyzer));
                if (imageAnalysis.n == null) {
                    imageAnalysis.c_3 = 1;
                    imageAnalysis.l();
                }
                imageAnalysis.n = analyzer;
            }

            try {
                camera = cameraProvider.a(
                        this, cameraSelector, imageAnalysis
                );
            } catch (Exception e) {
                Log.e("MLKit Barcode", "Error when bind analysis", e);
            }
        }
    }

    public void initCameraProvider() {
        z.d_2 cameraProviderFuture =
                e_2.b(this);
        LinkedHashSet<l_2> cameraSelectorBuilder = new LinkedHashSet<>();
        // back-facing lens
        cameraSelectorBuilder.add(new w.r0_2(1));
        cameraSelector = new o_2(cameraSelectorBuilder);

        cameraProviderFuture.f(
                new ProviderReadyTask(this, 1, cameraProviderFuture),
                y0.a_2.b(this)
        );

    }
    @Override
    public void finish() {
        super.finish();
        if (scannerActive){
            barcodeScanner.d();
        }
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcamera);
        self = this;
        barcodeScanner = new z9.c(CamQR.this);
        previewView = (PreviewView) findViewById(R.id.previewView);
        backButton = (ImageView) findViewById(R.id.backCam);
        torchButton = (ImageView) findViewById(R.id.senter);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        CommonUtils.applyLightTransparentStatusBar(self);
        torchButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (torchOn) {
                            torchOn = false;
                            torchButton.setImageResource(R.drawable.senteroff);
                            if (camera == null) {
                                return;
                            }
                            camera.b().c(torchOn);
                        } else {
                            torchOn = true;
                            torchButton.setImageResource(R.drawable.senteron);
                            if (camera == null) {
                                return;
                            }
                            camera.b().c(torchOn);
                        }
                    }
                });
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        CamQR.this.setResult(RESULT_CANCELED);
                        CamQR.this.finish();
                    }
                });

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                , WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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
}
