/*
 * Handles the choice made in a photo-source dialog for the news-creation fragment. Choice 0 starts
 * the camera, writing into a new file whose path is saved on the fragment. Any other choice opens
 * a chooser that offers both content pickers and the gallery picker. Both routes start through the
 * fragment's activity-result launchers.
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

// Listener untuk memilih sumber foto (kamera atau galeri)
public final class PhotoSourceListener implements DialogInterface.OnClickListener {

    public final CreateNewsFragment fragment;

    public PhotoSourceListener(CreateNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Pilihan kamera
        if (which == 0) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // When no app can handle the capture intent, the camera is skipped and a toast is
            // shown instead.
            if (cameraIntent.resolveActivity(fragment.activity.getPackageManager()) != null) {
                File photoFile = null;

                try {
                    photoFile = CommonUtils.createPhotoFileInDirectory(fragment.activity);
                    // The path is kept on the fragment because, with EXTRA_OUTPUT, the camera
                    // writes the image to this file.
                    fragment.photoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    Log.e("ERROR", String.valueOf(ex.getMessage()));
                }

                // If the file could not be created, the error is only logged and the camera is not
                // launched.
                if (photoFile != null) {
                    Uri photoURI = CommonUtils.getFileUri(fragment.context, photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    fragment.cameraLauncher.launch(cameraIntent);
                }
            } else {
                Toast.makeText(fragment.context, "Perangkat Mengembalikan Nilai NULL", Toast.LENGTH_SHORT).show();
            }

        }
        // Pilihan galeri
        else {
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("image/*");
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(contentIntent, "Select Image");
            // EXTRA_INITIAL_INTENTS adds the gallery picker as an extra option next to the apps
            // that answer GET_CONTENT.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
            fragment.permissionLauncher.launch(chooserIntent);
        }
    }
}
