/*
 * Handles the server reply to an approval action from ApprovalDetailFragment. It closes the
 * loading dialog, reads a JSON array of status objects and toasts each message, and on success it
 * closes the screen with RESULT_OK.
 */
package app.ui;

import android.app.Activity;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionResultCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ApprovalDetailFragment owner;
    public final LoadingDialog progressDialog;

    public ActionResultCallback(ApprovalDetailFragment owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(String jsonString) {
        progressDialog.dismiss();
        // A null reply is treated as no connection, so that message is toasted and nothing is
        // parsed.
        if (jsonString != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonString);
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);
                    int success = c.getInt("success");
                    // success 1 marks the action done; finish() does not stop the loop, so any
                    // later elements still show their messages.
                    if (success == 1) {
                        CommonUtils.showCustomShortToast(owner.context, c.getString("message"));
                        owner.activity.setResult(Activity.RESULT_OK);
                        owner.activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(owner.context, c.getString("message"));
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing success or message key lands here; the raw reply is logged
                // with the trace, then the parser's message is toasted.
                String stackTrace = StackTraceFormatter.format(e);
                ErrorLogger.log(e, stackTrace, "  ", jsonString, "HASIL 2");
                CommonUtils.showCustomShortToast(owner.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
