/*
 * Cancelling the message dialog dismisses it and finishes ActCreateShift, so backing out of the
 * dialog also leaves the shift screen.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

import com.evrolor.octa.myborneo.ActCreateShift;

public final class ShiftDialogCancelListener2 implements DialogInterface.OnCancelListener {
    private final ActCreateShift activity;
    private final MessageDialog dialog;

    public ShiftDialogCancelListener2(ActCreateShift activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        activity.finish();
    }
}
