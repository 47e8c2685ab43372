/*
 * Handles the text result of a submit made from ApprovalDetailFragment. It dismisses the loading
 * dialog first, then reads the body as a JSON array of rows that each carry success and message. A
 * null result shows a no-connection toast, and a parse failure is logged with the raw text.
 */
package app.ui;

import android.app.Activity;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Shows the server's message and closes the screen with RESULT_OK on success */
public final class SubmitResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ApprovalDetailFragment owner;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResult(String result) {
        // Dismissed before anything else, so the dialog closes on success, failure, null result
        // and parse error alike.
        progressDialog.dismiss();
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                // Every row is handled in turn; after a success row finishes the activity, later
                // rows are still read and may show their own toasts.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // RESULT_OK lets the caller learn the submit succeeded. On
                    // failure the screen stays open and shows the server's message.
                    if (json.getInt("success") == 1) {
                        CommonUtils.showCustomShortToast(owner.context, json.getString("message"));
                        owner.activity.setResult(Activity.RESULT_OK);
                        owner.activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(owner.context, json.getString("message"));
                    }
                }
            } catch (JSONException jsonException) {
                // Any JSONException, including a missing success or message key, is logged with
                // the raw response, and its message is shown.
                ErrorLogger.log(jsonException, StackTraceFormatter.format(jsonException), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(owner.context, jsonException.getMessage());
            }
        } else {
            // A null result is shown as having no internet connection.
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }
    }

    public SubmitResponseListener(ApprovalDetailFragment owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }
}
