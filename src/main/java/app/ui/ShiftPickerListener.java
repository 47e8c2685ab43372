/*
 * Applies a choice from the employee list in ActCreateShift. The clicked position indexes
 * activity.employees to copy that employee's id and name. The name is put into the input field,
 * the submit button is enabled, and the picker dialog is closed with dialogOpen cleared.
 */
package app.ui;

import com.evrolor.octa.myborneo.ActCreateShift;

import app.ui2.UserAdapter2;

public final class ShiftPickerListener implements UserAdapter2.OnUserItemClickListener {
    public final ActCreateShift activity;

    public ShiftPickerListener(ActCreateShift activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        // position must be a valid index into activity.employees, or get throws
        // IndexOutOfBoundsException.
        activity.employeeId = activity.employees.get(position).id;
        activity.selectedEmployeeName = activity.employees.get(position).name;
        activity.employeeInput.setText(activity.selectedEmployeeName);
        activity.submitButton.setEnabled(true);
        activity.dialogOpen = false;
        activity.employeeDialog.dismiss();
    }
}
