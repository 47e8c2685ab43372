/*
 * On click, shows the SupportSheet under the tag "HELP". The fragment's appContext must be a
 * MainActivity, since the fragment manager is taken through that cast.
 */
package app.ui;

import android.view.View;

import app.dialog.SupportSheet;

import com.evrolor.octa.myborneo.MainActivity;

public final class HelpClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public HelpClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        new SupportSheet(this.fragment.appContext, this.fragment.activity).show(((MainActivity) this.fragment.appContext).getSupportFragmentManager(), "HELP");
    }
}
