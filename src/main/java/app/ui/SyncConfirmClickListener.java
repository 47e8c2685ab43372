/*
 * Asks the user to confirm before a data sync. On confirmation it starts the main fragment
 * activity in sync mode through the profile fragment's result launcher, passing along the last
 * sync time.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMainFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.MessageDialog;

// SyncConfirmClickListener menampilkan dialog konfirmasi sebelum sinkronisasi data dimulai
public final class SyncConfirmClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    public SyncConfirmClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(fragment.appContext);

        dialog.title = "Konfirmasi";
        dialog.setCancelable(true);
        dialog.singleButton = false;
        dialog.positiveText = "Lanjut";
        dialog.negativeText = "Batal";
        dialog.message = "Proses Ini Memerlukan Beberapa Waktu. Pastikan Koneksi Internet Kamu Stabil! Lanjutkan?";

        dialog.listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String source) {
                // The dialog reports the pressed button as a string; only POSITIF counts as going
                // ahead, and any other value just closes the dialog.
                boolean isPositive = source.equals("POSITIF");
                dialog.dismiss();
                if (isPositive) {
                    // The stored last-sync value is read as epoch milliseconds and sent under TGL
                    // as a yyyy-MM-dd HH:mm:ss string, formatted in the device's default locale
                    // and time zone.
                    String lastSyncStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(fragment.sessionStore.getLastSync()));

                    Intent intent = new Intent(fragment.appContext, ActMainFragment.class);
                    intent.putExtra("KODELOAD", "SYNC");
                    intent.putExtra("TGL", lastSyncStr);
                    fragment.syncLauncher.launch(intent);
                }
            }
        };

        dialog.show();
    }

}
