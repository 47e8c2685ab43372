/*
 * Opens the terms page in the in-app web view. The intent carries the action "WEB", a title, and a
 * URL made from Server.getBaseUrl() followed by "syarat.html".
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.data.Server;

public final class TermsClickListener implements View.OnClickListener {

    public final ProfileFragment fragment;

    public TermsClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        ProfileFragment profile = this.fragment;
        Intent intent = new Intent(profile.appContext, ActWebview.class);
        intent.putExtra("aksi", "WEB");
        intent.putExtra("judul", "Syarat Dan Ketentuan");
        StringBuilder sb = new StringBuilder();
        // The base URL and the file name are joined directly with no separator added. A base that
        // ends in "/" forms a proper path, and without it the two names run together.
        sb.append(Server.getBaseUrl());
        sb.append("syarat.html");
        intent.putExtra("url", sb.toString());
        profile.startActivity(intent);
    }
}
