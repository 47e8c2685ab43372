/*
 * Starts a QR scan from ProfileFragment and chooses the scanner by sessionStore.isMlKit(). When it
 * is true, CamQR opens with the activity as context and its result goes to qrScanLauncher.
 * Otherwise ActScanQR opens with appContext and reports to scanLauncher.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.evrolor.octa.myborneo.ActScanQR;
import com.evrolor.octa.myborneo.CamQR;

public final class QrScanClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        ProfileFragment fragment = this.fragment;
        Intent intent;
        ActivityResultLauncher<Intent> launcher;
        if (fragment.sessionStore.isMlKit()) {
            intent = new Intent(fragment.activity, CamQR.class);
            launcher = fragment.qrScanLauncher;
        } else {
            intent = new Intent(fragment.appContext, ActScanQR.class);
            launcher = fragment.scanLauncher;
        }
        launcher.launch(intent);
    }

    public QrScanClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
