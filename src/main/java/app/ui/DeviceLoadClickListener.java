/*
 * Opens ActMainFragment from the profile screen with KODELOAD set to DEVICE, building the intent
 * from the fragment's appContext and starting it through the fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMainFragment;

public final class DeviceLoadClickListener
implements View.OnClickListener {
    public final ProfileFragment fragment;

    public DeviceLoadClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragment profileFragment = this.fragment;
        Intent intent = new Intent(profileFragment.appContext, ActMainFragment.class);
        intent.putExtra("KODELOAD", "DEVICE");
        profileFragment.startActivity(intent);
    }
}
