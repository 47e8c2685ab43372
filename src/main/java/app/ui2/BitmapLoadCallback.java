/*
 * Glide request listener for the bitmap load of one EvalAdapter row. On success it posts a
 * BitmapApplyTask to a new Handler with a 100 ms delay, so the rounding and display run later on
 * that handler's looper. On failure it does nothing.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class BitmapLoadCallback implements RequestListener<Bitmap> {
    public final EvalAdapter.EvalViewHolder callback;
    public final EvalAdapter loader;

    public BitmapLoadCallback(EvalAdapter loader, EvalAdapter.EvalViewHolder callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Apply the bitmap once the view has been laid out
        (new Handler()).postDelayed(new BitmapApplyTask(this, bitmap), 100L);
        // Returning false lets Glide carry on and also deliver the resource to the target in the
        // usual way.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide's normal failure handling run, such as showing an error
        // placeholder.
        return false;
    }
}
