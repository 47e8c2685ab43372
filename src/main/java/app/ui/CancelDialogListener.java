/*
 * Closes the report fragment's dialog on click, clearing its userDialogOpen flag first.
 */
package app.ui;

import android.view.View;

public final class CancelDialogListener implements View.OnClickListener {
    public final ReportFragment dialog;

    public CancelDialogListener(ReportFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.userDialogOpen = false;
        this.dialog.dialog.dismiss();
    }
}
