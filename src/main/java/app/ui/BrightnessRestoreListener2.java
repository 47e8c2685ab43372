/*
 * When the QR code dialog is cancelled, copies the brightness value held on the dialog into its
 * window's layout parameters and applies them.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.WindowManager;

import app.dialog.QrCodeDialog;

/* Cancel Listener */
public final class BrightnessRestoreListener2 implements DialogInterface.OnCancelListener {
    public final QrCodeDialog dialog;

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Reads the dialog through the field, not through the DialogInterface passed to this
        // method.
        float brightnessValue = this.dialog.brightness;
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.screenBrightness = brightnessValue;
        // Changing the attributes object has no effect on the window until setAttributes is called
        // with it.
        this.dialog.getWindow().setAttributes(params);
    }

    public BrightnessRestoreListener2(QrCodeDialog dialog) {
        this.dialog = dialog;
    }
}
