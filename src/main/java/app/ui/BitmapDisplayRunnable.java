/*
 * Shows a bitmap in the owning fragment's info image and also stores that same bitmap in the
 * fragment's bitmap field, so the field matches what is on screen; it touches a view, so it must
 * run on the main thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDisplayRunnable implements Runnable {
    public final MeetingDetailFragment.BitmapCallback holder;
    public final Bitmap bitmap;

    public BitmapDisplayRunnable(MeetingDetailFragment.BitmapCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        MeetingDetailFragment.BitmapCallback holder = this.holder;
        ImageView imageView = holder.owner.infoImage;
        Bitmap bitmap = this.bitmap;
        imageView.setImageBitmap(bitmap);
        holder.owner.bitmap = bitmap;
    }

}
