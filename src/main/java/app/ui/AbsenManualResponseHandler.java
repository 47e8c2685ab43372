/*
 * Handles the string result of a cancellable request for the manual attendance screen. It closes
 * the loading dialog, parses the result as a JSON array, and appends every entry whose success is
 * 1 to the activity's items list, converted by CommonUtils.parseEmployee. A null result shows a
 * long no-connection toast instead.
 */
package app.ui;

import android.widget.Toast;

import com.evrolor.octa.myborneo.ActAbsenManual;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbsenManualResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ActAbsenManual activity;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResult(String result) {
        // The dialog is dismissed first, so it closes on every path, including null and unparsable
        // results.
        this.progressDialog.dismiss();
        ActAbsenManual actAbsenManual = this.activity;
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jSONObject = jsonArray.getJSONObject(i);
                        // Entries whose success is not 1 are skipped silently. A malformed entry
                        // shows an error toast and the loop moves to the next index, so one bad
                        // element does not drop the rest.
                        if (jSONObject.getInt("success") == 1) {
                            actAbsenManual.items.add(CommonUtils.parseEmployee(jSONObject));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(actAbsenManual.dialogContext, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning here skips the no-connection toast, which is reached only when result
                // is null.
                return;
            } catch (JSONException e2) {
                // This is reached when the whole result is not a JSON array. The raw result is
                // logged together with the formatted stack trace.
                ErrorLogger.log(e2, StackTraceFormatter.format(e2), "  ", result, "HASIL 2");
                Toast.makeText(actAbsenManual.dialogContext, e2.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(actAbsenManual.dialogContext, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
    }

    public AbsenManualResponseHandler(ActAbsenManual activity, LoadingDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
}
