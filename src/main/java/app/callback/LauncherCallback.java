package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import app.ui.EditProfileFragment;

/**
 * Result of EditProfileFragment.cameraLauncher (kind 2), which ImagePickerDialogListener launches
 * with the gallery chooser: a picked image's URI goes to the crop screen (pickLauncher), as the
 * camera's photo does. A cancelled pick or a result without a URI does nothing.
 */
public final class LauncherCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public LauncherCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        EditProfileFragment editProfile = (EditProfileFragment) target;
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = true;
        editProfile.pickLauncher.launch(new CropImageContractOptions(uri, options));
    }
}
