/*
 * On click, clears the ShiftFragment's dialogShown flag and then dismisses its employee dialog.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener {

    public final ShiftFragment dialog;

    public DismissClickListener3(ShiftFragment shiftFragment) {
        this.dialog = shiftFragment;
    }

    @Override
    public final void onClick(View v) {
        ShiftFragment shiftFragment = this.dialog;
        shiftFragment.dialogShown = false;
        shiftFragment.employeeDialog.dismiss();
    }
}
