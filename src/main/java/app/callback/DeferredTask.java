/*
 * Runnable that finishes CameraX setup once a camera provider future resolves: it waits on the
 * future held in arg and hands the provider to the owner's bindCameraUseCases.
 */
package app.callback;

import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.evrolor.octa.myborneo.CameraX;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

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
        // Every kind takes the single default branch, so owner must be a CameraX and arg a
        // ListenableFuture of ProcessCameraProvider. A wrong type fails with ClassCastException
        // outside the try.
        switch (kind) {
            default: {
                CameraX cameraX  = (CameraX) owner;
                Future future  = (ListenableFuture) arg;
                int i = CameraX.cameraFacing;
                try  {
                    // get() blocks until the provider is ready; if it fails or is interrupted,
                    // binding is skipped and the error is logged.
                    ProcessCameraProvider continuation  = (ProcessCameraProvider) future.get();
                    cameraX.bindCameraUseCases(continuation);
                } catch (ExecutionException | InterruptedException e) {
                    if (e instanceof InterruptedException) {
                        // Restores the interrupt flag that get() cleared, so code further up the
                        // thread can still see the interruption.
                        Thread.currentThread().interrupt();
                    }
                    Log.e("DeferredTask", "Camera provider unavailable, binding skipped", e);
                }

            }
        }

    }

}
