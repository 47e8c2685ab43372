/*
 * When the message dialog is cancelled, this dismisses it and also finishes the home fragment's
 * activity, so cancelling closes the screen.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    public final MessageDialog dialog;

    public final HomeFragment fragment;

    public FinishOnCancelListener(HomeFragment userMenuFragment, MessageDialog messageDialog) {
        this.fragment = userMenuFragment;
        this.dialog = messageDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        // Finishing goes through the fragment's stored activity field.
        fragment.activity.finish();
    }
}
