/*
 * Dismisses the QR code dialog only when the callback reports a non-null error resource id; a null
 * value leaves the dialog open.
 */
package app.ui;

import app.dialog.QrCodeDialog;

public final class DismissOnResultListener implements QrCodeDialog.QrDismissCallback {
    public final QrCodeDialog dialog;

    public DismissOnResultListener(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(Integer errorResId) {
        if (errorResId != null) {
            this.dialog.dismiss();
        }
    }
}
