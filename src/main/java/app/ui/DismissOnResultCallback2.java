/*
 * Closes the message dialog on any button press; the label passed in does not change the outcome.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class DismissOnResultCallback2 implements MessageDialog.ButtonListener {
    public final MessageDialog dialog;

    public DismissOnResultCallback2(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }

    @Override
    public final void onButton(String str) {
        str.equals("NETRAL");
        this.dialog.dismiss();
    }
}
