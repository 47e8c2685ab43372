/*
 * Reacts to a click on the biometric switch. When the switch is on, it asks the host MainActivity
 * to authenticate with prompt info built by ProfileFragment. Otherwise it clears the stored
 * biometric flag and keeps the switch off.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import com.evrolor.octa.myborneo.MainActivity;

public final class ConsentClickListener implements View.OnClickListener {
    public final ProfileFragment screen;

    public ConsentClickListener(ProfileFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        // This is set before either branch, so it is 1 whether or not authentication starts.
        MainActivity.biometricAction = 1;
        ProfileFragment fragment = screen;
        if (fragment.bioSwitch.isChecked()) {
            // Below API 30 authenticateBiometric is used, and from API 30 authenticateFingerprint.
            // Without an attached activity nothing starts, and the stored flag is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MainActivity mainActivity = (MainActivity) fragment.getActivity();
                if (mainActivity != null) {
                    mainActivity.authenticateBiometric(ProfileFragment.buildBiometricPromptInfo(fragment));
                }
            } else {
                MainActivity mainActivity2 = (MainActivity) fragment.getActivity();
                if (mainActivity2 != null) {
                    mainActivity2.authenticateFingerprint(ProfileFragment.buildBiometricPromptInfo(fragment));
                }
            }
            return;
        }
        fragment.sessionStore.setBiometric(false);
        fragment.bioSwitch.setChecked(false);
    }
}
