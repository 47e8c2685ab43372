/*
 * Acts on the choice made in the edit-profile image dialog. Choice 0 starts camera capture into a
 * new file and saves that file's path in the fragment's photoPath. Any other choice opens a
 * chooser that offers GET_CONTENT and PICK for images. The camera intent goes to galleryLauncher
 * and the chooser to cameraLauncher, and the fragment receives the result through them.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import app.dialog.CommonUtils;

public final class ImagePickerDialogListener implements DialogInterface.OnClickListener {

    public final EditProfileFragment fragment;

    public ImagePickerDialogListener(EditProfileFragment editProfileFragment) {
        fragment = editProfileFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditProfileFragment editProfile = fragment;
        if (which == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no installed activity can handle the capture intent, a toast is shown and nothing
            // is launched.
            if (intent.resolveActivity(editProfile.activity.getPackageManager()) == null) {
                Toast.makeText(editProfile.context, "Perangkat Mengembalikan Nilai NULL", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = null;
            // If creating the file throws, the error is logged and file stays null, so the camera
            // is not started and photoPath keeps its earlier value.
            try {
                file = CommonUtils.createPhotoFileInDirectory(editProfile.activity);
                editProfile.photoPath = file.getAbsolutePath();
            } catch (IOException e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
            if (file != null) {
                // The file becomes a URI through CommonUtils and is passed as the "output" extra,
                // so the capture is written to that file.
                Uri uri = CommonUtils.getFileUri(editProfile.context, file);
                intent.putExtra("output", uri);
                editProfile.galleryLauncher.launch(intent);
            }
            return;
        }
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent2.setType("image/*");
        Intent createChooser = Intent.createChooser(intent, "Select Image");
        // The PICK intent is passed as an initial intent, so the chooser lists it alongside the
        // apps that handle GET_CONTENT.
        createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent2});
        editProfile.cameraLauncher.launch(createChooser);
    }
}
