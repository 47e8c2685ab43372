package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final MessageDialog dialog;

    public DismissOnCancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // When the dialog interface is cancelled, the wrapped MessageDialog is dismissed as well.
        this.dialog.dismiss();
    }
}
