/*
 * Handles the reply to TabKpiFragment's parameter request: each successful JSON element becomes a
 * ParamItem appended to the fragment's kpiList, failed elements show their message as a toast, and
 * the list or the empty image is shown depending on whether any row arrived. Because kpiList is
 * the list kpiAdapter was built with, notifyDataSetChanged is enough to redraw it.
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
import app.model.ParamItem;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

public final class KpiLoadListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final TabKpiFragment fragment;

    public KpiLoadListener(TabKpiFragment tabKpiFragment) {
        this.fragment = tabKpiFragment;
    }

    @Override // app.dialog.JsonHelper.CancellableRequestTask.ResultCallback
    public final void onResult(String str) {
        // Reset before any parsing so the flag set in TabKpiFragment.onCreateView is released even
        // when the reply is null or malformed.
        ListTabKPI.isBusy = false;
        Context context;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Example: a reply holding one element with success 0 adds nothing, shows one
                    // toast and leaves the empty image visible.
                    if (jSONObject.getInt("success") == 1) {
                        ParamItem param = new ParamItem();
                        param.code = jSONObject.getString("KODE");
                        param.paramId = jSONObject.getString("IDPARAM");
                        param.name = jSONObject.getString("NAMA");
                        param.unit = jSONObject.getString("SATUAN");
                        param.inverse = jSONObject.getString("TERBALIK");
                        // BOBOT, SKOR and LUPD are read but not kept; a missing key among them
                        // still throws JSONException and abandons the remaining elements.
                        jSONObject.getString("BOBOT");
                        param.target = jSONObject.getString("TARGET");
                        param.achieved = jSONObject.getString("CAPAI");
                        jSONObject.getString("SKOR");
                        param.note = jSONObject.getString("DESK");
                        jSONObject.getString("LUPD");
                        this.fragment.kpiList.add(param);
                    } else {
                        CommonUtils.showCustomShortToast(this.fragment.context, jSONObject.getString("message"));
                    }
                }
                // The list shows only when at least one
                // element succeeded.
                if (this.fragment.kpiList.size() > 0) {
                    this.fragment.recycler.setVisibility(View.VISIBLE);
                    this.fragment.emptyImage.setVisibility(View.GONE);
                } else {
                    this.fragment.recycler.setVisibility(View.GONE);
                    this.fragment.emptyImage.setVisibility(View.VISIBLE);
                }
                this.fragment.kpiAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // On a parse error nothing after the loop runs, so the adapter is not notified and
                // visibility stays as it was.
                String format = StackTraceFormatter.format(e);
                ErrorLogger.log(e, format, "  ", str, "HASIL 2");
                CommonUtils.showCustomShortToast(this.fragment.context, e.getMessage());
            }
        } else {
            // A null reply is reported as a toast; no views change.
            context = this.fragment.context;
            CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
        }
    }
}
