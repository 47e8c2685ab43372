/*
 * Opens a ParamSheet for the KPI at the tapped position in the fragment's kpiList, and gives it a
 * ParamEvalClickCallback that keeps this listener and that position to handle the sheet's actions.
 */
package app.evaluation;

import app.dialog.ParamSheet;
import app.ui2.ParamAdapter;

public final class KpiItemClickListener implements ParamAdapter.ParamListener {

  public final TabKpiFragment fragment;

  public KpiItemClickListener(TabKpiFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSelect(int position) {
    ParamSheet pm = new ParamSheet(fragment.kpiList.get(position), fragment.context, false);
    pm.listener = new ParamEvalClickCallback(KpiItemClickListener.this, position);
    pm.show(fragment.getActivity().getSupportFragmentManager(), "PARAM");
  }

}
