/*
 * Binds a preview and a still-capture use case on the lens given by the static cameraFacing, once
 * both the camera and storage permissions are granted. The provider is fetched asynchronously, and
 * DeferredTask runs on the main thread when it is ready. On binding, one picture is taken at once;
 * its encoded bytes are decoded and passed to an ML Kit barcode scan whose success goes to
 * ScanResultHandler. The switch button flips the lens and requests the provider again, and the
 * capture button goes to CaptureClickListener with the same capture use case.
 */
package com.evrolor.octa.myborneo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.DeferredTask;
import app.ui.CaptureClickListener;
import app.ui.ScanResultHandler;

public class CameraX extends AppCompatActivity {

  public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();

  public FloatingActionButton switchCameraButton;
  /**
   * Static, so the chosen lens outlives this activity and applies to later instances; taps toggle
   * it between 1 and 0.
   */
  public static int cameraFacing = 1;
  public ProgressDialog uploadDialog;
  public FloatingActionButton captureButton;

  public PreviewView previewView;
  /**
   * Both must be granted; hasPermissions returns false at the first one missing.
   */
  public final String[] requiredPermissions = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  public final int permissionRequestCode = 1001;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.camerax);

    switchCameraButton = findViewById(R.id.fab_switch_camera);
    captureButton = findViewById(R.id.fab_camera);
    previewView = findViewById(R.id.preview);

    if (hasPermissions()){
      requestCameraProvider();
    } else{
      ActivityCompat.requestPermissions(this,requiredPermissions,permissionRequestCode);
    }

  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // The result arrays are not read; permissions are checked again directly, and any missing one
    // closes the activity.
    if (requestCode == permissionRequestCode){
      if (hasPermissions()){
        requestCameraProvider();
      } else {
        Toast.makeText( this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  public void requestCameraProvider(){
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
        ProcessCameraProvider.getInstance(this);
    cameraProviderFuture.addListener(
        new DeferredTask(this, 4, cameraProviderFuture),
        ContextCompat.getMainExecutor(this));
  }

  public boolean hasPermissions(){
    for (String permission : requiredPermissions){
      if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED){
        return false;
      }
    }
    return true;
  }

  public void bindCameraUseCases(@NonNull ProcessCameraProvider cameraProvider) {

    // imageCapture holds the Preview use case drawn into previewView, while preview below holds
    // the ImageCapture use case used for stills.
    Preview imageCapture = new Preview.Builder().build();

    CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(cameraFacing).build();

    ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
    analysisBuilder.build();

    ImageCapture.Builder previewBuilder = new ImageCapture.Builder();
    previewBuilder.setCaptureMode(0);
    previewBuilder.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation());
    previewBuilder.setTargetAspectRatio(0);
    ImageCapture preview = previewBuilder.build();

    imageCapture.setSurfaceProvider(previewView.getSurfaceProvider());

    // apply the current display rotation as the target rotation
    int targetRotation = getWindowManager().getDefaultDisplay().getRotation();
    imageCapture.setTargetRotation(targetRotation);
    // Both use cases bind to this activity's lifecycle, so the camera starts and stops with it.
    cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture,preview);

    // OCR analyzer
    ImageCapture.OnImageCapturedCallback analyzer = new ImageCapture.OnImageCapturedCallback() {
      @Override
      public void onCaptureSuccess(@NonNull ImageProxy imageProxy) {
        // Plane 0 carries the encoded image; its bytes are copied out before close releases the
        // buffer, then decoded into a Bitmap.
        ByteBuffer bb = imageProxy.getPlanes()[0].getBuffer();
        byte[] data = new byte[bb.remaining()];
        bb.get(data);
        imageProxy.close();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        long time = SystemClock.elapsedRealtime();
        InputImage scanBitmap = InputImage.fromBitmap(bitmap, 0);
        // A fresh scanner for each capture, closed by the complete listener whether the scan
        // succeeded or failed; failures are otherwise ignored.
        BarcodeScanner scanner = BarcodeScanning.getClient();
        Task result = scanner.process(scanBitmap);
        result.addOnSuccessListener(new ScanResultHandler(CameraX.this));
        result.addOnFailureListener(e -> { });
        result.addOnCompleteListener(task -> scanner.close());
      }


			@Override
			public void onError(@NonNull ImageCaptureException useCaseConfig) {

			}



    };

    // One picture is taken as soon as the use cases are bound, with the callback running on
    // analysisExecutor, not the main thread.
    preview.takePicture(analysisExecutor, analyzer);

    switchCameraButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 1 becomes 0 and any other value becomes 1; all use cases are then unbound and the
        // provider is requested again after the permission check.
        if (cameraFacing == 1){
          cameraFacing = 0;
        } else {
          cameraFacing = 1;
        }
        cameraProvider.unbindAll();
        if (hasPermissions()){
          requestCameraProvider();
        } else{
          ActivityCompat.requestPermissions(CameraX.this,requiredPermissions,permissionRequestCode);
        }
      }
    });

    captureButton.setOnClickListener(new CaptureClickListener(this,preview));
  }
}
