/*
 * Opens a cancelable EmailSheetDialog tagged EMAIL when the login screen's forgot-password link is
 * clicked, wiring an EmailDialogCallback that points back at this listener.
 */
package com.evrolor.octa.myborneo;

import android.view.View;

import app.dialog.EmailSheetDialog;

public final class ForgotPasswordClickListener implements View.OnClickListener {
    public final ActLogin loginActivity;

    public ForgotPasswordClickListener(ActLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        ActLogin activity = this.loginActivity;

        // Uses the activity's context field, so onCreate must have set it before any click.
        EmailSheetDialog sheetDialog = new EmailSheetDialog(activity.context);
        // Make the sheet cancelable
        sheetDialog.setCancelable(true);
        sheetDialog.callback = new EmailDialogCallback(this);
        sheetDialog.show(activity.getSupportFragmentManager(), "EMAIL");
    }
}
