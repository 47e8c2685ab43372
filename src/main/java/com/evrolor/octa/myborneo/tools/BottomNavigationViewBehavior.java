/*
 * A CoordinatorLayout behavior that hides a bottom navigation bar when content scrolls down and
 * shows it again when content scrolls up. onLayoutChild records the bar's height on every layout
 * pass. onStartNestedScroll accepts only vertical nested scrolls, and onNestedScroll then animates
 * translationY between 0 and twice that recorded height.
 */
package com.evrolor.octa.myborneo.tools;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    /**
     * Height from the latest layout pass; it stays 0 until the first layout.
     */
    public int height;

    @Override
    public final boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        height = child.getHeight();
        // Returning false leaves the parent to lay out the bar in its usual way.
        return false;
    }

    // Slides the bar out while scrolling down and back in while scrolling up
    @Override
    public final void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target,
                                       int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        BottomNavigationView bottomNavigationView = child;

        if (dyConsumed > 0) {
            bottomNavigationView.clearAnimation();
            // Moving down by twice the height puts the bar fully below its resting place. A
            // dyConsumed of 0 matches neither branch and leaves the bar where it is.
            bottomNavigationView.animate().translationY(height * 2).setDuration(200);
        } else if (dyConsumed < 0) {
            bottomNavigationView.clearAnimation();
            bottomNavigationView.animate().translationY(0).setDuration(200);
        }
    }

    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type)
    {
        // Axes is a bit mask, so this exact comparison rejects any scroll that reports the
        // horizontal axis as well.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
