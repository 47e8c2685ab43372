/*
 * Runnable that, when run, sets the held bitmap on storeBanner, which it reaches through the
 * BitmapCallback's owner field.
 */
package app.ui;

import android.graphics.Bitmap;

public final class SetImageBitmapRunnable implements Runnable {
    public final BitmapCallback owner;
    public final Bitmap bitmap;

    @Override
    public final void run() {
        owner.owner.storeBanner.setImageBitmap(bitmap);
    }

    public SetImageBitmapRunnable(BitmapCallback callback, Bitmap bitmap2) {
        owner = callback;
        bitmap = bitmap2;
    }
}
