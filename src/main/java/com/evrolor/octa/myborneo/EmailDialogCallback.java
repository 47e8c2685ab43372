/*
 * Keeps the ForgotPasswordClickListener that opened the email sheet, as the callback object given
 * to EmailSheetDialog.
 */
package com.evrolor.octa.myborneo;

import app.dialog.EmailSheetDialog;

public final class EmailDialogCallback implements EmailSheetDialog.EmailSheetCallback {

    public final ForgotPasswordClickListener listener;

    public EmailDialogCallback(ForgotPasswordClickListener listener) {
        this.listener = listener;
    }

}
