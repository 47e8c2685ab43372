package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.ResetPasswordTask;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Bottom sheet on the login screen that asks for an email address and starts a password reset for
 * it.
 */
public final class EmailSheetDialog extends com.google.android.material.bottomsheet.c {
    public EmailSheetCallback callback;
    /**
     * Holds the ActLogin passed in; toasts are shown on it.
     */
    public final Context activity;
    public TextInputEditText emailInput;
    public Button sendButton;

    public interface EmailSheetCallback {
    }

    public EmailSheetDialog(ActLogin activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void C(final Bundle savedInstanceState) {
        super.C(savedInstanceState);
        e0();
    }

    @Override
    public final View D(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        View viewInflate =
                layoutInflater.inflate(R.layout.bottom_email, viewGroup, false);
        // The value 16 is the platform's adjust-resize soft input mode, so the window resizes when
        // the keyboard opens and the field stays visible.
        this.q0.getWindow().setSoftInputMode(16);
        this.emailInput =
                (TextInputEditText) viewInflate.findViewById(R.id.edEmail);
        LinearLayout linearLayout =
                (LinearLayout) viewInflate.findViewById(R.id.LineEdPass);
        this.sendButton =
                (Button) viewInflate.findViewById(R.id.btnKirim);
        this.emailInput.requestFocus();
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View view) {
                // Only an exactly empty field is rejected; any other text, spaces included, is
                // sent as typed.
                if (EmailSheetDialog.this.emailInput.getText().toString().equals("")) {
                    AppUtils.showCustomShortToast(EmailSheetDialog.this.activity, "Silahkan Masukkan Alamat Email");
                    return;
                }
                EmailSheetDialog.EmailSheetCallback emailSheetCallback = EmailSheetDialog.this.callback;
                // With no callback set, a non-empty address is ignored and nothing is sent.
                if (emailSheetCallback != null) {
                    String editable = EmailSheetDialog.this.emailInput.getText().toString();
                    // The callback must be an ActLogin.EmailDialogCallback; any other
                    // implementation throws ClassCastException here.
                    ActLogin.EmailDialogCallback emailDialogCallback = (ActLogin.EmailDialogCallback) emailSheetCallback;
                    ActLogin actLogin = emailDialogCallback.owner.login;
                    // The VPN check runs before any progress dialog is made, so a blocked request
                    // leaves no spinner to dismiss.
                    if (AppUtils.isVpnActive()) {
                        actLogin.showAlert("VPN Is Detected",
                                "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support");
                    } else {
                        // The new progress dialog replaces the activity's field and cannot be
                        // cancelled by the user.
                        actLogin.progressDialog = new ProgressDialog2(actLogin.context);
                        actLogin.progressDialog.setCancelable(false);
                        ProgressDialog2 progressDialog = actLogin.progressDialog;
                        progressDialog.message = "Mohon Tunggu...";
                        progressDialog.show();
                        // The address goes to the task untrimmed.
                        new ResetPasswordTask(actLogin, editable).execute();
                    }
                }
            }
        });
        return viewInflate;
    }

    @Override
    public final void G() {
        super.G();
    }

    @Override
    public final Dialog c0(final Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.b_2 bottomSheetDialog =
                (com.google.android.material.bottomsheet.b_2) super.c0(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new EmailSheetShowListener());
        return bottomSheetDialog;
    }
}
