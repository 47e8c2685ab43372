/*
 * Wraps a ResetPasswordTask as an OtpBottomSheet.OtpCallback and defines no methods of its own.
 */
package app.ui;

import app.dialog.OtpBottomSheet;

public final class CallbackHolder
implements OtpBottomSheet.OtpCallback {
    public final ResetPasswordTask callback;

    public CallbackHolder(ResetPasswordTask resetPasswordTask) {
        this.callback = resetPasswordTask;
    }
}
