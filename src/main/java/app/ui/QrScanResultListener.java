package app.ui;

import android.content.Intent;

import com.evrolor.octa.myborneo.CamQR;

import app.camera.CameraHost;
import app.scan.AttendanceItem;
import app.tasks.ResultListener;

import java.util.List;

/**
 * Returns the first decoded code to the caller as the "DATA" extra.
 */
public final class QrScanResultListener implements ResultListener {
    public final CamQR camQR;
    public final androidx.camera.core.l_2 image;

    public QrScanResultListener(CamQR camQR, CameraHost cameraHost) {
        this.camQR = camQR;
        this.image = cameraHost;
    }

    @Override
    public final void onResult(Object obj) {
        List list = (List) obj;
        // An empty result list does nothing, so scanning continues.
        if (list.size() > 0) {
            CamQR camQR = this.camQR;
            camQR.scannerActive = true;
            Intent intent = new Intent();
            intent.putExtra("DATA", ((AttendanceItem) list.get(0)).source.getText());
            camQR.setResult(-1, intent);
            camQR.finish();
            // The frame is closed after the result is delivered.
            this.image.close();
        }
    }
}
