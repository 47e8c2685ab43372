/*
 * Runs once the CameraX provider future is done. It reads the provider, stores it on the CamQR
 * activity, and then has the activity bind its use cases.
 */
package app.callback;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.evrolor.octa.myborneo.CamQR;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Kind 1: CameraX provider ready for CamQR; stores it and binds the scanner's use cases.
 */
public final class ProviderReadyTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public ProviderReadyTask(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // owner must be a CamQR and arg must be the provider future, or the casts throw
        // ClassCastException.
        CamQR activity = (CamQR) owner;
        try {
            activity.cameraProvider = ((ListenableFuture<ProcessCameraProvider>) arg).get();
            activity.bindUseCases();
        } catch (ExecutionException | InterruptedException e) {
            // If get fails or is interrupted, cameraProvider keeps its old value and binding is
            // skipped. The error is only printed.
            e.printStackTrace();
        }
    }
}
