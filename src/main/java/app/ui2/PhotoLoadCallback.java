/*
 * Glide listener that places a loaded bitmap in an LkpiAdapter row's photo view, stretched to fill
 * the view with no padding.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class PhotoLoadCallback implements RequestListener<Bitmap> {
    public final LkpiAdapter.LkpiViewHolder imageHolder;

    public PhotoLoadCallback(LkpiAdapter.LkpiViewHolder holder) {
        this.imageHolder = holder;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        imageHolder.photoView.setImageBitmap(resource);
        imageHolder.photoView.setPadding(0, 0, 0, 0);
        imageHolder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Returning false lets Glide continue with its normal target handling, so the target also
        // receives the bitmap.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling, such as any error drawable, to Glide, and the
        // row is not changed here.
        return false;
    }
}
