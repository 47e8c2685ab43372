/*
 * Fills ReportFragment's userList from a JSON array of employees. After the loading dialog is
 * closed, each element with success 1 is parsed by CommonUtils.parseEmployee and appended to the
 * list.
 */
package app.ui;

import android.widget.Toast;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.ApprovalItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ReportFragment owner;
    public final LoadingDialog progressDialog;

    public ItemListCallback(ReportFragment owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(String jsonString) {
        progressDialog.dismiss();

        Toast toast;
        if (jsonString != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonString);
                for (int i = 0; i < jsonarr.length(); i++) {
                    // Errors are caught per element, so one malformed entry toasts its error and
                    // the loop goes on with the rest.
                    try {
                        JSONObject c = jsonarr.getJSONObject(i);
                        int success = c.getInt("success");
                        if (success == 1) {
                            ApprovalItem applicant = CommonUtils.parseEmployee(c);
                            owner.userList.add(applicant);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(owner.context, "error " +e, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning here skips the shared toast below; only the two failure branches
                // assign toast, which is shown once at the end.
                return;
            } catch (JSONException e) {
               // This is reached only when the whole reply is not a JSON array; the raw text is
               // logged with the trace.
               String errorStackTrace = StackTraceFormatter.format(e);
                ErrorLogger.log(e, errorStackTrace, "  ", jsonString, "HASIL 2");
                toast = Toast.makeText(owner.context, e.getMessage(), Toast.LENGTH_SHORT);
            }
        } else {
            // A null reply means no response came back, and this is reported with a long toast.
            toast = Toast.makeText(owner.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
        }

        toast.show();
    }
}
