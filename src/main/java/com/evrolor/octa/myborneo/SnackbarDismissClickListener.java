/*
 * A click listener that dismisses the Snackbar given at construction; showSnackbar attaches it to
 * the action button of its custom view.
 */
package com.evrolor.octa.myborneo;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissClickListener
        implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarDismissClickListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        // Dismiss the snackbar
        snackbar.dismiss();
    }
}
