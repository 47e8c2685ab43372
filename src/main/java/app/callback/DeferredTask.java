package app.callback;

import android.util.Size;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.evrolor.octa.myborneo.CameraX;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import compat.CameraAvailability;
import core.CameraLog;
import impl.ImageReaderHandle;
import listenable.ObservableFuture;

/**
 * The kind decides which types owner and arg must have; a mismatch fails with ClassCastException.
 */
public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object arg;

    public DeferredTask(Object owner, int kind, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg  = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                androidx.camera.core.n_2 proxy  = (androidx.camera.core.n_2) owner;
                ImageReaderHandle.Listener listener  = (ImageReaderHandle.Listener) arg;
                listener.onImageAvailable(proxy);
                return;
            }
            case 0: {
                CameraInstance cameraInstance = (CameraInstance) owner;
                String useCase  = (String) arg;
                cameraInstance.debugLog("Use case " + useCase + " INACTIVE",  null);
                // Marked inactive before the capture session is updated, so the update no longer
                // counts this use case.
                cameraInstance.useCaseTracker.markInactive(useCase);
                cameraInstance.updateCaptureSession();
                return;
            }
            case 1: {
                CameraAvailability.Wrapper listener  = (CameraAvailability.Wrapper) owner;
                String cameraId  = (String) arg;
                listener.callback.onCameraUnavailable(cameraId);
                return;
            }
            case 3: {
                androidx.camera.view.d_2 simulator  = (androidx.camera.view.d_2) owner;
                androidx.camera.core.r_2 strategy  = (androidx.camera.core.r_2) arg;
                androidx.camera.view.d_2.b_2 feature  = simulator.f;
                feature.a();
                // The new strategy and output size are stored before the check below.
                feature.b = strategy;
                Size outputSize  = strategy.a;
                feature.a = outputSize;
                feature.d = false;
                // The holder gets the fixed size only when feature.b() returns false.
                if (!feature.b()) {
                    CameraLog.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                    simulator.e.getHolder().setFixedSize (outputSize.getWidth(),  outputSize.getHeight());
                }
                return;
            }
            default: {
                CameraX cameraX  = (CameraX) owner;
                Future future  = (ObservableFuture) arg;
                int i = CameraX.cameraFacing;
                try  {
                    // get() blocks until the provider is ready; if it fails or is interrupted,
                    // binding is skipped silently.
                    ProcessCameraProvider continuation  = (ProcessCameraProvider) future.get();
                    cameraX.bindCameraUseCases(continuation);
                } catch (ExecutionException | InterruptedException ignored) { }

            }
        }

    }

}
