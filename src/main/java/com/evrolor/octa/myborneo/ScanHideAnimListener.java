/*
 * Last step of the scan-screen animation chain: when the fade that ScanSwapAnimListener sets on
 * scanImage ends, this starts scanAnimator, hides scanImage and shows scanLine flipped vertically
 * with scaleY -1.
 */
package com.evrolor.octa.myborneo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ScanHideAnimListener extends AnimatorListenerAdapter {

    public final ScanSwapAnimListener swapListener;

    public ScanHideAnimListener(ScanSwapAnimListener swapListener) {
        this.swapListener = swapListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        final ScanImageAnimListener imageListener = this.swapListener.imageListener;
        imageListener.scanQr.scanAnimator.start();
        imageListener.scanQr.scanImage.setVisibility(View.GONE);
        imageListener.scanQr.scanLine.setVisibility(View.VISIBLE);
        imageListener.scanQr.scanLine.setScaleY(-1f);
    }
}
