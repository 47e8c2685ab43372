/*
 * When the dialog is cancelled, the dialog's stored brightness value is written back into its
 * window's screenBrightness attribute. The attributes must be passed to setAttributes again for
 * the change to apply.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.WindowManager;

import app.dialog.QrCodeDialog;

public final class BrightnessRestoreListener implements DialogInterface.OnCancelListener {
	public final QrCodeDialog dialog;
	public BrightnessRestoreListener(QrCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		// Restore brightness.
		float origBrightness = dialog.brightness;
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.screenBrightness = origBrightness;
		dialog.getWindow().setAttributes(layoutParams);
	}
}
