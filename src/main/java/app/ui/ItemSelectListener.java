/*
 * An employee picker callback for ShiftFragment. The tapped position indexes the fragment's
 * employee list. That entry's id becomes the selection and its name fills the input, then the
 * dialog closes and its flag is cleared.
 */
package app.ui;

import app.ui2.UserAdapter2;

public final class ItemSelectListener implements UserAdapter2.OnUserItemClickListener {
    public final ShiftFragment owner;

    public ItemSelectListener(ShiftFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(int position) {
        owner.selectedId = owner.employees.get(position).id;
        String name = owner.employees.get(position).name;
        owner.employeeInput.setText(name);
        owner.dialogShown = false;
        owner.employeeDialog.dismiss();
    }
}
