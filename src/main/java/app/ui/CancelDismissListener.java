/*
 * Dismisses the given MessageDialog when that dialog is cancelled, for example by a back press
 * while it is cancelable.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final MessageDialog dialog;

    public CancelDismissListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
