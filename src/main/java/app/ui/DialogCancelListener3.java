package app.ui;

import android.content.DialogInterface;

public final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    public final CheckInFragment owner;

    public DialogCancelListener3(CheckInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Keeps dialogOpen in step when the dialog is cancelled rather than closed by its button.
        owner.dialogOpen = false;
    }
}
