/*
 * Handles the Boolean from the write-settings request for a ProfileFragment2. On true it opens the
 * code dialog for the fragment's userId, in QR or barcode form depending on isQrMode. On false it
 * may show a non-cancelable two-button MessageDialog, and the user's choice goes to a
 * ConfirmResultHandler.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;

import com.evrolor.octa.myborneo.R;

import app.dialog.MessageDialog;
import app.ui.ConfirmResultHandler;
import app.ui.ProfileFragment2;

/**
 * Result of the write-settings request. Kind 2 (ProfileFragment2): when granted, shows the QR or
 * barcode the user asked for; when refused, explains why and offers to ask again.
 */
public final class WriteSettingsResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final Object target;

    public WriteSettingsResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        ProfileFragment2 fragment = (ProfileFragment2) target;
        // granted is unboxed here, so a null result throws NullPointerException.
        if (granted) {
            if (fragment.isQrMode) {
                fragment.showCodeDialog(fragment.userId, "QR", "QR CODE ID Kamu");
            } else {
                fragment.showCodeDialog(fragment.userId, "BAR", "BARCODE ID Kamu");
            }
        } else if (fragment.shouldShowRequestPermissionRationale(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            // The app's passlogo drawable is decoded and used as the dialog's icon.
            Bitmap bitmap = BitmapFactory.decodeResource(fragment.context.getResources(), R.drawable.passlogo);
            MessageDialog dialog = new MessageDialog(fragment.context);
            dialog.title = "Izin Aplikasi...";
            dialog.positiveText = "Izinkan";
            dialog.icon = bitmap;
            dialog.negativeText = "Tutup";
            dialog.singleButton = false;
            // Back presses and outside touches cannot close the dialog, so one of the two buttons
            // must be chosen.
            dialog.setCancelable(false);
            dialog.message = "Aplikasi kami memerlukan izin untuk dapat beroperasi di perangkat Anda. Pilih untuk melanjutkan...";
            // Button presses go to a ConfirmResultHandler built with both the fragment and this
            // dialog.
            dialog.listener = new ConfirmResultHandler(fragment, dialog);
            dialog.show();
        }
    }
}
