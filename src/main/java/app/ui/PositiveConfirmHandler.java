/*
 * Reacts to a confirmation dialog after dismissing it. On "POSITIF" it launches the owner's image
 * cropper with a picker that offers both gallery and camera. On any other button it finishes the
 * owner's activity.
 */
package app.ui;

import app.dialog.MessageDialog;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

public final class PositiveConfirmHandler implements MessageDialog.ButtonListener {

    public final HomeFragment owner;
    public final MessageDialog confirmDialog;

    public PositiveConfirmHandler(HomeFragment owner, MessageDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onButton(String type) {
        boolean positive = type.equals("POSITIF");
        confirmDialog.dismiss();

        if (positive) {
            int actionType = HomeFragment.defaultCode;
            CropImageOptions options = new CropImageOptions();
            options.imageSourceIncludeGallery = true;
            options.imageSourceIncludeCamera = true;
            // A null image URI leaves the source to the picker, using the gallery and camera
            // options set above.
            CropImageContractOptions request = new CropImageContractOptions(null, options);
            owner.resultLauncher.launch(request);
        } else {
            owner.activity.finish();
        }
    }
}
