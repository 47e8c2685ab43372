/*
 * Click listener that closes a WorkFragment's filter dialog.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener4 implements View.OnClickListener {
    public final WorkFragment owner;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissClickListener4(WorkFragment workFragment, androidx.appcompat.app.AlertDialog b_) {
        this.owner = workFragment;
        this.dialog = b_;
    }

    @Override
    public final void onClick(View view) {
        // The flag is reset together with the dismiss, so WorkFragment's filterOpen stays in step
        // with whether the dialog is shown.
        this.owner.filterOpen = false;
        this.dialog.dismiss();
    }
}
