/*
 * Shows a bottom sheet where the user types an email address and asks for a password reset.
 * onCreateView inflates the layout, focuses the email field and wires the send button. A press
 * with an empty field only shows a toast. Otherwise the callback, cast to EmailDialogCallback,
 * leads to the login activity, which either shows its VPN dialog or opens a non-cancelable loading
 * dialog and starts a ResetPasswordTask with the address. The caller must set callback before the
 * button is pressed, because with a null callback a press with a non-empty field does nothing.
 */
package app.dialog;

import com.evrolor.octa.myborneo.EmailDialogCallback;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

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

public final class EmailSheetDialog extends BottomSheetDialogFragment {
    public EmailSheetCallback callback;
    /**
     * Null only when built by the no-argument constructor, and onCreate then closes the sheet.
     */
    public final Context activity;
    public TextInputEditText emailInput;
    public Button sendButton;

    /**
     * Declares no methods; the send button casts any set callback to EmailDialogCallback to reach
     * the login activity.
     */
    public interface EmailSheetCallback {
    }

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public EmailSheetDialog() {
        this(null);
    }

    public EmailSheetDialog(ActLogin activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        View viewInflate =
                layoutInflater.inflate(R.layout.bottom_email, viewGroup, false);
        requireDialog().getWindow().setSoftInputMode(16);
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
                // Only an exactly empty text is refused; a value made of spaces passes on to the
                // request unchanged.
                if (EmailSheetDialog.this.emailInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(EmailSheetDialog.this.activity, "Silahkan Masukkan Alamat Email");
                    return;
                }
                EmailSheetDialog.EmailSheetCallback emailSheetCallback = EmailSheetDialog.this.callback;
                if (emailSheetCallback != null) {
                    String editable = EmailSheetDialog.this.emailInput.getText().toString();
                    // The callback must be an EmailDialogCallback; any other
                    // implementation throws ClassCastException here.
                    EmailDialogCallback emailDialogCallback = (EmailDialogCallback) emailSheetCallback;
                    ActLogin actLogin = emailDialogCallback.listener.loginActivity;
                    // The VPN check runs on each press before any loading dialog is created, so a
                    // blocked press leaves no loading dialog behind.
                    if (CommonUtils.isVpnActive()) {
                        actLogin.showVpnDialog("VPN Is Detected",
                                "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support");
                    } else {
                        // The loading dialog is stored on the login activity rather than here, so
                        // it stays reachable from that activity after this click returns.
                        actLogin.loadingDialog = new LoadingDialog(actLogin.context);
                        actLogin.loadingDialog.setCancelable(false);
                        LoadingDialog progressDialog = actLogin.loadingDialog;
                        progressDialog.message = "Mohon Tunggu...";
                        progressDialog.show();
                        // The request gets the text as read before the VPN check, and nothing here
                        // dismisses the sheet.
                        new ResetPasswordTask(actLogin, editable).execute();
                    }
                }
            }
        });
        return viewInflate;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The show listener is attached when the dialog object is built, so it runs each time this
        // sheet is shown.
        bottomSheetDialog.setOnShowListener(new EmailSheetShowListener());
        return bottomSheetDialog;
    }
}
