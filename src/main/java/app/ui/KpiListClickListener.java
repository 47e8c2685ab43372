/*
 * Launches ListTabKPI with IDTOLOAD set to the session user's NIK and ISME set to true, so the
 * list loads for the logged-in user.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

/**
 * Home KPI button: opens the session user's own KPI list.
 */
public final class KpiListClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public KpiListClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.context, ListTabKPI.class);
        intent.putExtra("IDTOLOAD", owner.session.getNik());
        intent.putExtra("ISME", true);
        owner.startActivity(intent);
    }
}
