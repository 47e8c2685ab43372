/*
 * A click handler on the home screen that starts the ActMyID activity through the fragment. The
 * intent is built with the fragment's stored context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMyID;

public final class OpenMyIdListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public OpenMyIdListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent myIdIntent = new Intent(fragment.context, ActMyID.class);
        fragment.startActivity(myIdIntent);
    }
}
