/*
 * Applies a user picked in the list dialog to the WorkFragment. position is used as an index into
 * owner.userList; the entry's id, branch and name are copied into the fragment and shown as the
 * name label and the "id - branch" label. It then clears the adapter's filter and the fragment's
 * filter state, dismisses the dialog, and only after that reloads work plans for the new user
 * between the fragment's start and end dates.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import app.ui2.UserAdapter2;

public final class SpinnerSelectListener implements UserAdapter2.OnUserItemClickListener {
    public SpinnerSelectListener(WorkFragment owner, UserAdapter2 adapter, AlertDialog dialog) {
        this.owner = owner;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(int position) {
        WorkFragment host = this.owner;
        host.userId = host.userList.get(position).id;
        host = this.owner;
        host.userBranch = host.userList.get(position).branch;
        host = this.owner;
        host.userName = host.userList.get(position).name;
        host = this.owner;
        host.nameView.setText(host.userName);
        host = this.owner;
        host.idView.setText(host.userId + " - " + host.userBranch);
        this.adapter.filter.filter("");
        host = this.owner;
        host.filterText = "";
        host.filterOpen = false;
        this.dialog.dismiss();
        host = this.owner;
        host.loadWorkPlans(host.userId, host.startDateIso, host.endDateIso);
    }

    public final WorkFragment owner;
    public final UserAdapter2 adapter;
    public final AlertDialog dialog;
}
