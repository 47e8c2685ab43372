/*
 * Handles activity results for two callers, chosen by kind. Kind 5 takes an image-crop result for
 * a ReportFragment, and every other kind takes a permission-request Boolean for MainActivity. A
 * successful crop decodes the cropped file into the fragment's photo, shows it on the photo button
 * and sets hasPhoto. A granted permission opens the QR dialog for the session's getNik value. A
 * denial with a rationale shows an explanatory MessageDialog, and a denial without one does
 * nothing.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;

import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.R;
import com.canhub.cropper.CropImageView;

import app.dialog.MessageDialog;

import app.ui.ReportFragment;
import app.ui.WriteSettingsDialogListener;
import app.util.Outlines;
import app.util.LogHelper;

/**
 * Kelas ini mengimplementasikan fungsionalitas dari beberapa metode kelas-kelas lain secara generik.
 */
public final class ListenerAdapter implements ActivityResultCallback {

    public final int kind;
    public final Object target;

    @Override
    public void onActivityResult(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 5:
                ReportFragment fragment = (ReportFragment) target;
                CropImageView.CropResult result = (CropImageView.CropResult) value;
                fragment.getClass();
                if (result.isSuccessful()) { // Successful image crop
                    // Sets the image photo
                    fragment.photo = BitmapFactory.decodeFile(result.getUriFilePath(fragment.context, false));
                    Uri imageUri = Uri.parse(result.getUriFilePath(fragment.context, false));

                    // An exception while updating the button is only logged under the tag ERROR,
                    // so hasPhoto stays false if setImageBitmap throws.
                    try {
                        fragment.takePhotoButton.setImageBitmap(fragment.photo);
                        fragment.hasPhoto = true;
                        fragment.takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        fragment.takePhotoButton.setPadding(0, 0, 0, 0);
                    } catch (Exception e){
                        LogHelper.logError(e, "ERROR");
                    }
                }
                // A failed crop leaves photo, hasPhoto and the button unchanged.
                return;
            default:
                MainActivity activity = (MainActivity) target;
                // Unboxing in the if throws NullPointerException if the result value is null.
                Boolean isGranted = (Boolean) value;
                boolean isBusy = MainActivity.busy;
                activity.getClass();

                // Handle the returned Boolean from `requestPermission`
                if (isGranted) {
                    activity.showQrDialog(activity.session.getNik(), "QR", "QR CODE ID Kamu");
                } else if(activity.shouldShowRequestPermissionRationale("android.settings.action.MANAGE_WRITE_SETTINGS")){
                    // Show a base dialog class for the reason written here
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.hostActivity.getResources(), R.drawable.passlogo);

                    // The dialog is built on hostActivity, and every field is set before show so
                    // the displayed dialog uses them.
                    MessageDialog messageDialog = new MessageDialog(activity.hostActivity);
                    messageDialog.title = "Izin Aplikasi...";
                    messageDialog.positiveText = "Izinkan";
                    messageDialog.icon = bitmap;
                    messageDialog.negativeText = "Tutup";
                    messageDialog.singleButton = false;
                    messageDialog.setCancelable(false);
                    messageDialog.message = "Aplikasi kami memerlukan izin untuk dapat beroperasi di perangkat Anda. Pilih untuk melanjutkan...";
                    // The listener gets both the activity and this dialog, so it can act on the
                    // activity and close the dialog.
                    messageDialog.listener = new WriteSettingsDialogListener(activity, messageDialog);
                    messageDialog.show();
                }
        }
    }

    public ListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
