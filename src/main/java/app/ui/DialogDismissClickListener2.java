package app.ui;

import android.view.View;

import androidx.appcompat.app.b_2;

public final class DialogDismissClickListener2 implements View.OnClickListener {
    public final CheckInFragment owner;
    public final b_2 dialog;

    public DialogDismissClickListener2(CheckInFragment owner, b_2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The flag is cleared before dismissing so the fragment's dialogOpen matches the dialog's
        // real state.
        owner.dialogOpen = false;
        dialog.dismiss();
    }
}
