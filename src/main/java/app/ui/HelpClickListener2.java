/*
 * On click, shows a SupportSheet under the tag "HELP". The fragment's context is cast to
 * MainActivity to reach its support fragment manager, so it must be one.
 */
package app.ui;

import android.view.View;

import app.dialog.SupportSheet;

import com.evrolor.octa.myborneo.MainActivity;

public final class HelpClickListener2 implements View.OnClickListener {
    public final HomeFragment screen;

    public HelpClickListener2(HomeFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        HomeFragment screen = this.screen;

        SupportSheet modal = new app.dialog.SupportSheet(screen.context, screen.activity);

        modal.show(((MainActivity) screen.context).getSupportFragmentManager(), "HELP");
    }
}
