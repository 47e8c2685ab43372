/*
 * Takes a photo on click and saves it as a JPEG in a Lawnics/images folder on external storage,
 * named after the capture time. The save result goes to a CameraOutputHolder that holds the camera
 * screen and the target file. That callback runs on the camera's analysisExecutor.
 */
package app.ui;

import android.os.Environment;
import android.view.View;

import com.evrolor.octa.myborneo.CameraX;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CaptureClickListener implements View.OnClickListener {
    public final CameraX camera;
    public final androidx.camera.core.ImageCapture capture;

    public CaptureClickListener(CameraX camera, androidx.camera.core.ImageCapture capture) {
        this.camera = camera;
        this.capture = capture;
    }

    @Override
    public final void onClick(View view) {
        int cameraFacing = CameraX.cameraFacing;
        CameraX camera = this.camera;
        // The pattern gives fourteen digits, year through second, and Locale.US keeps them ASCII.
        // Two captures in the same second get the same file name.
        DateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String fileDirectory = Environment.getExternalStorageDirectory().toString() + "/Lawnics/images";
        File directory = new File(fileDirectory);
        // mkdirs also creates any missing parent folders.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String timestamp = dateFormatter.format(new Date());
        String fileName = timestamp + ".jpg";
        // The destination file is passed both to the capture options and to the callback, so the
        // callback knows which file was written.
        File destinationFile = new File(fileDirectory, fileName);
        androidx.camera.core.ImageCapture.OutputFileOptions outputOptions = new androidx.camera.core.ImageCapture.OutputFileOptions.Builder(destinationFile).build();
        CameraOutputHolder imageSavedCallback = new CameraOutputHolder(camera, destinationFile);
        this.capture.takePicture(outputOptions, camera.analysisExecutor, imageSavedCallback);
    }
}
