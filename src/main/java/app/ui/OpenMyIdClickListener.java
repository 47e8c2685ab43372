/*
 * Starts the ActMyID screen, building the intent from the home fragment's stored context and
 * launching it through the fragment.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMyID;

/**
 * Opens ActMyID.
 */
public final class OpenMyIdClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public OpenMyIdClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.context;
        fragment.startActivity(new Intent(context, ActMyID.class));
    }
}
