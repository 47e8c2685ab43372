package app.ui;

import com.evrolor.octa.myborneo.CameraX;

import java.io.File;

/**
 * Keeps the camera screen and the target file together for this callback type. Both callback methods
 * do nothing.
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
    }

    @Override
    public void onError(androidx.camera.core.ImageCaptureException exception) {
    }

}
