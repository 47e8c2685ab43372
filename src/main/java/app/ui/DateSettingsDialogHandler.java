/*
 * Handles the answer of a confirmation dialog. It always dismisses the dialog. On the "POSITIF"
 * button it opens the system date settings screen. In every case it then finishes the host
 * activity.
 */
package app.ui;

import android.content.Intent;
import android.provider.Settings;

import app.dialog.MessageDialog;

public final class DateSettingsDialogHandler implements MessageDialog.ButtonListener {

    public final PresenceQrFragment owner;
    public final MessageDialog confirmDialog;

    public DateSettingsDialogHandler(PresenceQrFragment owner,
                              MessageDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onButton(String type) {
        boolean positive = type.equals("POSITIF");
        confirmDialog.dismiss();

        if (positive) owner.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
        owner.hostActivity.finish();
    }
}
