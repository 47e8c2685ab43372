/*
 * Click handler for a dialog's cancel button: clears the approval fragment's dialogOpen flag
 * before dismissing the dialog, so the flag no longer reports an open dialog.
 */
package app.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ApprovalFragment fragment;
    public final androidx.appcompat.app.AlertDialog dialog;

    public CancelClickListener(ApprovalFragment approvalFragment, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = approvalFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ApprovalFragment fragment = this.fragment;
        fragment.dialogOpen = false;
        dialog.dismiss();
    }
}
