/*
 * Clears the owning CheckListFragment's dialogOpen flag when the dialog it listens to is
 * cancelled.
 */
package app.ui;

import android.content.DialogInterface;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    public final CheckListFragment owner;

    public ProgressCancelListener( CheckListFragment owner ) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.dialogOpen = false;
    }
}
