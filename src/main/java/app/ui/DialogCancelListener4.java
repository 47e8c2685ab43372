/*
 * Resets the approval fragment's dialogOpen flag when its dialog is cancelled, so the fragment no
 * longer treats a dialog as showing.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogCancelListener4 implements DialogInterface.OnCancelListener {
    public final ApprovalFragment dialog;

    public DialogCancelListener4(ApprovalFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialog.dialogOpen = false;
    }
}
