/*
 * Cancel listener that dismisses the MessageDialog it wraps when the dialog it listens to is
 * cancelled.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class DialogDismissListener implements DialogInterface.OnCancelListener {
    public final MessageDialog dialog;

    public DialogDismissListener(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
