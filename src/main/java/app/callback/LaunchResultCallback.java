/*
 * Takes the activity result that carries a picked image URI and passes that URI on to the
 * fragment's crop launcher, so the picked image goes straight to the crop screen.
 */
package app.callback;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import app.ui.CreateNewsFragment;

/**
 * Result of CreateNewsFragment.permissionLauncher (a plain activity result): a picked image URI is
 * handed to the crop screen (pickLauncher).
 */
public final class LaunchResultCallback implements ActivityResultCallback<ActivityResult> {
    public final CreateNewsFragment fragment;

    public LaunchResultCallback(CreateNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // A result code other than RESULT_OK (for example a cancel), a missing Intent, or an
        // Intent without a URI returns here and launches nothing.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        // The crop options passed with the URI allow both gallery and camera as image sources.
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = true;
        // pickLauncher must already be registered on the fragment, because this callback only
        // launches it.
        fragment.pickLauncher.launch(new CropImageContractOptions(uri, options));
    }
}
