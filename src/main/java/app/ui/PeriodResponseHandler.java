/*
 * Handles the reply to a period request for a DialogHostFragment. After closing the loading
 * dialog, it parses the body as a JSON array and appends a LeaveRecord, marked N, to periodeItems
 * for each object whose success is 1. A null reply counts as no connection and invalid JSON is
 * logged through ErrorLogger; both end in a short toast.
 */
package app.ui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.LeaveRecord;

public final class PeriodResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final DialogHostFragment host;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResult(String str) {
        Context context;
        String message;
        // Dismissed first so the dialog closes on every path, errors included.
        this.progressDialog.dismiss();
        DialogHostFragment buatKpiFragment = this.host;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Objects with another success value are skipped; a missing key throws, which
                    // ends the loop but keeps the records already added.
                    if (jSONObject.getInt("success") == 1) {
                        LeaveRecord leaveRecord = new LeaveRecord();
                        leaveRecord.code = jSONObject.getString("KODE");
                        leaveRecord.name = jSONObject.getString("NAMA");
                        leaveRecord.tgl1 = jSONObject.getString("TGL1");
                        leaveRecord.tgl2 = jSONObject.getString("TGL2");
                        // DURASI and LUPD are not stored but must exist, since getString throws on
                        // a missing key.
                        jSONObject.getString("DURASI");
                        jSONObject.getString("LUPD");
                        leaveRecord.selected = "N";
                        buatKpiFragment.periodeItems.add(leaveRecord);
                    }
                }
                // Tested on the whole list, which this handler only appends to.
                if (buatKpiFragment.periodeItems.size() <= 0) {
                    CommonUtils.showCustomLongToast(buatKpiFragment.context, "Periode Not Found!");
                    return;
                }
                return;
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", str, "HASIL 2");
                context = buatKpiFragment.context;
                message = e.getMessage();
            }
        } else {
            context = buatKpiFragment.context;
            message = "Tidak Ada Koneksi Internet.";
        }
        CommonUtils.showCustomShortToast(context, message);
    }

    public PeriodResponseHandler(DialogHostFragment buatKpiFragment, LoadingDialog loadingDialog) {
        this.host = buatKpiFragment;
        this.progressDialog = loadingDialog;
    }
}
