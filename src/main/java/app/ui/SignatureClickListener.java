/*
 * Opens a signature dialog from the profile screen, seeded with the stored signature and a flag
 * saying whether one exists.
 */
package app.ui;

import android.view.View;

import app.dialog.SignatureDialog;

public final class SignatureClickListener implements View.OnClickListener {
    public final ProfileFragment screen;

    public SignatureClickListener(ProfileFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        ProfileFragment fragment = screen;
        // getTtd must be non-null, and the flag is true when the stored value is non-empty.
        SignatureDialog signatureDialog = new SignatureDialog(
                fragment.appContext, fragment.activity, !fragment.sessionStore.getTtd().equals(""), fragment.sessionStore.getTtd());
        signatureDialog.setTitle("Create Your Signature");
        signatureDialog.setCancelable(true);
        signatureDialog.setOnCancelListener(new SignatureCancelListener(signatureDialog));

        // The callback and cancel listener are attached before show, and each of them only
        // dismisses the dialog.
        SignatureDialog.Callback callback = new SignatureSavedListener(signatureDialog);
        signatureDialog.callback = callback;

        signatureDialog.show();
    }
}
