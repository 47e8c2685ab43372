/*
 * Dismisses the snackbar it was created with when the attached view is clicked; showSnackbar
 * attaches it to the hidden link button.
 */
package com.evrolor.octa.myborneo;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissListener implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarDismissListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        snackbar.dismiss();
    }
}
