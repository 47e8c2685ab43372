/*
 * When the QR code dialog is cancelled, sets its window's screenBrightness back to the value held
 * in the dialog's brightness field.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.WindowManager;

import app.dialog.QrCodeDialog;

public final class BrightnessResetListener
implements DialogInterface.OnCancelListener {
    public final QrCodeDialog dialog;

    public BrightnessResetListener(QrCodeDialog qrCodeDialog) {
        this.dialog = qrCodeDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        QrCodeDialog qrCodeDialog = this.dialog;
        float brightness = qrCodeDialog.brightness;
        // The attributes are read, changed and then passed back through setAttributes, because
        // that call is what applies them to the window.
        WindowManager.LayoutParams layoutParams = qrCodeDialog.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        qrCodeDialog.getWindow().setAttributes(layoutParams);
    }
}
