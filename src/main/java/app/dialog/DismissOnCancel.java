/*
 * Cancel listener for a MessageDialog; it dismisses that same dialog when the dialog is cancelled,
 * for example by a back press.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissOnCancel implements DialogInterface.OnCancelListener {
    public final MessageDialog dialog;

    public DismissOnCancel(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
