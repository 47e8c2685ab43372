/*
 * Handles the reply to a KibDetailFragment submit. It first dismisses the loading dialog, then
 * shows each JSON object's message as a toast. On success 1 it also sets RESULT_OK and finishes
 * the activity. A null reply shows a fixed toast, and bad JSON is passed to ErrorLogger with a
 * formatted stack trace before its message is shown.
 */
package app.ui;

import android.app.Activity;

import app.dialog.JsonHelper.CancellableRequestTask.ResultCallback;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler implements ResultCallback {
    public final KibDetailFragment owner;
    public final LoadingDialog dialog;

    public ResponseHandler(KibDetailFragment owner, LoadingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String result) {
        // The dismiss comes first, so the dialog closes on every path, including a null reply and
        // a parse error.
        dialog.dismiss();
        KibDetailFragment owner = this.owner;
        if (result != null) {
            try {
                ArrayList dataList = new ArrayList();
                JSONArray array = new JSONArray(result);
                for (int index = 0; index < (array.length()); index += 1) {
                    JSONObject obj = array.getJSONObject(index);
                    int success = obj.getInt("success");
                    // finish does not stop the loop, so messages from any later objects are still
                    // shown.
                    if (success == 1) {
                        CommonUtils.showCustomShortToast(owner.context, obj.getString("message"));
                        owner.activity.setResult(Activity.RESULT_OK);
                        owner.activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(owner.context, obj.getString("message"));
                    }
                }
            } catch (JSONException jsonError) {
                // The raw reply goes to the log along with the error, so the bad payload can be
                // seen.
                ErrorLogger.log(jsonError, StackTraceFormatter.format(jsonError), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(owner.context, jsonError.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
