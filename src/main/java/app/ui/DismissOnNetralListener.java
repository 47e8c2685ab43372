/*
 * Closes the held MessageDialog when one of its buttons reports a press; any non-null label leads
 * to the same dismissal.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class      DismissOnNetralListener implements MessageDialog.ButtonListener {
    public final MessageDialog dialog;

    public DismissOnNetralListener(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }

    @Override // app.dialog.MessageDialog.ButtonListener
    public final void onButton(String str) {
        str.equals("NETRAL");
        this.dialog.dismiss();
    }
}
