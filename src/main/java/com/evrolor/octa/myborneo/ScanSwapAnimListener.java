/*
 * Middle step of the scan-screen animation chain: when nextAnimation ends, this slides scanImage
 * down by its own height while fading it out over 10 ms, then hands off to ScanHideAnimListener.
 * Start and repeat events are ignored.
 */
package com.evrolor.octa.myborneo;

import android.view.animation.Animation;

public final class ScanSwapAnimListener implements Animation.AnimationListener {

    public final ScanImageAnimListener imageListener;

    public ScanSwapAnimListener(ScanImageAnimListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        this.imageListener.scanQr.scanImage.animate()
                .translationY(this.imageListener.scanQr.scanImage.getHeight())
                .alpha(0.0f)
                .setDuration(10)
                .setListener(new ScanHideAnimListener(this));
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
