/*
 * Runnable that sets a captured bitmap on the logo image view, reached through the holder's div
 * field, so the update can be handed off as a task.
 */
package app.ui;

import android.graphics.Bitmap;

public final class BitmapSetter implements Runnable {
    public final Bitmap bitmap;
    public final ImageLoadCallback holder;

    public BitmapSetter(ImageLoadCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.div.logoImage.setImageBitmap(this.bitmap);
    }
}
