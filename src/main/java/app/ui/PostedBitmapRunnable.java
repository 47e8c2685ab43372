package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

// A Runnable wrapper for setting bitmap on UI thread
public final class PostedBitmapRunnable implements Runnable {

    public final NotificationDetailFragment task;

    // Store the bitmap that was loaded
    public final Bitmap bitmap;

    public PostedBitmapRunnable(NotificationDetailFragment imageLoadTask, Bitmap bitmap) {
        this.task = imageLoadTask;
        this.bitmap = bitmap;
    }

    /**
     * Shows the bitmap and also stores it as the fragment's bitmap. A null bitmap clears both
     * the view and the cache.
     */
    @Override
    public final void run() {
        NotificationDetailFragment loadTask = this.task;
        ImageView imageView = loadTask.imageView;
        imageView.setImageBitmap(this.bitmap);
        loadTask.bitmap = this.bitmap;
    }
}
