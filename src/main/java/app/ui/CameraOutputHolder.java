package app.ui;

import com.evrolor.octa.myborneo.CameraX;

import java.io.File;

/**
 * Keeps the camera screen and the target file together for this callback type. A saved image is
 * handed on to ImageUploadRunnable on the screen's UI thread; errors are ignored.
 */
public final class CameraOutputHolder implements androidx.camera.core.ImageCapture.OnImageSavedCallback {
    public final CameraX camera;
    public final File outputFile;

    public CameraOutputHolder(CameraX camera, File outputFile) {
        this.camera = camera;
        this.outputFile = outputFile;
    }

    @Override
    public void onImageSaved(androidx.camera.core.ImageCapture.OutputFileResults outputFileResults) {
        camera.runOnUiThread(new ImageUploadRunnable(this));
    }

    @Override
    public void onError(androidx.camera.core.ImageCaptureException exception) {
    }

}
