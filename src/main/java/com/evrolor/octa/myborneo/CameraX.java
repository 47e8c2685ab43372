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

import androidx.activity.p_2;
import androidx.annotation.NonNull;
import androidx.camera.core.h_2;
import androidx.camera.core.o_2;
import androidx.camera.lifecycle.e_2;
import androidx.camera.view.PreviewView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import k5.a0_2;

import app.callback.DeferredTask;
import app.ui.CaptureClickListener;
import app.ui.ScanResultHandler;

import v.l_2;
import v.o0_2;

import w.k0;
import w.n0_2;
import w.o1_2;
import w.r0_2;
import w.r_2;

import w5.d0_2;

public class CameraX extends d.d_2 {

  public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();

  public FloatingActionButton switchCameraButton;
  public static int cameraFacing = 1;
  public ProgressDialog progressDialog;
  public FloatingActionButton captureButton;

  public PreviewView previewView;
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
      x0.a_2.c(this,requiredPermissions,permissionRequestCode);
    }

  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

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
    z.d_2 cameraProviderFuture =
        e_2.b(this);
    cameraProviderFuture.f(
        new DeferredTask(this, 4, cameraProviderFuture),
        y0.a_2.b(this));
  }

  public boolean hasPermissions(){
    for (String permission : requiredPermissions){
      if (y0.a_2.a(this,permission) != PackageManager.PERMISSION_GRANTED){
        return false;
      }
    }
    return true;
  }

  public void bindCameraUseCases(@NonNull e_2 cameraProvider) {

    o_2 imageCapture = new o_2.b_2().e();

    LinkedHashSet<l_2> cameraSelectorBuilder = new LinkedHashSet<>();
    cameraSelectorBuilder.add(new r0_2(cameraFacing));
    v.o_2 cameraSelector = new v.o_2(cameraSelectorBuilder);

    androidx.camera.core.e_2.c analysisBuilder = new androidx.camera.core.e_2.c();
    analysisBuilder.e();

    h_2.f_2 previewBuilder = new h_2.f_2();
    previewBuilder.a.A(k0.w_3,0);
    previewBuilder.a.A(n0_2.k,getWindowManager().getDefaultDisplay().getRotation());
    previewBuilder.a.A(n0_2.j, 0);
    h_2 preview = previewBuilder.e();

    imageCapture.z(previewView.getSurfaceProvider());

    // apply the current display rotation as the target rotation
    int targetRotation = getWindowManager().getDefaultDisplay().getRotation();
    int currentRotation = ((n0_2) imageCapture.f).v(-1);
    boolean rotationChanged;
    if (currentRotation != -1 && currentRotation == targetRotation) {
      rotationChanged = false;
    } else {
      o1_2.a_2 configBuilder = imageCapture.h(imageCapture.e);
      o_2.b_2 captureConfigBuilder = (o_2.b_2) configBuilder;
      n0_2 oldConfig = (n0_2) captureConfigBuilder.d();
      int oldRotation = oldConfig.v(-1);
      if (oldRotation == -1 || oldRotation != targetRotation) {
        ((n0_2.a_2) configBuilder).a(targetRotation);
      }
      if (oldRotation != -1 && targetRotation != -1 && oldRotation != targetRotation) {
        int oldDegrees = a0_2.q(oldRotation);
        // swap the resolution when the rotation changes by 90 degrees
        if (Math.abs(a0_2.q(targetRotation) - oldDegrees) % 180 == 90) {
          Size resolution = oldConfig.f();
          if (resolution != null) {
            ((n0_2.a_2) configBuilder).b(new Size(resolution.getHeight(), resolution.getWidth()));
          }
        }
      }
      imageCapture.e = captureConfigBuilder.d();
      r_2 boundCamera = imageCapture.a();
      imageCapture.f = boundCamera == null ? imageCapture.e : imageCapture.j(boundCamera.i(), imageCapture.d, imageCapture.h);
      rotationChanged = true;
    }
    if (rotationChanged) {
      imageCapture.y();
    }
    cameraProvider.a(this, cameraSelector, imageCapture,preview);

    // OCR analyzer
    h_2.k_2 analyzer = new h_2.k_2() {
      @Override
      public void a(@NonNull androidx.camera.core.l_2 imageProxy) {
        ByteBuffer bb = ((androidx.camera.core.a_2.a_3) imageProxy.g()[0]).a();
        byte[] data = new byte[bb.remaining()];
        bb.get(data);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        long time = SystemClock.elapsedRealtime();
        r9.a_2 scanBitmap = new r9.a_2(bitmap);
        r9.a_2.c(-1, 1, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(), 0, time);
        d0_2 result = f7.d_2.j().j(scanBitmap);
        result.q(new ScanResultHandler(CameraX.this));
        result.p(new p_2());
      }


			@Override
			public void b(@NonNull o0_2 useCaseConfig) {

			}



    };

    preview.G(analysisExecutor, analyzer);

    switchCameraButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cameraFacing == 1){
          cameraFacing = 0;
        } else {
          cameraFacing = 1;
        }
        cameraProvider.d();
        if (hasPermissions()){
          requestCameraProvider();
        } else{
          x0.a_2.c(CameraX.this,requiredPermissions,permissionRequestCode);
        }
      }
    });

    captureButton.setOnClickListener(new CaptureClickListener(this,preview));
  }
}
