/*
 * Cancelling the dialog clears ReportFragment's userDialogOpen flag, marking the user dialog as no
 * longer shown.
 */
package app.ui;

import android.content.DialogInterface;

final class ResetFlagCancelListener implements DialogInterface.OnCancelListener {
    private final ReportFragment fragment;

    ResetFlagCancelListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.userDialogOpen = false;
    }
}
