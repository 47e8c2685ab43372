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

        EmailSheetDialog sheetDialog = new EmailSheetDialog(activity.context);
        // Make the sheet cancelable
        sheetDialog.l0 = true;
        if (sheetDialog.q0 != null) {
            sheetDialog.q0.setCancelable(true);
        }
        sheetDialog.callback = new EmailDialogCallback(this);
        sheetDialog.g0(activity.t(), "EMAIL");
    }
}
