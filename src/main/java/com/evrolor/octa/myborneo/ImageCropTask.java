/*
 * Rounds the corners of the given bitmap, then shows it in the owner's photo view stretched to
 * fill it with FIT_XY.
 */
package com.evrolor.octa.myborneo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.dialog.CommonUtils;

public final class ImageCropTask implements Runnable {
    public final ActMyID owner;
    public final Bitmap bitmap;

    public ImageCropTask(ActMyID owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // corner radii are taken from half the size of the photo view
        int halfWidth = owner.photoView.getWidth() / 2;
        int halfHeight = owner.photoView.getHeight() / 2;
        float rx = CommonUtils.dpToPx(owner.activity, halfWidth);
        float ry = CommonUtils.dpToPx(owner.activity, halfHeight);
        Bitmap croppedBitmap = CommonUtils.roundCorners(bitmap, rx, rx, ry, ry);
        owner.photoView.setImageBitmap(croppedBitmap);
        owner.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
