/*
 * Opens the KPI detail screen, ActDTKpi, for a tapped KPI period row, passing ISEVAL as false and
 * the matching entry of the fragment's allTaskList as DATA.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.evaluation.AllTaskClickListener;
import app.evaluation.TabKpiFragment;
import app.ui.ErrorLogger;
import com.evrolor.octa.myborneo.ActDTKpi;

public final class KpiDetailClickListener implements View.OnClickListener {
    public final KpiPeriodListAdapter adapter;
    public final int position;
    
    public KpiDetailClickListener(KpiPeriodListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        try {
            if (adapter.listener != null) {
                int pos = position;
                KpiPeriodListAdapter.KpiActionListener act = adapter.listener;
                // The adapter's listener must be an AllTaskClickListener, because its fragment
                // supplies the context, the task list and startActivity. Any other type fails this
                // cast and is handled by the catch below.
                TabKpiFragment fragment = ((AllTaskClickListener) act).fragment;
                Intent intent = new Intent(fragment.context, ActDTKpi.class);
                intent.putExtra("ISEVAL", false);
                // The position indexes fragment.allTaskList. An index out of range is also caught and
                // shown.
                intent.putExtra("DATA", fragment.allTaskList.get(pos));
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, adapter.context,0);
        }
    }
}
