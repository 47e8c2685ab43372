/*
 * Rounds the corners of a bitmap to fit ProfileFragment2's photo view, stores the result in the
 * fragment's photo field and shows it. The radii come from half of the view's current width and
 * height passed through dpToPx, so a 200 by 100 view feeds 100 and 50. An unmeasured view reports
 * 0 for both sizes, so this has to run after layout.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.dialog.CommonUtils;

public final class ScaledImageUpdater implements Runnable {
    public final Bitmap bitmap;
    public final ProfileFragment2 holder;

    @Override
    public final void run() {
        ProfileFragment2 holder = this.holder;
        int i = holder.photoView.getWidth() / 2;
        int i2 = holder.photoView.getHeight() / 2;
        float density = CommonUtils.dpToPx(holder.context, i);
        float density2 = CommonUtils.dpToPx(holder.context, i2);
        holder.photo = CommonUtils.roundCorners(bitmap, density, density, density2, density2);
        ProfileFragment2 fragment = holder;
        fragment.photoView.setImageBitmap(fragment.photo);
        holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ScaledImageUpdater(ProfileFragment2 callback, Bitmap bitmap) {
        this.holder = callback;
        this.bitmap = bitmap;
    }
}
