package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.holder.ImageHolder;
import app.request.ImageLoadCallback;

public final class BitmapTarget implements ImageLoadCallback<Bitmap> {
    public final ImageHolder holder;

    public BitmapTarget(ImageHolder holder) {
        this.holder = holder;
    }

    /**
     * Drops the padding and stretches the bitmap to fill the view, ignoring its aspect ratio.
     * onLoadCleared does nothing, so the last bitmap stays.
     */
    @Override
    public final void onResourceReady(Bitmap resource) {
        holder.image.setImageBitmap(resource);
        ImageView image = holder.image;
        image.setPadding(0, 0, 0, 0);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public final void onLoadCleared() {
    }
}
