/*
 * A click handler on the home screen that starts attendance. When the BIOPRESENSI setting is on,
 * it asks MainActivity to authenticate, choosing the method by Android version. Otherwise it opens
 * the attendance screen directly.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import com.evrolor.octa.myborneo.MainActivity;

public final class BiometricClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public BiometricClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // This is set before any branch, so action 2 is recorded whichever path follows.
        MainActivity.biometricAction = 2;
        if (fragment.session.settings.getBoolean("BIOPRESENSI", false)) {
            // Below Android 11 (API 30) authenticateBiometric is used, and on 11 or later
            // authenticateFingerprint is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MainActivity act = (MainActivity) fragment.getActivity();
                // A fragment no longer attached to its activity skips the prompt without feedback.
                if (act != null) {
                    act.authenticateBiometric(HomeFragment.buildPromptInfo(fragment));
                }
            } else {
                MainActivity act = (MainActivity) fragment.getActivity();
                if (act != null) {
                    act.authenticateFingerprint(HomeFragment.buildPromptInfo(fragment));
                }
            }
        } else {
            fragment.openAbsenScreen();
        }
    }
}
