/*
 * Handles the choice in the profile photo dialog: item 0 opens a popup showing the current photo,
 * and any other item starts the image cropper.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.evrolor.octa.myborneo.data.Server;

import app.dialog.ImageViewPopup;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;
    public final View view;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ProfileFragment accountFragment = this.fragment;
        if (which == 0) {
            // The photo URL joins the file server base, the "user/" folder and the photo name
            // stored in the session, e.g. base + "user/" + "a.jpg".
            String string = Server.getFileManUrl() + "user/" + accountFragment.sessionStore.getFoto();
            new ImageViewPopup(accountFragment.appContext, accountFragment.activity, view, string, null);
        } else {
            int defaultCode = ProfileFragment.DEFAULT_CODE;
            accountFragment.getClass();
            com.canhub.cropper.CropImageOptions options = new com.canhub.cropper.CropImageOptions();
            options.imageSourceIncludeGallery = true;
            options.imageSourceIncludeCamera = true;
            // A null image URI with gallery and camera both enabled makes the cropper ask the user
            // for a source first; the result goes to the fragment's cropLauncher callback.
            com.canhub.cropper.CropImageContractOptions request = new com.canhub.cropper.CropImageContractOptions(null, options);
            accountFragment.cropLauncher.launch(request);
        }
    }

    public DialogChoiceListener(ProfileFragment accountFragment, View view) {
        this.fragment = accountFragment;
        this.view = view;
    }
}
