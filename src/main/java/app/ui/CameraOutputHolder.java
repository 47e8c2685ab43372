package app.ui;

import com.evrolor.octa.myborneo.CameraX;

import java.io.File;

/**
 * Keeps the camera screen and the target file together for this callback type. No callback method
 * is overridden here.
 */
public final class CameraOutputHolder implements androidx.camera.core.h_2.l_2 {
    public final CameraX camera;
    public final File outputFile;

    public CameraOutputHolder(CameraX camera, File outputFile) {
        this.camera = camera;
        this.outputFile = outputFile;
    }

}
