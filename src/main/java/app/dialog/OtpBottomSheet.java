/*
 * Shows a bottom sheet where the user types a verification code sent by email or WhatsApp, checks
 * it against expectedOtp and, on a match, opens an EditPasswordSheet on the login screen. Callers
 * fill the public fields after construction: verifyType, email and phone must be set before
 * onCreateView runs, because the info text is built once there, while expectedOtp, password and
 * callback are read only when the validate button is clicked. onCreateDialog attaches
 * ShowExpandListener so the sheet opens fully expanded.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.R;

import app.ui.CallbackHolder;
import app.ui.LoginSuccessHandler;
import app.text.TextUtil;

public final class OtpBottomSheet extends BottomSheetDialogFragment {
    /**
     * Declares no methods; the validate handler casts any non-null callback to CallbackHolder, so
     * a callback must also be a CallbackHolder for a matching code to reach the login activity.
     */
    public interface OtpCallback {

    }

    public OtpCallback callback;
    public final Context context;
    public EditText otpInput;
    public TextView validateButton, cancelButton, infoText;

    /**
     * password is passed on to the password sheet as its userId, and expectedOtp is the code the
     * entered text must equal exactly.
     */
    public String verifyType,password,email,phone,expectedOtp;

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public OtpBottomSheet() {
        this(null);
    }

    public OtpBottomSheet(ActLogin context) {
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                          final ViewGroup container,
                                          final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_validasiotp, container, false);
        // Resizing the window when the keyboard opens keeps the code field and both buttons above
        // the keyboard instead of under it.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // set any views content
        otpInput = rootView.findViewById(R.id.edOTP);
        validateButton = rootView.findViewById(R.id.btnValidasi);
        cancelButton = rootView.findViewById(R.id.btnBatal);
        infoText = rootView.findViewById(R.id.txtKet);

        // Only the types MAIL and WA replace the layout's default text; any other value, or null,
        // leaves it as inflated, and a null email or phone is replaced by a fixed word.
        if(verifyType != null){
            if(verifyType.equals("MAIL")) {
                infoText.setText("      Kami telah mengirimkan kode verifikasi ke email "+
                    (email != null ? email : "Anda")+" Silahkan periksa dan masukkan kode verifikasi.");
            } else if(verifyType.equals("WA")) {
                infoText.setText("      Kami telah mengirimkan kode verifikasi ke WhatsApp "+
                    (phone != null ? phone : "Anda")+" Silahkan periksa dan masukkan kode verifikasi.");
            }
        }

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a prompt and keeps the sheet open; a null expectedOtp
                // shows an error and closes the sheet; a wrong code shows an error but stays open
                // for another try.
                if(!TextUtil.textEquals(otpInput, "")) {
                    if (expectedOtp != null) {
                        String enteredOtp = otpInput.getText().toString();
                        // The comparison is exact, with no trimming, so an entry of "123456 " does
                        // not match an expected "123456".
                        if (expectedOtp.toString().equals(enteredOtp)) {
                            if (callback != null) {
                                // open the change password sheet on the login screen
                                ActLogin loginActivity = ((CallbackHolder) callback).callback.activity;
                                EditPasswordSheet passwordSheet = new EditPasswordSheet(loginActivity.context, loginActivity);
                                passwordSheet.userId = password;
                                passwordSheet.title = "Ubah Password";
                                passwordSheet.passwordListener = new LoginSuccessHandler(loginActivity);
                                passwordSheet.show(loginActivity.getSupportFragmentManager(), "EDPASS");
                            }
                            // The sheet closes after a correct code whether or not a callback was
                            // set, so with no callback a match just closes it.
                            dismiss();
                        } else {
                            CommonUtils.showCustomShortToast(context, "Kode Verifikasi Tidak Sesuai");
                        }
                    } else {
                        CommonUtils.showCustomShortToast(context, "Kode Tidak Valid, Silahkan Ulangi");
                        dismiss();
                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Silahkan Masukkan Kode Verifikasi");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The listener runs each time the dialog is shown and forces the expanded state, instead
        // of the default partly collapsed one.
        dialog.setOnShowListener(new ShowExpandListener());
        return dialog;
    }

}
