package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

// A Runnable wrapper for setting bitmap on UI thread
public final class PostedBitmapRunnable implements Runnable {

    public final ImageLoadTask task;

    // Store the bitmap that was loaded
    public final Bitmap bitmap;

    public PostedBitmapRunnable(ImageLoadTask imageLoadTask, Bitmap bitmap) {
        this.task = imageLoadTask;
        this.bitmap = bitmap;
    }

    /**
     * Shows the bitmap and also stores it as the owner's cachedBitmap. A null bitmap clears both
     * the view and the cache.
     */
    @Override
    public final void run() {
        ImageLoadTask loadTask = this.task;
        ImageView imageView = loadTask.this$0.imageView;
        imageView.setImageBitmap(this.bitmap);
        loadTask.this$0.cachedBitmap = this.bitmap;
    }
}
