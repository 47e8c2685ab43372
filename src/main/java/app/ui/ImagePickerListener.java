/*
 * Handles the choice made in ActDaftar's photo source dialog, and the results return through the
 * activity's two launchers. Item 0 launches the camera, which writes into a newly created file
 * whose path is kept on the activity. Any other item opens a chooser offering content picking and
 * the gallery.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.dialog.CommonUtils;
import com.evrolor.octa.myborneo.ActDaftar;

import java.io.File;
import java.io.IOException;

public final class ImagePickerListener implements DialogInterface.OnClickListener {
    public final ActDaftar activity;

    public ImagePickerListener(ActDaftar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any index other than 0 is treated as the gallery option.
        if (i != 0) {
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("image/*");
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(contentIntent, "Select Image");
            // The gallery intent is added as an extra initial choice next to the content picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { galleryIntent });
            activity.permissionLauncher.launch(chooserIntent);
        } else {
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.setFlags(1);
            // The camera is launched only when some app can handle the capture intent. Otherwise a
            // toast reports it.
            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = CommonUtils.createPhotoFileInDirectory(activity.activity);
                    // The path is saved on the activity before launching, because a capture
                    // written to EXTRA_OUTPUT returns no path in its result.
                    activity.userPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("ERROR", String.valueOf(e.getMessage()));
                }
                // If file creation failed, the error is only logged and nothing is launched.
                if (photoFile != null) {
                    // The file is handed to the camera as a URI from CommonUtils.getFileUri, not
                    // as a raw path.
                    Uri photoURI = CommonUtils.getFileUri(activity.activityContext, photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    activity.cameraLauncher.launch(cameraIntent);
                }
            } else {
                Toast.makeText(activity.activityContext, "Perangkat Mengembalikan Nilai NULL", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
