/*
 * Clears the report fragment's aboutDialogOpen flag when the dialog is cancelled, so the flag no
 * longer marks it open.
 */
package app.ui;

import android.content.DialogInterface;

public final class ReportDialogCancelListener implements DialogInterface.OnCancelListener {
    public final ReportFragment fragment;

    public ReportDialogCancelListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        fragment.aboutDialogOpen = false;
    }
}
