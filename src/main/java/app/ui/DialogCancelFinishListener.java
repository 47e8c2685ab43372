/*
 * Cancelling the message dialog dismisses it and finishes the activity hosting the
 * PresenceQrFragment, so the screen closes together with the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

final class DialogCancelFinishListener implements DialogInterface.OnCancelListener {
    private final PresenceQrFragment activity;
    private final MessageDialog dialog;

    DialogCancelFinishListener(PresenceQrFragment activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        activity.hostActivity.finish();
    }
}
