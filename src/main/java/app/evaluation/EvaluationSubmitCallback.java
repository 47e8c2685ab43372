/*
 * Handles the server reply after a KPI evaluation is submitted. It dismisses the loading dialog,
 * shows the server's message as a toast, and on success reloads the KPI list for the fragment's
 * currently selected name and code.
 */
package app.evaluation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

 public final class EvaluationSubmitCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
  public EvaluationSubmitCallback(KpiFragment fragment, LoadingDialog dialog) {
   this.fragment = fragment;
   this.dialog = dialog;
  }

  public final KpiFragment fragment;

  public final LoadingDialog dialog;
  @Override
  public final void onResult(String result) {
   dialog.dismiss();
   if (result != null) {
    String message = "";
    int success = 0;
    try {
     JSONArray jsonArray = new JSONArray(result);
     // Each row overwrites success and message, so only the last row decides; an empty array shows
     // an empty message and reloads nothing.
     for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);
      success = jsonObject.getInt("success");
      message = jsonObject.getString("message");
     }
     CommonUtils.showCustomShortToast(fragment.context, message);
     // The reload runs only when both selected values are set.
     if (success == 1 && fragment.selectedCode != null && fragment.selectedName != null) {
                KpiFragment.loadKpiData(fragment, fragment.selectedName, fragment.selectedCode);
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
