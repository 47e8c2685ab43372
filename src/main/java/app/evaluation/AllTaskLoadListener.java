/*
 * Turns the server's reply to the all-task request from TabKpiFragment into KpiData rows on that
 * fragment, then switches between the list and the empty image. Rows are appended to allTaskList,
 * which is the list the fragment already handed to allTaskAdapter, so one notifyDataSetChanged
 * call redraws them. A null reply or unparseable JSON ends with a toast, and the views keep their
 * previous state.
 */
package app.evaluation;

import android.view.View;
import android.content.Context;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.KpiData;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

public final class AllTaskLoadListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final TabKpiFragment fragment;

    public AllTaskLoadListener(TabKpiFragment tabKpiFragment) {
        this.fragment = tabKpiFragment;
    }

    @Override // app.dialog.JsonHelper.CancellableRequestTask.ResultCallback
    public final void onResult(String str) {
        // Cleared first, whatever the reply, so the busy flag TabKpiFragment set before sending
        // does not stay on after a response.
        ListTabKPI.isBusy = false;
        Context context;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Elements are judged one by one: for three elements with success 1, 0, 1 the
                    // list gets two rows and one toast shows the failed element's message.
                    if (jSONObject.getInt("success") == 1) {
                        KpiData kpiData = new KpiData();
                        kpiData.kode = jSONObject.getString("KODE");
                        kpiData.id = jSONObject.getString("ID");
                        kpiData.nama = jSONObject.getString("NAMA");
                        // Values read here but not stored still have to exist: org.json's
                        // getString throws JSONException for a missing key, which skips every
                        // later element and the visibility update.
                        jSONObject.getString("IDCREATE");
                        kpiData.period = jSONObject.getString("PERIODE");
                        kpiData.startDate = jSONObject.getString("TGL1");
                        kpiData.endDate = jSONObject.getString("TGL2");
                        kpiData.param = jSONObject.getString("PARAM");
                        kpiData.score = jSONObject.getString("SKOR");
                        jSONObject.getString("EVALUATOR");
                        kpiData.evaluatorName = jSONObject.getString("NAMAEVAL");
                        kpiData.note = jSONObject.getString("KET");
                        kpiData.status = jSONObject.getString("STATUS");
                        jSONObject.getString("LUPD");
                        // Appends without clearing; the list starts empty because the fragment
                        // creates it just before sending the request.
                        this.fragment.allTaskList.add(kpiData);
                    } else {
                        CommonUtils.showCustomShortToast(this.fragment.context, jSONObject.getString("message"));
                    }
                }
                // With no successful rows, the empty image replaces the list.
                if (this.fragment.allTaskList.size() > 0) {
                    this.fragment.recycler.setVisibility(View.VISIBLE);
                    this.fragment.emptyImage.setVisibility(View.GONE);
                } else {
                    this.fragment.recycler.setVisibility(View.GONE);
                    this.fragment.emptyImage.setVisibility(View.VISIBLE);
                }
                this.fragment.allTaskAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // The stack trace is logged together with the raw reply, so a malformed response
                // can be inspected afterwards.
                String format = StackTraceFormatter.format(e);
                ErrorLogger.log(e, format, "  ", str, "HASIL 2");
                CommonUtils.showCustomShortToast(this.fragment.context, e.getMessage());
            }
        } else {
            context = this.fragment.context;
            CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
        }
    }
}
