/*
 * Resets ActCreateShift's dialogOpen flag to false when the dialog this listener watches is
 * cancelled.
 */
package app.ui;

import android.content.DialogInterface;

import com.evrolor.octa.myborneo.ActCreateShift;

public final class ShiftCancelListener implements DialogInterface.OnCancelListener {
    public final ActCreateShift activity;

    public ShiftCancelListener(ActCreateShift act) {
        this.activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialogOpen = false;
    }
}
