/*
 * Dismisses the dialog and closes the owning activity, whichever button was pressed.
 */
package app.ui;

import com.evrolor.octa.myborneo.ActCreateShift;

import app.dialog.MessageDialog;

public final class ShiftDismissHandler implements MessageDialog.ButtonListener {

    public final ActCreateShift activity;
    public final MessageDialog dialog;

    public ShiftDismissHandler(ActCreateShift activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String type) {
        type.equals("NETRAL");
        dialog.dismiss();
        activity.finish();
    }
}
