/*
 * Handles the action chosen in a ParamSheet for one KPI row. "EVAL" only shows a short toast.
 * "VIEW" opens ActMainFragment with the KPI's code and parameter id, read from the fragment's
 * kpiList at the stored position. Any other action is ignored.
 */
package app.evaluation;

import android.content.Intent;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActMainFragment;

import app.dialog.ParamSheet;

public final class ParamEvalClickCallback implements ParamSheet.ActionListener {
  public ParamEvalClickCallback(KpiItemClickListener parent, int position) {
    this.parent = parent;
    this.position = position;
  }

  @Override
  public void onAction(String action) {
    if (action.equals("EVAL")) {
      Toast.makeText(parent.fragment.context, "Coming Soon....", Toast.LENGTH_SHORT).show();
    } else if (action.equals("VIEW")) {
      // The row is looked up when the action fires, not when the sheet opened, so kpiList must
      // still hold that entry at this index.
      String kodeKpi = parent.fragment.kpiList.get(position).code;
      TabKpiFragment fragment = parent.fragment;
      String kodeParam = fragment.kpiList.get(position).paramId;
      Intent intent = new Intent(fragment.context, ActMainFragment.class);
      intent.putExtra("KODELOAD", "RWEVAL");
      intent.putExtra("JENIS", "KPI");
      intent.putExtra("KODEKPIOKR", kodeKpi);
      intent.putExtra("KODEPARAM", kodeParam);
      fragment.startActivity(intent);
    }
  }

  public final KpiItemClickListener parent;

  public final int position;
}
