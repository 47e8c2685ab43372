/*
 * Handles a request reply for AddTemplateFragment. After closing the loading dialog, it walks the
 * JSON array and toasts each object's message. An object with success 1 also sets RESULT_OK on the
 * host activity and finishes it. A null reply shows a long no-connection toast, while an
 * unparsable body is logged through ErrorLogger and its message shown.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public final class SubmitResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final AddTemplateFragment host;
    public final LoadingDialog progressDialog;

    @Override // app.dialog.JsonHelper.CancellableRequestTask.ResultCallback
    public final void onResult(String str) {
        Toast makeText;
        // Closed before parsing, so the dialog goes away on every outcome.
        this.progressDialog.dismiss();
        AddTemplateFragment addTemplateFragment = this.host;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                int i = 0;
                while (i < jSONArray.length()) {
                    // Each object has its own try, so one bad entry shows an error toast and the
                    // loop moves on.
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        if (jSONObject.getInt("success") == 1) {
                            CommonUtils.showCustomShortToast(addTemplateFragment.context, jSONObject.getString("message"));
                            addTemplateFragment.activity.setResult(Activity.RESULT_OK);
                            // finish() does not end the loop, so later objects still show their
                            // messages.
                            addTemplateFragment.activity.finish();
                        } else {
                            CommonUtils.showCustomShortToast(addTemplateFragment.context, jSONObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("HASIL 1", String.valueOf(e.getMessage()));
                        Toast.makeText(addTemplateFragment.context, "error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    i++;
                }
                return;
            } catch (JSONException e2) {
                ErrorLogger.log(e2, StackTraceFormatter.format(e2), "  ", str, "HASIL 2");
                makeText = Toast.makeText(addTemplateFragment.context, e2.getMessage(), Toast.LENGTH_SHORT);
            }
        } else {
            makeText = Toast.makeText(addTemplateFragment.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
        }
        // Reached only from the null-reply and unparsable-reply paths; a parsed array returns
        // after the loop.
        makeText.show();
    }

    public SubmitResponseHandler(AddTemplateFragment addTemplateFragment, LoadingDialog loadingDialog) {
        this.host = addTemplateFragment;
        this.progressDialog = loadingDialog;
    }
}
