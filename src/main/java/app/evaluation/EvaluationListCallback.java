/*
 * Handles the server reply for the KPI evaluation list. It closes the loading dialog and the
 * pull-to-refresh spinner, parses a JSON array into KpiData items stored on the fragment, and then
 * either binds them to the RecyclerView or shows the empty image. A row whose success flag is not
 * 1 only produces a toast with its message. A null reply is treated as no connection, and a parse
 * failure is logged with the raw reply and shown as a toast.
 */
package app.evaluation;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.KpiData;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

 public final class EvaluationListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
  public EvaluationListCallback(KpiFragment fragment, LoadingDialog dialog) {
   this.fragment = fragment;
   this.dialog = dialog;
  }

  public final KpiFragment fragment;

  public final LoadingDialog dialog;
  @Override
  public final void onResult(String result) {
   dialog.dismiss();
   fragment.refreshLayout.setRefreshing(false);
   if (result != null) {
    try {
     // The list is replaced before parsing, so a parse failure part way leaves the fragment
     // holding only the rows read so far.
     fragment.kpiItems = new ArrayList<>();
     JSONArray jsonArray = new JSONArray(result);
     for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);

      int success = jsonObject.getInt("success");
      if (success == 1) {
       KpiData kpiData = new KpiData();
       kpiData.kode = jsonObject.getString("KODE");
       kpiData.id = jsonObject.getString("ID");
       kpiData.nama = jsonObject.getString("NAMA");
       // Fields read but not stored
       jsonObject.getString("IDCREATE");
       kpiData.period = jsonObject.getString("PERIODE");
       kpiData.startDate = jsonObject.getString("TGL1");
       kpiData.endDate = jsonObject.getString("TGL2");
       kpiData.param = jsonObject.getString("PARAM");
       kpiData.score = jsonObject.getString("SKOR");
       // getString throws JSONException when a key is absent, so these unused reads still make
       // each of those fields required.
       jsonObject.getString("EVALUATOR");
       kpiData.evaluatorName = jsonObject.getString("NAMAEVAL");
       kpiData.note = jsonObject.getString("KET");
       kpiData.status = jsonObject.getString("STATUS");
       jsonObject.getString("LUPD");
       jsonObject.getString("CABANG");

       fragment.kpiItems.add(kpiData);
      } else {
       CommonUtils.showCustomShortToast(fragment.context, jsonObject.getString("message"));
      }
     }

     // Only rows with success 1 were added, so a reply made entirely of failure rows ends in the
     // empty state.
     if (fragment.kpiItems.size() > 0) {
                fragment.kpiAdapter = fragment.new KpiAdapter(fragment.context, fragment.activity, fragment.kpiItems);
                // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.context, 1, false);
                fragment.recycler.setLayoutManager(mLayoutManager);
                fragment.recycler.setAdapter(fragment.kpiAdapter);
                fragment.recycler.setVisibility(View.VISIBLE);
                fragment.emptyImage.setVisibility(View.GONE);
                fragment.searchLayout.setVisibility(View.VISIBLE);
     } else {
      fragment.searchLayout.setVisibility(View.GONE);
      fragment.recycler.setVisibility(View.GONE);
      fragment.emptyImage.setVisibility(View.VISIBLE);
     }
    } catch (JSONException ex) {
     ErrorLogger.log(ex, StackTraceFormatter.format(ex), "  ", result, "HASIL 2");
     CommonUtils.showCustomShortToast(fragment.context, ex.getMessage());
    }
   } else {
    CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
   }
  }
 }
