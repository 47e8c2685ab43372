/*
 * Button handler that closes an ApprovalFragment dialog. It resets dialogOpen before dismissing,
 * the same flag DialogCancelListener3 resets, so both ways of closing leave it false.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissClickListener2 implements View.OnClickListener {
    public final ApprovalFragment owner;
    public final AlertDialog dialog;

    public DialogDismissClickListener2(ApprovalFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialogOpen = false;
        dialog.dismiss();
    }
}
