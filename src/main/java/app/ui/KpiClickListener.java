/*
 * Opens ActDTKpi in evaluation mode for one KPI row through the fragment's result launcher, so the
 * fragment receives the outcome. Any failure is passed to ErrorLogger.handleError.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActDTKpi;
import app.model.KpiData;

public final class KpiClickListener implements View.OnClickListener {
    public final KpiEvalFragment.EvalAdapter owner;
    public final KpiData data;

    public KpiClickListener(KpiEvalFragment.EvalAdapter owner, KpiData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(owner.fragment.ctx, ActDTKpi.class);
            intent.putExtra("ISEVAL", true);
            // putExtra with an object compiles only because KpiData is Serializable or Parcelable.
            intent.putExtra("DATA", data);
            owner.fragment.resultLauncher.launch(intent);
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, owner.context, 0);
        }
    }
}
