/*
 * Click handler for one KPI row. It opens ActDTKpi with the row's KpiData under DATA and ISEVAL
 * set to false, and launches through the owning fragment's resultLauncher so the result comes back
 * to that fragment.
 */
package app.evaluation;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActDTKpi;

import app.ui.ErrorLogger;
import app.model.KpiData;

public final class AbsenDetailClickListener implements View.OnClickListener {

    public final KpiFragment.KpiAdapter.KpiViewHolder holder;
    public final KpiData item;

    public AbsenDetailClickListener(KpiFragment.KpiAdapter.KpiViewHolder holder, KpiData item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent i = new Intent(holder.fragment.context, ActDTKpi.class);
            i.putExtra("ISEVAL", false);
            i.putExtra("DATA", item);
            holder.fragment.resultLauncher.launch(i);
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, holder.context, 0);
        }
    }
}
