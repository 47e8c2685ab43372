/*
 * Dismisses the held MessageDialog whenever the dialog this listener is registered on gets
 * cancelled.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class DialogCancelListener5 implements DialogInterface.OnCancelListener {
    public final MessageDialog alert;

    public DialogCancelListener5(MessageDialog alert) {
        this.alert = alert;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        alert.dismiss();
    }
}
