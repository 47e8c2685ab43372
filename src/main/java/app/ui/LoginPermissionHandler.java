/*
 * Handles the answer to a login screen dialog. The dialog always closes, and only POSITIF starts
 * biometric sign-in: through authenticateBiometric below API 30 and authenticateBiometricApi30
 * from API 30 on.
 */
package app.ui;

import android.os.Build;

import com.evrolor.octa.myborneo.ActLogin;

import app.dialog.MessageDialog;

public final class LoginPermissionHandler implements MessageDialog.ButtonListener {
    public final ActLogin screen;
    public final MessageDialog dialog;

    public LoginPermissionHandler(ActLogin screen, MessageDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String value) {
        ActLogin login = screen;
        MessageDialog dialogInstance = dialog;
        dialogInstance.dismiss();
        if (value == "POSITIF") {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                login.authenticateBiometric();
            } else {
                login.authenticateBiometricApi30();
            }
        }
    }
}
