/*
 * Dismisses the signature dialog when it reports status OKE. Any other status keeps it open, the
 * bitmap is not handled here, and status must be non-null.
 */
package app.ui;

import android.graphics.Bitmap;

import app.dialog.SignatureDialog;

public final class SignatureSavedListener implements SignatureDialog.Callback {
    public final SignatureDialog signatureDialog;

    public SignatureSavedListener(SignatureDialog signatureDialog) {
        this.signatureDialog = signatureDialog;
    }

    @Override
    public final void onResult(String status, Bitmap bmp) {
        if (status.equals("OKE")) {
            signatureDialog.dismiss();
        }
    }
}
