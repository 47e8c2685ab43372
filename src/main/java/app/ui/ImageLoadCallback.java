/*
 * Glide listener for a bitmap load on ActHomeDiv. When the bitmap is ready it schedules a
 * BitmapSetter 100 ms later instead of applying it at once; a failure adds nothing.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evrolor.octa.myborneo.ActHomeDiv;

import com.bumptech.glide.request.RequestListener;

public final class ImageLoadCallback
        implements RequestListener<Bitmap> {

    public final ActHomeDiv div;

    public ImageLoadCallback(ActHomeDiv div) {
        this.div = div;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

        // The no-argument Handler binds to the looper of the thread running this callback.
        new Handler().postDelayed(
                new BitmapSetter(this, bitmap),
                100
        );
        // Returning false lets Glide still deliver the bitmap to its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide run the target's normal failure handling.
        return false;
    }
}
