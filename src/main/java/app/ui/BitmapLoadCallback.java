/*
 * A Glide listener that shows a loaded bitmap in the home fragment's profile image. It removes the
 * padding and uses FIT_XY so the photo fills the whole view.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

public final class BitmapLoadCallback implements RequestListener<Bitmap> {
    public final HomeFragment fragment;

    public BitmapLoadCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        HomeFragment fragment = this.fragment;
        fragment.profileImage.setImageBitmap(bitmap);
        fragment.profileImage.setPadding(0, 0, 0, 0);
        fragment.profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Returning false does not consume the event, so Glide still goes on with its normal
        // handling of its target.
        return false;
    }

    @Override
    public final boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        // On failure the view is left untouched. Returning false keeps Glide's default error
        // handling.
        return false;
    }
}
