/*
 * Cancel listener that clears the fragment's dialogShown flag when the dialog is cancelled, for
 * example by a back press or an outside touch.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    public final ShiftFragment dialog;

    public DialogCancelListener2(ShiftFragment dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        this.dialog.dialogShown = false;
    }
}
