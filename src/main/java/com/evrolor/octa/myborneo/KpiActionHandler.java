package com.evrolor.octa.myborneo;

import android.content.Intent;
import android.util.Log;

import app.dialog.ParamSheet;

/**
 * Handles a sheet action for the KPI row at position. The index must still be valid in
 * holder.outer.paramList when the action fires.
 */
public final class KpiActionHandler implements ParamSheet.ActionListener {
    public final ActDTKpi.KpiHolder holder;
    public final int position;

    public KpiActionHandler(ActDTKpi.KpiHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onAction(String action) {
        // action must not be null. Unknown actions do nothing. EVAL goes through the result
        // launcher so the caller gets a result back; VIEW starts the screen without one.
        if (action.equals("EVAL")) {
            Intent explicitIntent = new Intent(holder.outer.activity, ActMainFragment.class);
            explicitIntent.putExtra("KODELOAD", "GOEVAL");
            explicitIntent.putExtra("NAMA", holder.outer.nama);
            explicitIntent.putExtra("DATA", holder.outer.paramList.get(position));
            holder.outer.resultLauncher.b(explicitIntent);
        } else if (action.equals("VIEW")) {
            String kodeKpiOkr = holder.outer.paramList.get(position).kodeKpiOkr;
            String kodeParam = holder.outer.paramList.get(position).kodeParam;
            Log.e("LOGG", kodeKpiOkr + " - PARAM " + kodeParam);
            Intent intent = new Intent(holder.outer.activity, ActMainFragment.class);
            intent.putExtra("KODELOAD", "RWEVAL");
            intent.putExtra("JENIS", "KPI");
            intent.putExtra("KODEKPIOKR", kodeKpiOkr);
            intent.putExtra("KODEPARAM", kodeParam);
            holder.outer.startActivity(intent);
        }
    }
}
