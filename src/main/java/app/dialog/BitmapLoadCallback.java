/*
 * Reacts to the outcome of the Glide bitmap load started by ImageViewPopup by updating that
 * popup's public progress bar, container and photo view. Both callbacks return false, so Glide
 * still passes the result or the failure on to the target itself.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrolor.octa.myborneo.R;

public final class BitmapLoadCallback implements RequestListener<Bitmap> {
    public final ImageViewPopup holder;

    public BitmapLoadCallback(ImageViewPopup holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        ImageViewPopup owner = this.holder;
        // On failure the spinner stops animating but stays visible, tinted by a fixed background
        // color.
        owner.progressBar.setIndeterminate(false);
        owner.progressBar.setBackgroundColor(-3355444);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        ImageViewPopup owner = this.holder;
        // Uses the same dark backdrop the popup applies when it is given a bitmap up front, so
        // both paths end up looking alike.
        owner.container.setBackgroundColor(owner.context.getResources().getColor(R.color.transparantBlack2));
        owner.photoView.setImageBitmap(bitmap);
        owner.progressBar.setVisibility(View.GONE);
        return false;
    }
}
