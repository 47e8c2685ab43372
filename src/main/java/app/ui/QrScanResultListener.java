/*
 * Receives the barcodes found in one camera frame. When at least one is found, it returns the
 * first barcode's raw value as the "DATA" extra with RESULT_OK, finishes CamQR and closes the
 * frame.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.evrolor.octa.myborneo.CamQR;

import androidx.camera.core.ImageProxy;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public final class QrScanResultListener implements OnSuccessListener<List<Barcode>> {
    public final CamQR camQR;
    public final ImageProxy image;

    public QrScanResultListener(CamQR camQR, ImageProxy cameraHost) {
        this.camQR = camQR;
        this.image = cameraHost;
    }

    @Override
    public final void onSuccess(List<Barcode> obj) {
        List list = (List) obj;
        // With no barcodes, this listener does nothing at all, not even closing the frame.
        if (list.size() > 0) {
            CamQR camQR = this.camQR;
            camQR.scannerActive = true;
            Intent intent = new Intent();
            // Only the first barcode is used; any others found in the same frame are ignored.
            intent.putExtra("DATA", ((Barcode) list.get(0)).getRawValue());
            camQR.setResult(Activity.RESULT_OK, intent);
            camQR.finish();
            this.image.close();
        }
    }
}
