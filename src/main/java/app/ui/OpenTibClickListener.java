package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabTib;

public final class OpenTibClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public OpenTibClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // An explicit intent for ListTabTib is built on the owner's context and handed to the
        // owner.
        owner.startActivity(new Intent(owner.context, ListTabTib.class));
    }
}
