/*
 * Handles the two buttons of a message dialog on a profile screen. NEGATIF closes the dialog and
 * finishes the host activity, POSITIF closes it and launches settingsLauncher with the
 * write-settings action, and any other value leaves the dialog open.
 */
package app.ui;

import android.provider.Settings;

import app.dialog.MessageDialog;

public final class ConfirmResultHandler implements MessageDialog.ButtonListener {
    public final ProfileFragment2 screen;
    public final MessageDialog dialog;

    public ConfirmResultHandler(ProfileFragment2 screen, MessageDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String value) {
        ProfileFragment2 fragment = screen;
        MessageDialog dialogInstance = dialog;
        if (value == "NEGATIF") {
            dialogInstance.dismiss();
            fragment.activity.finish();
        } else if (value == "POSITIF") {
            dialogInstance.dismiss();
            fragment.settingsLauncher.launch(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        }
    }
}
