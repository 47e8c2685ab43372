package app.ui2;

import android.graphics.Bitmap;
import android.os.Handler;

import app.request.ImageLoadCallback;

public final class BitmapLoadCallback implements ImageLoadCallback<Bitmap> {
    public final EvalAdapter.EvalViewHolder callback;
    public final EvalAdapter loader;

    public BitmapLoadCallback(EvalAdapter loader, EvalAdapter.EvalViewHolder callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        // Apply the bitmap once the view has been laid out
        (new Handler()).postDelayed(new BitmapApplyTask(this, bitmap), 100L);
    }

    @Override
    public final void onFailure() {
    }
}
