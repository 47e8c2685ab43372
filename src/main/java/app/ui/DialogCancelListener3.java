/*
 * Clears ApprovalFragment's dialogOpen flag when the dialog is cancelled instead of closed by a
 * button, so the flag still matches the screen.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    public final ApprovalFragment owner;

    public DialogCancelListener3(ApprovalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        owner.dialogOpen = false;
    }
}
