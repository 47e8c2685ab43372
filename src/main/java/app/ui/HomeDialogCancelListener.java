/*
 * Resets the home activity's dialogOpening flag when the dialog is cancelled, so the activity no
 * longer treats that dialog as open.
 */
package app.ui;

import android.content.DialogInterface;

import com.evrolor.octa.myborneo.ActHomeDiv;

public final class HomeDialogCancelListener implements DialogInterface.OnCancelListener {
    public final ActHomeDiv activity;

    public HomeDialogCancelListener(ActHomeDiv activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.dialogOpening = false;
    }
}
