/*
 * Glide request listener that, once a bitmap for a PkpiAdapter row has loaded, puts it into the
 * row's photo view with no padding and stretched to fill the view.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class BitmapTarget implements RequestListener<Bitmap> {
    public final PkpiAdapter.PkpiViewHolder holder;

    public BitmapTarget(PkpiAdapter.PkpiViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        holder.photo.setImageBitmap(resource);
        ImageView image = holder.photo;
        image.setPadding(0, 0, 0, 0);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Returning false lets Glide still deliver the bitmap to its target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // False leaves failure handling, such as any error drawable, to Glide.
        return false;
    }
}
