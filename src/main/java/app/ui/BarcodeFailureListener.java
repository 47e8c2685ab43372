/*
 * Failure callback for a CamQR barcode scan: it clears the activity's scannerActive flag, shows a
 * short failure toast and closes the camera frame it was given.
 */
package app.ui;

import androidx.camera.core.ImageProxy;

import app.dialog.CommonUtils;
import androidx.camera.core.ImageProxy;
import com.google.android.gms.tasks.OnFailureListener;

import com.evrolor.octa.myborneo.CamQR;

public final class BarcodeFailureListener implements OnFailureListener {
    public final CamQR activity;
    public final ImageProxy imageProxy;

    public BarcodeFailureListener(CamQR qr, ImageProxy host) {
        this.activity = qr;
        this.imageProxy = host;
    }

    @Override
    public final void onFailure(Exception e) {
        CamQR qr = this.activity;
        qr.scannerActive = false;
        CommonUtils.showCustomShortToast(qr.self, "Barcode process failure");
        // CameraX delivers no further analysis frames until the current ImageProxy is closed.
        imageProxy.close();
    }
}
