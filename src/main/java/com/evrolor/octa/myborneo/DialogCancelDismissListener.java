/*
 * Closes a MessageDialog when it is cancelled, by dismissing the dialog given at construction from
 * its own cancel callback, as showMaintenanceDialog wires it.
 */
package com.evrolor.octa.myborneo;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class DialogCancelDismissListener
        implements DialogInterface.OnCancelListener {
    public final MessageDialog messageDialog;

    public DialogCancelDismissListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        messageDialog.dismiss();
    }
}
