package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.request.ImageLoadCallback;

public final class BitmapLoadCallback implements ImageLoadCallback<Bitmap> {
    public final HomeFragment fragment;

    public BitmapLoadCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the bitmap edge to edge: padding is removed, and FIT_XY stretches it to fill the view.
     */
    @Override
    public final void onLoaded(Bitmap bitmap) {
        HomeFragment fragment = this.fragment;
        fragment.imageView.setImageBitmap(bitmap);
        fragment.imageView.setPadding(0, 0, 0, 0);
        fragment.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * On error, the view keeps whatever it already showed.
     */
    @Override
    public final void onError() {
    }
}
