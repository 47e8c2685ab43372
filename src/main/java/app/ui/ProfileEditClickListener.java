/*
 * Starts ActMainFragment with KODELOAD set to EDITPROFILE and ID set to the session user's NIK,
 * using the owning ProfileFragment's context, session store and startActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMainFragment;

/**
 * Profile "edit" row: opens the session user's profile form.
 */
public final class ProfileEditClickListener implements View.OnClickListener {
    public final ProfileFragment owner;

    public ProfileEditClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.appContext, ActMainFragment.class);
        intent.putExtra("KODELOAD", "EDITPROFILE");
        // The NIK is read at click time, so it matches the session as it is when the row is
        // tapped.
        intent.putExtra("ID", owner.sessionStore.getNik());
        owner.startActivity(intent);
    }
}
