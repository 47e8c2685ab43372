/*
 * Opens the ListTabCuti activity from HomeFragment with the KODELOAD extra set to KIB. It uses
 * startActivity, so no result comes back.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

public final class LeaveListClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public LeaveListClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(owner.context, ListTabCuti.class);
        i.putExtra("KODELOAD", "KIB");
        owner.startActivity(i);
    }
}
