package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.request.ImageLoadCallback;

/**
 * On failure the view keeps whatever it already showed.
 */
public final class PhotoLoadCallback implements ImageLoadCallback<Bitmap> {
    public final ImageListAdapter.ImageViewHolder imageHolder;

    public PhotoLoadCallback(ImageListAdapter.ImageViewHolder holder) {
        this.imageHolder = holder;
    }

    @Override
    public void onLoaded(Bitmap resource) {
        imageHolder.photoView.setImageBitmap(resource);
        // Padding is removed and FIT_XY set so the loaded bitmap fills the view.
        imageHolder.photoView.setPadding(0, 0, 0, 0);
        imageHolder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onFailed() {
    }
}
