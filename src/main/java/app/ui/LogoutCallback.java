/*
 * Dismisses the confirmation MessageDialog on every button press; btnText is compared with
 * "POSITIF", so it must be non-null.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class LogoutCallback implements MessageDialog.ButtonListener {
    public final MessageDialog msgDialog;

    public LogoutCallback(MessageDialog msgDialog) {
        this.msgDialog = msgDialog;
    }

    @Override
    public void onButton(String btnText) {
        msgDialog.dismiss();
        // The confirmation triggers no further action here.
        if (btnText.equals("POSITIF")) {

        }
    }
}
