/*
 * Opens the about page in the in-app web view when clicked: the intent carries the action WEB, a
 * title and a URL made of the server base URL plus about.html, and the fragment starts it.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.data.Server;

public final class AboutClickListener implements View.OnClickListener {
    public final ProfileFragment screen;

    public AboutClickListener(ProfileFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        ProfileFragment fragment = screen;
        Intent intent = new Intent(fragment.appContext, ActWebview.class);
        intent.putExtra("aksi", "WEB");
        intent.putExtra("judul", "Tentang Aplikasi");
        intent.putExtra("url", Server.getBaseUrl() + "about.html");
        fragment.startActivity(intent);
    }
}
