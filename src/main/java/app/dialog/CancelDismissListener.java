/*
 * Closes the given MessageDialog when that dialog is cancelled, such as by the back key or an
 * outside touch while it is cancelable.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnCancelListener {
    public final MessageDialog messageDialog;

    public CancelDismissListener(MessageDialog messageDialog) {
        super();
        this.messageDialog = messageDialog;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        messageDialog.dismiss();
    }
}
