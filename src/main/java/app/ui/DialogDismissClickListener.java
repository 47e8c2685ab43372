/*
 * Click listener that closes the report fragment's dialog. It clears aboutDialogOpen before
 * dismissing, so the flag is already false when the dialog goes away.
 */
package app.ui;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final ReportFragment owner;

    public DialogDismissClickListener(ReportFragment reportFragment) {
        this.owner = reportFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ReportFragment reportFragment = this.owner;
        reportFragment.aboutDialogOpen = false;
        reportFragment.dialog.dismiss();
    }
}
