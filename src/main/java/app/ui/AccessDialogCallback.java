/*
 * Closes the access-denied dialog built in AccessCheckClickListener whenever any of its buttons
 * reports, ignoring which button it was.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class AccessDialogCallback implements MessageDialog.ButtonListener {
    public final MessageDialog dialog;

    public AccessDialogCallback(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onButton(String which) {
        dialog.dismiss();
    }
}
