/*
 * When the dialog is cancelled, this clears the CreateLeaveFragment's isDialogShowing flag, so the
 * flag no longer reports a dialog as showing.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissFlagListener implements DialogInterface.OnCancelListener {
    public final CreateLeaveFragment screen;

    public DismissFlagListener(CreateLeaveFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        screen.isDialogShowing = false;
    }
}
