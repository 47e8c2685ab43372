/*
 * Handles the text result of a KPI evaluation list request for KpiEvalFragment. It calls
 * owner.sw.setRefreshing(false), clears the ListTabKPI busy flag, and parses a JSON array whose
 * rows become KpiData objects appended to owner.line. It then shows either a new EvalAdapter in
 * recyc or the kosong view. A null result produces a no-connection toast, and a parse failure is
 * logged and its message shown.
 */
package app.ui;

import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.util.StackTraceFormatter;
import app.model.KpiData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Listener KPI List Loop for each JSONObject */
public final class KpiResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final KpiEvalFragment owner;

    @Override
    public final void onResult(String result) {
        // Refreshing and the busy flag are reset before any parsing, so they are released on a
        // null result and on a parse error as well.
        owner.sw.setRefreshing(false);
        ListTabKPI.isBusy = false;
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Each element is a separate row: success 1 means a KPI record and any other
                    // value is shown as the server's message, so one response can mix both kinds.
                    int response = json.getInt("success");
                    if (response == 1) {
                        KpiData data = new KpiData();
                        data.kode = json.getString("KODE");
                        data.id = json.getString("ID");
                        data.nama = json.getString("NAMA");
                        // The value is discarded, but getString still throws when the key is
                        // missing, so every row must carry IDCREATE; the same holds for EVALUATOR
                        // and LUPD.
                        json.getString("IDCREATE");
                        data.period = json.getString("PERIODE");
                        data.startDate = json.getString("TGL1");
                        data.endDate = json.getString("TGL2");
                        data.param = json.getString("PARAM");
                        data.score = json.getString("SKOR");
                        json.getString("EVALUATOR");
                        data.evaluatorName = json.getString("NAMAEVAL");
                        data.note = json.getString("KET");
                        data.status = json.getString("STATUS");
                        json.getString("LUPD");
                        // Rows are appended and owner.line is not cleared here, so the caller
                        // must clear it before reloading to avoid duplicates.
                        owner.line.add(data);
                    } else {
                        CommonUtils.showCustomShortToast(owner.ctx, json.getString("message"));
                    }
                }
                // A fresh adapter is built on every non-empty result.
                if (owner.line.size() > 0) {
                    owner.adt = owner.new EvalAdapter(owner.ctx, owner.act, owner.line);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(owner.ctx);
                    owner.recyc.setLayoutManager(layoutManager);
                    owner.recyc.setAdapter(owner.adt);
                    owner.recyc.setVisibility(View.VISIBLE);
                    owner.kosong.setVisibility(View.GONE);
                } else {
                    owner.recyc.setVisibility(View.GONE);
                    owner.kosong.setVisibility(View.VISIBLE);
                }
            } catch (JSONException jsonException) {
                // A JSONException from any row stops the loop; rows already appended stay in
                // owner.line, but the adapter and visibility update is skipped.
                ErrorLogger.log(jsonException, StackTraceFormatter.format(jsonException), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(owner.ctx, jsonException.getMessage());
            }
        } else {
            // A null result is shown as having no internet connection.
            CommonUtils.showCustomShortToast(owner.ctx, "Tidak Ada Koneksi Internet.");
        }
    }

    public KpiResponseListener(KpiEvalFragment owner) {
        this.owner = owner;
    }
}
