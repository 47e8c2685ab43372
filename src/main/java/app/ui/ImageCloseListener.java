/*
 * Closes the held camera frame when the barcode task run on it completes, whether that task
 * succeeded, failed or was cancelled; the list of barcodes it found is not read here.
 */
package app.ui;

import java.util.List;

import androidx.camera.core.ImageProxy;
import com.google.mlkit.vision.barcode.common.Barcode;
import androidx.camera.core.ImageProxy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ImageCloseListener implements OnCompleteListener<List<Barcode>> {
    public final ImageProxy imageProxy;

    public ImageCloseListener(ImageProxy cameraHost) {
        this.imageProxy = cameraHost;
    }

    @Override
    public final void onComplete(Task<List<Barcode>> taskResult) {
        this.imageProxy.close();
    }
}
