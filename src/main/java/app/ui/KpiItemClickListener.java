/*
 * Opens the KPI detail screen for a tapped punishment row, passing the row as DATA with ISEVAL set
 * to false.
 */
package app.ui;

import android.content.Intent;

import com.evrolor.octa.myborneo.ActDTKpi;

import app.model.KpiData;
import app.ui2.PkpiAdapter;

public final class KpiItemClickListener implements PkpiAdapter.OnPkpiClickListener {
    public final HomeFragment screen;

    public KpiItemClickListener(HomeFragment screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(int position) {
        KpiData data = new KpiData();
        HomeFragment fragment = screen;
        data = fragment.punishmentList.get(position);
        // Rows whose id is empty open nothing. The position must be valid in punishmentList, and
        // id must be non-null.
        if (!data.id.isEmpty()) {
            Intent intent = new Intent(fragment.context, ActDTKpi.class);
            intent.putExtra("ISEVAL", false);
            intent.putExtra("DATA", data);
            fragment.startActivity(intent);
        }
    }
}
