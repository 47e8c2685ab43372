/*
 * Processes the reply to a form submission from ViewIzinFragment. After closing the loading
 * dialog, it parses the reply as a JSON array and shows each entry's message as a short toast. An
 * entry with success 1 also sets RESULT_OK on the host activity and finishes it, so the caller
 * receives that result. A null reply shows the no-connection message.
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

public final class FormSubmitResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LoadingDialog progressDialog;
    public final ViewIzinFragment screen;

    @Override
    public final void onResult(String result) {
        // The dialog is closed before parsing, so it never stays up, whichever branch follows.
        this.progressDialog.dismiss();
        ViewIzinFragment viewIzinFragment = this.screen;
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // There is no per-entry catch here. A missing or wrongly typed field throws
                    // out of the loop into the outer catch, so the remaining entries are not
                    // shown.
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    // The loop keeps going after finish(), so later
                    // entries still show their messages.
                    if (jSONObject.getInt("success") == 1) {
                        CommonUtils.showCustomShortToast(viewIzinFragment.context, jSONObject.getString("message"));
                        viewIzinFragment.activity.setResult(Activity.RESULT_OK);
                        viewIzinFragment.activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(viewIzinFragment.context, jSONObject.getString("message"));
                    }
                }
                return;
            } catch (JSONException e) {
                // A malformed reply is logged with its stack trace and raw text, and the exception
                // message is shown to the user.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(viewIzinFragment.context, e.getMessage());
                return;
            }
        }
        CommonUtils.showCustomShortToast(viewIzinFragment.context, "Tidak Ada Koneksi Internet.");
    }

    public FormSubmitResponseHandler(ViewIzinFragment screen, LoadingDialog progressDialog) {
        this.screen = screen;
        this.progressDialog = progressDialog;
    }
}
