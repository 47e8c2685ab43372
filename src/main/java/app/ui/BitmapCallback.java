package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.request.RequestListener;
import com.evrolor.octa.myborneo.ActHomeDiv;

public final class BitmapCallback implements RequestListener<Bitmap> {
    public final ActHomeDiv owner;

    public BitmapCallback(ActHomeDiv owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Bitmap capturedBitmap = bitmap;
        // The bitmap is applied after 100 ms on a Handler tied to the calling thread's looper.
        // onLoadFailed leaves the image unchanged.
        new Handler().postDelayed(new SetImageBitmapRunnable(this, capturedBitmap), 100L);
        return false;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }
}
