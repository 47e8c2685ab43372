package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import app.request.ImageLoadCallback;
import com.evrolor.octa.myborneo.ActHomeDiv;

public final class BitmapCallback implements ImageLoadCallback<Bitmap> {
    public final ActHomeDiv owner;

    public BitmapCallback(ActHomeDiv owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        Bitmap capturedBitmap = bitmap;
        // The bitmap is applied after 100 ms on a Handler tied to the calling thread's looper.
        // onFailed leaves the image unchanged.
        new Handler().postDelayed(new SetImageBitmapRunnable(this, capturedBitmap), 100L);
    }

    @Override
    public void onFailed() {
    }
}
