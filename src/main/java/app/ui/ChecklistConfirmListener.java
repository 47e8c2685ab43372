/*
 * Closes the message dialog it was built for when any of its buttons is pressed; the button tag is
 * ignored.
 */
package app.ui;

import app.dialog.MessageDialog;

final class ChecklistConfirmListener implements MessageDialog.ButtonListener {
    private final MessageDialog dialog;

    ChecklistConfirmListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onButton(String tag) {
        dialog.dismiss();
    }
}
