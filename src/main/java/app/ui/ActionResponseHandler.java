/*
 * Handles the JSON reply of a request by first closing its loading dialog, then reporting to the
 * AbsenDetailFragment2 it was given. The reply must be a JSON array of objects that each carry
 * success and message. Each element shows its message as a toast, and a success of 1 also closes
 * the host activity with RESULT_OK. A parse failure is logged along with the raw reply, and its
 * message is toasted. A null reply shows a fixed message instead.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.content.Context;

import app.util.StackTraceFormatter;
import app.dialog.JsonHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionResponseHandler
implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final AbsenDetailFragment2 parent;
    public final LoadingDialog progressDialog;

    public ActionResponseHandler(AbsenDetailFragment2 absenDetailFragment2, LoadingDialog loadingDialog) {
        this.parent = absenDetailFragment2;
        this.progressDialog = loadingDialog;
    }

    @Override
    public final void onResult(String result) {
        // The dialog is dismissed before any parsing, so it closes on every path, including null
        // and malformed replies.
        this.progressDialog.dismiss();
        AbsenDetailFragment2 absenDetailFragment2 = this.parent;
        if (result != null) {
            try {
                // A reply that is not a JSON array, or an element missing success or message,
                // throws into the catch below. Elements handled before the failure have already
                // shown their toasts.
                JSONArray jSONArray = new JSONArray(result);
                for (int i = 0; i < jSONArray.length(); ++i) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // A success of 1 toasts the message, sets RESULT_OK, finishes the
                    // activity and hides the approver layout. Any other value only toasts. Every
                    // element is handled, so several messages can appear.
                    if (jSONObject.getInt("success") == 1) {
                        CommonUtils.showCustomShortToast(absenDetailFragment2.context, jSONObject.getString("message"));
                        absenDetailFragment2.activity.setResult(Activity.RESULT_OK);
                        absenDetailFragment2.activity.finish();
                        absenDetailFragment2.approverLayout.setVisibility(View.GONE);
                        continue;
                    }
                    CommonUtils.showCustomShortToast(absenDetailFragment2.context, jSONObject.getString("message"));
                }
            }
            catch (JSONException jSONException) {
                String trace = StackTraceFormatter.format(jSONException);
                // Logs the exception, its formatted trace and the raw reply together with the
                // label HASIL 2, so the unparsable text can be seen later.
                ErrorLogger.log(jSONException, trace, "  ", result, "HASIL 2");
                Context context = absenDetailFragment2.context;
                String message = jSONException.getMessage();
                CommonUtils.showCustomShortToast(context, message);
            }
        } else {
            // A null result is never parsed; it only produces this fixed toast.
            Context context = absenDetailFragment2.context;
            String message = "Tidak Ada Koneksi Internet.";
            CommonUtils.showCustomShortToast(context, message);
        }
    }
}
