/*
 * Button listener for a MessageDialog on the SplashFragment: whichever button id arrives, it
 * dismisses the dialog and then finishes the owner's activity.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class ExitDialogCallback implements MessageDialog.ButtonListener {
    public ExitDialogCallback(SplashFragment owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String id) {
        id.equals("NETRAL");
        this.dialog.dismiss();
        this.owner.activity.finish();
    }

    public final SplashFragment owner;
    public final MessageDialog dialog;
}
