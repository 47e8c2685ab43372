/*
 * Closes the employee dialog on the shift screen, setting dialogOpen to false first so the flag is
 * cleared before the dialog goes.
 */
package app.ui;

import android.view.View;

import com.evrolor.octa.myborneo.ActCreateShift;

public final class ShiftDialogCancelListener implements View.OnClickListener {
    public final ActCreateShift screen;

    public ShiftDialogCancelListener(ActCreateShift screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        ActCreateShift shifts = screen;
        shifts.dialogOpen = false;
        shifts.employeeDialog.dismiss();
    }
}
