/*
 * Puts the QR dialog's saved brightness back on its window when the dialog is cancelled.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.WindowManager;

import app.dialog.QrCodeDialog;

public final class BrightnessRestoreListener3 implements DialogInterface.OnCancelListener {
    public final QrCodeDialog dialog;

    public BrightnessRestoreListener3(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        QrCodeDialog qrDialog = this.dialog;
        // The brightness field is read when the cancel happens, not when the listener is built, so
        // the latest stored value is the one applied.
        float brightness = qrDialog.brightness;
        // The window's attributes are fetched, changed and written back through setAttributes,
        // which is the call that makes the window apply the new brightness.
        WindowManager.LayoutParams attrs = qrDialog.getWindow().getAttributes();
        attrs.screenBrightness = brightness;
        qrDialog.getWindow().setAttributes(attrs);
    }
}
