/*
 * Closes the loading dialog and appends each successful employee record from the reply array to
 * the shift fragment's employees list. A malformed element gets a toast and the rest are still
 * read.
 */
package app.ui;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.ApprovalItem;

/**
 * Parses the JSON array of the response:
 *   success == 1 → extract employee item via CommonUtils.parseEmployee and add to employees list
 *   success != 1 → ignored
 *
 * On JSONException → shows error toast.
 * If result == null → shows "Tidak Ada Koneksi Internet."
 */
public final class DataListResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final ShiftFragment fragment;
    public final LoadingDialog progress;

    public DataListResponseHandler(ShiftFragment fragment, LoadingDialog progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void onResult(String result) {
        // Dismissing first closes the dialog whether the reply is null, malformed or valid.
        progress.dismiss();
        ShiftFragment self = fragment;
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getInt("success") == 1) {
                            ApprovalItem employeeDetails = CommonUtils.parseEmployee(jsonObject);
                            // Records are appended to whatever employees already holds. Running
                            // the same request twice without clearing the list keeps the earlier
                            // entries alongside the new ones.
                            self.employees.add(employeeDetails);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(self.context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                Toast.makeText(self.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Uses a long toast, unlike the short toasts for parse errors.
            Toast.makeText(self.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
        }
    }
}
