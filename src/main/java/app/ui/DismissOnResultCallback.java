/*
 * Closes the QR code dialog once it reports a result; a null result is ignored and the dialog
 * stays open.
 */
package app.ui;

import app.dialog.QrCodeDialog;

public final class DismissOnResultCallback implements QrCodeDialog.QrDismissCallback {
    public final QrCodeDialog dialog;

    public DismissOnResultCallback(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Integer result) {
        if (result != null) {
            dialog.dismiss();
        }
    }
}
