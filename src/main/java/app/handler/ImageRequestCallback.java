/*
 * Receives the crop result for a news image. On success it decodes the cropped file into the
 * fragment's selectedBitmap, shows it in newsImage stretched to fill with no padding, and sets
 * hasImage.
 */
package app.handler;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;

import com.canhub.cropper.CropImageView;

import app.ui.CreateNewsFragment;
import app.util.Outlines;
import app.util.LogHelper;

/**
 * Cropped news image for CreateNewsFragment: shown and kept as the image to send. A failed crop
 * changes nothing.
 */
public final class ImageRequestCallback implements ActivityResultCallback<CropImageView.CropResult> {
    public final CreateNewsFragment fragment;

    public ImageRequestCallback(CreateNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(CropImageView.CropResult result) {
        // A failed crop returns here and leaves the previous image and flags as they were.
        if (!result.isSuccessful()) {
            return;
        }
        // If any step throws, the error is logged. selectedBitmap may already be set while
        // hasImage is still false.
        try {
            // decodeFile returns null for a file it cannot decode, and that null is stored and
            // shown.
            fragment.selectedBitmap = BitmapFactory.decodeFile(result.getUriFilePath(fragment.context, false));
            fragment.newsImage.setImageBitmap(fragment.selectedBitmap);
            fragment.hasImage = true;
            fragment.newsImage.setScaleType(ImageView.ScaleType.FIT_XY);
            fragment.newsImage.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            LogHelper.logError(e, "ERROR");
        }
    }
}
