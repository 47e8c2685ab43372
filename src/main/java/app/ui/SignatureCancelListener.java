/*
 * Dismisses the signature dialog when it is cancelled, which SignatureClickListener allows by
 * making the dialog cancelable.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.SignatureDialog;

public final class SignatureCancelListener implements DialogInterface.OnCancelListener {
    public final SignatureDialog signatureDialog;

    public SignatureCancelListener(SignatureDialog signatureDialog) {
        this.signatureDialog = signatureDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        signatureDialog.dismiss();
    }
}
