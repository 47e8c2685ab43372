package app.ui;

import app.dialog.MessageDialog;

import com.evrolor.octa.myborneo.MainActivity;

/**
 * Reacts to the write-settings permission dialog: NEGATIF dismisses it and
 * finishes the hosting activity, POSITIF dismisses it and launches the
 * MANAGE_WRITE_SETTINGS settings screen.
 */
public final class WriteSettingsDialogListener implements MessageDialog.ButtonListener {
    private final MainActivity activity;
    private final MessageDialog dialog;

    public WriteSettingsDialogListener(MainActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Any result other than NEGATIF or POSITIF leaves the dialog open.
     */
    @Override public void onButton(String result) {
        MainActivity act = activity;
        MessageDialog dlg = dialog;
        if (result == "NEGATIF") {
            dlg.dismiss();
            // Declining ends the host activity.
            act.hostContext.finish();
        } else if (result == "POSITIF") {
            dlg.dismiss();
            // Accepting closes the dialog before the write-settings screen is launched.
            act.writeSettingsLauncher.launch("android.settings.action.MANAGE_WRITE_SETTINGS");
        }
    }
}
