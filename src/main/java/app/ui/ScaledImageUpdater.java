package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.dialog.CommonUtils;

public final class ScaledImageUpdater implements Runnable {
    public final Bitmap bitmap;
    public final ProfileFragment2.PhotoCallback holder;

    @Override
    public final void run() {
        ProfileFragment2.PhotoCallback holder = this.holder;
        // Each corner radius is half the view's width and height, converted from dp. A 200 by 100
        // view gives inputs of 100 and 50, and a view that is not yet laid out gives 0.
        int i = holder.owner.fragment.photoView.getWidth() / 2;
        int i2 = holder.owner.fragment.photoView.getHeight() / 2;
        float density = CommonUtils.dpToPx(holder.owner.fragment.context, i);
        float density2 = CommonUtils.dpToPx(holder.owner.fragment.context, i2);
        holder.owner.fragment.photo = CommonUtils.roundCorners(bitmap, density, density, density2, density2);
        ProfileFragment2 fragment = holder.owner.fragment;
        fragment.photoView.setImageBitmap(fragment.photo);
        // FIT_XY stretches the rounded bitmap to fill the view.
        holder.owner.fragment.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ScaledImageUpdater(ProfileFragment2.PhotoCallback callback, Bitmap bitmap) {
        this.holder = callback;
        this.bitmap = bitmap;
    }
}
