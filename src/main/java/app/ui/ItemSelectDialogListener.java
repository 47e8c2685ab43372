/*
 * Applies a branch picked in ApprovalFragment's list dialog. Its name and code go into the target
 * and the branch label, and the matching BranchRecord becomes selectedBranch. Then the check-in
 * button appears, dialogOpen is cleared and the dialog closes.
 */
package app.ui;

import android.view.View;

import app.ui2.UserAdapter;
import app.model.BranchRecord;

public final class ItemSelectDialogListener implements UserAdapter.ItemSelectionListener {
    public final ApprovalFragment host;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ItemSelectDialogListener(ApprovalFragment host, androidx.appcompat.app.AlertDialog bVar) {
        this.host = host;
        this.dialog = bVar;
    }

    @Override
    public final void onItemClick(int pos) {
        ApprovalFragment host = this.host;
        host.target.branch = host.branchItems.get(pos).name;
        host.target.onCbg = host.branchItems.get(pos).code;
        host.txtBranch.setText(host.branchItems.get(pos).name);
        String kode = host.branchItems.get(pos).code;
        // Only the first record with the same code is taken; if none matches, selectedBranch keeps
        // its old value.
        for (int i = 0; i < host.branches.size(); i++) {
            BranchRecord branch = host.branches.get(i);
            if (branch.code.equals(kode)) {
                host.selectedBranch = branch;
                break;
            }
        }
        host.btnCheckIn.setVisibility(View.VISIBLE);
        host.dialogOpen = false;
        this.dialog.dismiss();
    }
}
