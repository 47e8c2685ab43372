/*
 * Turns a sheet action on one KPI row into navigation to ActMainFragment. "EVAL" opens the screen
 * through the holder's result launcher and passes the whole row as the DATA extra. "VIEW" starts
 * the screen plainly and passes only the row's code and paramId. Any other action string does
 * nothing.
 */
package com.evrolor.octa.myborneo;

import android.content.Intent;
import android.util.Log;

import app.dialog.ParamSheet;

/**
 * Handles a sheet action for the KPI row at position. The index must still be valid in
 * holder.paramList when the action fires.
 */
public final class KpiActionHandler implements ParamSheet.ActionListener {
    public final ActDTKpi holder;
    public final int position;

    public KpiActionHandler(ActDTKpi holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onAction(String action) {
        // The action is dereferenced before any check, so a null action throws
        // NullPointerException instead of being ignored.
        if (action.equals("EVAL")) {
            Intent explicitIntent = new Intent(holder.activity, ActMainFragment.class);
            explicitIntent.putExtra("KODELOAD", "GOEVAL");
            explicitIntent.putExtra("NAMA", holder.nama);
            explicitIntent.putExtra("DATA", holder.paramList.get(position));
            // Using the result launcher lets the holder receive a result when the evaluation
            // screen closes; the VIEW branch below expects no result.
            holder.resultLauncher.launch(explicitIntent);
        } else if (action.equals("VIEW")) {
            String kodeKpiOkr = holder.paramList.get(position).code;
            String kodeParam = holder.paramList.get(position).paramId;
            Log.e("LOGG", kodeKpiOkr + " - PARAM " + kodeParam);
            Intent intent = new Intent(holder.activity, ActMainFragment.class);
            intent.putExtra("KODELOAD", "RWEVAL");
            intent.putExtra("JENIS", "KPI");
            intent.putExtra("KODEKPIOKR", kodeKpiOkr);
            intent.putExtra("KODEPARAM", kodeParam);
            holder.startActivity(intent);
        }
    }
}
