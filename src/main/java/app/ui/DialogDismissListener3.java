/*
 * Dismisses the held QrCodeDialog when its callback reports any non-null result; a null result
 * leaves it open.
 */
package app.ui;

import app.dialog.QrCodeDialog;

public final  class  DialogDismissListener3
        implements QrCodeDialog.QrDismissCallback {
    public final QrCodeDialog altDialog;
    public DialogDismissListener3(QrCodeDialog altDialog) { this.altDialog = altDialog;
    }
    @Override
    public void onResult(Integer result) {
        if (result != null) {
            altDialog.dismiss();
        }
    }
}
