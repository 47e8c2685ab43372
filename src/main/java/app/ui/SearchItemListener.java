/*
 * Handles a pick in CheckListFragment's user search dialog. It copies the picked user's id,
 * position and name into the fragment and its two text views, clears the adapter filter and the
 * stored filter text, marks the dialog closed and dismisses it. It then loads that user's
 * checklist for the fragment's startDate to endDate range.
 */
package app.ui;

import app.ui2.UserAdapter2;

public final class SearchItemListener implements UserAdapter2.OnUserItemClickListener {
    public final CheckListFragment owner;
    public final UserAdapter2 adapter;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onItemClick(int position) {
        owner.userId = owner.userList.get(position).id;
        owner.userPosition = owner.userList.get(position).position;
        owner.userName = owner.userList.get(position).name;
        owner.nameView.setText(owner.userName);
        // The second line reads as the id, a spaced hyphen, then the position.
        owner.idView.setText(owner.userId + " - " + owner.userPosition);
        adapter.getFilter().filter("");
        owner.filterText = "";
        owner.dialogOpen = false;
        dialog.dismiss();
        owner.loadChecklistById(owner.userId,owner.startDate,owner.endDate);
    }

    public SearchItemListener(CheckListFragment owner, UserAdapter2 adapter, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.adapter = adapter;
        this.dialog = dialog;
    }
}
