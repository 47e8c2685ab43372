/*
 * First step of the scan-screen animation chain: when an animation ends, this switches scanImage
 * to the scanv drawable, starts nextAnimation on it and attaches a ScanSwapAnimListener, which
 * reaches scanQr through this object. Start and repeat events are ignored.
 */
package com.evrolor.octa.myborneo;

import android.view.animation.Animation;

public final class ScanImageAnimListener implements Animation.AnimationListener {

    public final Animation nextAnimation;
    public final ActScanQR scanQr;

    public ScanImageAnimListener(ActScanQR scanQr, Animation nextAnimation) {
        this.scanQr = scanQr;
        this.nextAnimation = nextAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.scanQr.scanImage.setImageResource(R.drawable.scanv);
        this.scanQr.scanImage.startAnimation(this.nextAnimation);
        final ScanSwapAnimListener swapListener = new ScanSwapAnimListener(this);
        this.nextAnimation.setAnimationListener(swapListener);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
