/*
 * Closes a MessageDialog from its button callback: whatever button type string arrives, NETRAL
 * included, the dialog given at construction is dismissed.
 */
package com.evrolor.octa.myborneo;

import app.dialog.MessageDialog;

public final class NeutralDismissListener implements MessageDialog.ButtonListener {
    public final MessageDialog messageDialog;

    public NeutralDismissListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onButton(String buttonType) {
        switch (buttonType) {
            case "NETRAL":
            default: messageDialog.dismiss(); break;
        }
    }
}
