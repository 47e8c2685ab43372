/*
 * Runnable that shows a loaded bitmap in an EvalAdapter row's photo view with rounded corners. It
 * halves the view's current width and height, converts each through CommonUtils.dpToPx with the
 * adapter's context, and passes the two results to roundCorners as radii. It then sets the rounded
 * bitmap and FIT_XY scaling.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.dialog.CommonUtils;

public final class BitmapApplyTask implements Runnable {
    public final Bitmap bitmap;
    public final BitmapLoadCallback callback;

    public BitmapApplyTask(BitmapLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The size is read when the task runs, not when it is built, so a view that has not been
        // laid out yet gives 0 here.
        int halfWidth = callback.callback.photoView.getWidth() / 2;
        int halfHeight = callback.callback.photoView.getHeight() / 2;

        float widthRadius = CommonUtils.dpToPx(callback.loader.context, halfWidth);
        float heightRadius = CommonUtils.dpToPx(callback.loader.context, halfHeight);

        Bitmap bitmapWithRoundedCorners = CommonUtils.roundCorners(bitmap, widthRadius, widthRadius, heightRadius,
                heightRadius);
        callback.callback.photoView.setImageBitmap(bitmapWithRoundedCorners);
        callback.callback.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
