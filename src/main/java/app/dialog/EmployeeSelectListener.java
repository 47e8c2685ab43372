/*
 * Handles a tap in the employee picker. It stores the chosen employee's id and name on
 * TukarShiftDialog as the swap partner, shows the name and closes the picker. partnerId is the
 * value the save button later checks and sends as DENGAN.
 */
package app.dialog;

import app.ui2.UserAdapter2;

public final class EmployeeSelectListener implements UserAdapter2.OnUserItemClickListener {
    public final TukarShiftDialog owner;

    public EmployeeSelectListener(TukarShiftDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(int position) {
        TukarShiftDialog owner = this.owner;
        owner.partnerId = owner.employees.get(position).id;
        String name = owner.employees.get(position).name;
        owner.partnerName = name;
        owner.partnerId = owner.employees.get(position).id;
        name = owner.employees.get(position).name;
        owner.partnerName = name;
        owner.partnerTextView.setText(name);
        owner.dialog.dismiss();
    }
}
