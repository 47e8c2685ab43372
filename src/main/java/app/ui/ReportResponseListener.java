/*
 * Handles the text result of a shift report request for ShiftFragment. It dismisses the loading
 * dialog, parses a JSON array and turns each row with success 1 into a map of twelve string fields
 * appended to owner.csvRows. If any rows have been collected, it calls exportCsv. A null result or
 * a body that is not a JSON array ends in a toast.
 */
package app.ui;

import android.widget.Toast;

import java.util.HashMap;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ShiftFragment owner;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResult(String result) {
        // Dismissed first, so the dialog closes on every outcome, including a null result.
        progressDialog.dismiss();
        Toast toast;
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    // A malformed row is reported and skipped; the remaining rows are still read
                    try {
                        JSONObject json = array.getJSONObject(i);
                        // Rows with a success value other than 1 add nothing and show the server's
                        // message.
                        if (json.getInt("success") == 1) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("KODE", json.getString("KODE"));
                            map.put("ID", json.getString("ID"));
                            map.put("NAMA", json.getString("NAMA"));
                            map.put("TANGGAL", json.getString("TANGGAL"));
                            map.put("MASUK", json.getString("MASUK"));
                            map.put("KELUAR", json.getString("KELUAR"));
                            map.put("EARLY", json.getString("EARLY"));
                            map.put("LATE", json.getString("LATE"));
                            map.put("LESSTIME", json.getString("LESSTIME"));
                            map.put("OVERTIME", json.getString("OVERTIME"));
                            map.put("ONKET", json.getString("ONKET"));
                            map.put("OFFKET", json.getString("OFFKET"));
                            // Rows are only appended; csvRows is not cleared in this class.
                            owner.csvRows.add(map);
                        } else {
                            CommonUtils.showCustomShortToast(owner.context, json.getString("message"));
                        }
                    } catch (JSONException rowException) {
                        rowException.printStackTrace();
                        CommonUtils.showCustomShortToast(owner.context, "error " + rowException.getMessage());
                    }
                }
                // For example, with three rows where the second lacks LATE, the second gets an
                // error toast and the other two are exported. With no collected rows, nothing is
                // exported.
                if (owner.csvRows.size() > 0)  owner.exportCsv();
                // Returning here skips the toast at the end, which is built only for a top-level
                // parse error or a null result.
                return;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                // A body that is not a JSON array gets a short toast with the parser's message,
                // while a null result gets a long no-connection toast.
                toast = Toast.makeText(owner.context, jsonException.getMessage(), Toast.LENGTH_SHORT);
            }
        } else  toast = Toast.makeText(owner.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
        toast.show();
    }

    public ReportResponseListener(ShiftFragment fragment, LoadingDialog progressDialog) {
        this.owner = fragment;
        this.progressDialog = progressDialog;
    }
}
