/*
 * Closes the QR code dialog when its callback delivers any non-null result code; a null result
 * leaves the dialog open.
 */
package app.ui;

import app.dialog.QrCodeDialog;

public final class DialogDismissObserver implements QrCodeDialog.QrDismissCallback {

    public final QrCodeDialog dialog;

    public DialogDismissObserver(QrCodeDialog qrCodeDialog) {
        this.dialog = qrCodeDialog;
    }

    @Override // app.dialog.QrCodeDialog.QrDismissCallback
    public final void onResult(Integer resultCode) {
        if (resultCode != null) {
            this.dialog.dismiss();
        }
    }
}
