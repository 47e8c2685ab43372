/*
 * Button handler for ActScanQR's message dialog. NEGATIF dismisses the dialog and finishes the
 * host activity. POSITIF dismisses it and launches settingsLauncher with the write-settings action
 * string. Any other type does nothing.
 */
package app.ui;

import android.app.Dialog;

import app.dialog.MessageDialog;

import com.evrolor.octa.myborneo.ActScanQR;

public final class ScanDialogListener
        implements MessageDialog.ButtonListener {

    public final ActScanQR scanActivity;
    public final MessageDialog dialog;

    public ScanDialogListener(ActScanQR scanActivity, MessageDialog dialog) {
        this.scanActivity = scanActivity;
        this.dialog = dialog;
    }

    @Override
    public void onButton(String type) {

        ActScanQR activity = scanActivity;
        Dialog dialogWindow = dialog;

        if (type == "NEGATIF") {

            dialogWindow.dismiss();
            activity.hostActivity.finish();

        } else if (type == "POSITIF") {

            dialogWindow.dismiss();
            // The launcher takes the settings action as a plain string, and its result goes to the
            // callback registered with settingsLauncher.
            activity.settingsLauncher.launch("android.settings.action.MANAGE_WRITE_SETTINGS");
        }
    }
}
