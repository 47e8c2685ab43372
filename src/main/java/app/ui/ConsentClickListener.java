package app.ui;

import android.os.Build;
import android.view.View;

import com.evrolor.octa.myborneo.MainActivity;

public final class ConsentClickListener implements View.OnClickListener {
    public final AccountFragment screen;

    public ConsentClickListener(AccountFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        // biometricAction is set to 1 before either branch, even when the switch is off.
        MainActivity.biometricAction = 1;
        AccountFragment fragment = screen;
        // When checked, this only starts authentication and returns, without changing the stored
        // setting. When unchecked, it clears both the stored flag and the switch.
        if (fragment.bioSwitch.isChecked()) {
            // The authenticate call depends on the API level. Nothing happens if the cast activity
            // is null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MainActivity mainActivity = (MainActivity) fragment.n();
                if (mainActivity != null) {
                    mainActivity.authenticateBiometric(AccountFragment.buildBiometricPromptInfo(fragment));
                }
            } else {
                MainActivity mainActivity2 = (MainActivity) fragment.n();
                if (mainActivity2 != null) {
                    mainActivity2.authenticateFingerprint(AccountFragment.buildBiometricPromptInfo(fragment));
                }
            }
            return;
        }
        fragment.sessionStore.setBiometricEnabled(false);
        fragment.bioSwitch.setChecked(false);
    }
}
