/*
 * Starts the camera for a photo once the activity's userId is set: it creates a photo file,
 * records its absolute path and a name made of the session's NIK plus the current time in
 * milliseconds, then hands the file's URI to the camera through the activity's photoLauncher.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.dialog.CommonUtils;

import com.evrolor.octa.myborneo.ActAbsenManual;

import java.io.File;
import java.io.IOException;

public final class CaptureImageClickListener implements View.OnClickListener {
    public final ActAbsenManual activity;

    @Override
    public final void onClick(View view) {
        // With no userId set it only shows a short toast and launches nothing.
        if (this.activity.userId == null) {
            CommonUtils.showCustomShortToast(this.activity.dialogContext, "Silahkan Pilih Karyawan!");
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.setFlags(1);
        File file = null;
        // resolveActivity returns null when no installed app handles image capture, so the else
        // branch shows a toast instead.
        if (intent.resolveActivity(this.activity.broadcastContext.getPackageManager()) != null) {
            try {
                file = CommonUtils.createPhotoFile(this.activity.broadcastContext);
                this.activity.photoPath = file.getAbsolutePath();
                this.activity.photoName = this.activity.session.getNik() + System.currentTimeMillis();
            }
            catch (IOException iOException) {
                Log.e("ERROR", String.valueOf(iOException.getMessage()));
            }
            // file stays null when createPhotoFile threw, so nothing is launched; photoPath and
            // photoName then keep any values from an earlier attempt.
            if (file != null) {
                ActAbsenManual actAbsenManual = this.activity;
                intent.putExtra("output", CommonUtils.getFileUri(actAbsenManual.dialogContext, file));
                actAbsenManual.photoLauncher.launch(intent);
            }
        } else {
            Toast.makeText(this.activity.dialogContext, "Perangkat Mengembalikan Nilai NULL", Toast.LENGTH_SHORT).show();
        }
    }

    public CaptureImageClickListener(ActAbsenManual actAbsenManual) {
        this.activity = actAbsenManual;
    }
}
