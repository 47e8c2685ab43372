/*
 * Opens ActMainFragment from the profile screen with KODELOAD set to VWPROFIL and ID set to the
 * NIK read from the fragment's sessionStore.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMainFragment;

public final class ProfileClickListener
implements View.OnClickListener {
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragment profileFragment = this.fragment;
        Intent intent = new Intent(profileFragment.appContext, ActMainFragment.class);
        // The NIK is read on each click, so a value changed in the session store since the screen
        // opened is used.
        intent.putExtra("ID", profileFragment.sessionStore.getNik());
        intent.putExtra("KODELOAD", "VWPROFIL");
        profileFragment.startActivity(intent);
    }
}
