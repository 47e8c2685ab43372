/*
 * Decodes the cropped image file into ActDaftar.bitmap, shows it in the activity's image view and
 * marks the image as set.
 */
package callback;

import android.graphics.BitmapFactory;

import androidx.activity.result.ActivityResultCallback;

import com.canhub.cropper.CropImageView;
import com.evrolor.octa.myborneo.ActDaftar;

/**
 * Kind 3: cropped profile photo for ActDaftar. A failed crop changes nothing.
 */
public final class ResultCallbackDispatcher implements ActivityResultCallback<CropImageView.CropResult> {
    public final int kind;
    public final Object target;

    public ResultCallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(CropImageView.CropResult result) {
        if (result.isSuccessful()) {
            // The cast assumes target is an ActDaftar, whatever value kind holds.
            ActDaftar activity = (ActDaftar) target;
            activity.bitmap = BitmapFactory.decodeFile(result.getUriFilePath(activity, false));
            activity.iv.setImageBitmap(activity.bitmap);
            // isImageSet records that a cropped photo is now present.
            activity.isImageSet = true;
        }
    }
}
