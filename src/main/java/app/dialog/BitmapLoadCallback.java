package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import app.request.ImageLoadCallback;
import com.evrolor.octa.myborneo.R;

/**
 * Receives the image-load result for an ImageViewPopup and updates its backdrop, image and
 * spinner.
 */
public final class BitmapLoadCallback implements ImageLoadCallback<Bitmap> {
    public final ImageViewPopup holder;

    public BitmapLoadCallback(ImageViewPopup holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadCleared() {
        ImageViewPopup owner = this.holder;
        owner.progressBar.setIndeterminate(false);
        owner.progressBar.setBackgroundColor(-3355444);
    }

    /**
     * Mirrors the popup's path for a supplied bitmap: dark backdrop, image set, spinner hidden.
     */
    @Override
    public void onResourceReady(Bitmap bitmap) {
        ImageViewPopup owner = this.holder;
        owner.container.setBackgroundColor(owner.context.getResources().getColor(R.color.transparantBlack2));
        owner.photoView.setImageBitmap(bitmap);
        owner.progressBar.setVisibility(View.GONE);
    }
}
