/*
 * After a camera capture is saved, shows a progress dialog on the camera screen, stores it in the
 * screen's uploadDialog field, where it stays until other code dismisses it, then shows a short
 * saved toast.
 */
package app.ui;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

public final class ImageUploadRunnable implements Runnable {
    public final CameraOutputHolder host;

    @Override
    public final void run() {
        CameraOutputHolder holder = this.host;
        holder.camera.uploadDialog = new ProgressDialog(holder.camera);
        holder.camera.uploadDialog.setTitle("Uploading Image...");
        holder.camera.uploadDialog.setMessage("Please wait while we upload and process the image.");
        holder.camera.uploadDialog.show();
        Uri.fromFile(holder.outputFile);
        Toast.makeText(holder.camera, "Image Saved successfully", Toast.LENGTH_SHORT).show();
    }

    public ImageUploadRunnable(CameraOutputHolder cameraOutputHolder) {
        this.host = cameraOutputHolder;
    }
}
