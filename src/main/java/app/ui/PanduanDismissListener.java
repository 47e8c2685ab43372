package app.ui;

import app.dialog.MessageDialog;

/** Button listener that dismisses the shown dialog on any press. */
public final class PanduanDismissListener implements MessageDialog.ButtonListener {
    private final MessageDialog dialog;

    public PanduanDismissListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The result is ignored, so any button just dismisses the dialog.
     */
    @Override public void onButton(String result) {
        dialog.dismiss();
    }
}
