/*
 * The close handler for a CheckListFragment dialog. It clears the fragment's dialogOpen flag
 * before dismissing, so the fragment does not treat the dialog as still shown.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener2 implements View.OnClickListener {
    public final AlertDialog dialog;
    public final CheckListFragment fragment;

    public DismissClickListener2(CheckListFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        fragment.dialogOpen = false;
        dialog.dismiss();
    }
}
