/*
 * Handles an ApprovalFragment submit reply, a JSON array of entries with success and message. If
 * the last entry's success is 1, the host activity finishes with RESULT_OK. Otherwise an error
 * dialog titled "Gagal..." shows the last message. A null reply shows a no-connection toast, and
 * text that is not a JSON array is toasted as it is.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public final class FinishOnSuccessCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ApprovalFragment activity;
    public final LoadingDialog progress;

    public FinishOnSuccessCallback(ApprovalFragment activity, LoadingDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void onResult(String result) {
        // Starts empty, so an empty array leaves success at 0 and opens the error dialog with an
        // empty message.
        String judul = "";
        if (result != null) {
            try {
                JSONArray jSONArray = new JSONArray(result);
                int success = 0;
                // Both values are overwritten on each pass, so only the last entry decides the
                // outcome. For example, [1, 0] shows the error dialog.
                for (int i = 0; i < jSONArray.length(); ++i) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    success = jSONObject.getInt("success");
                    judul = jSONObject.getString("message");
                }
                if (success == 1) {
                    this.activity.activity.setResult(Activity.RESULT_OK);
                    this.activity.activity.finish();
                } else {
                    this.activity.showErrorDialog("Gagal...", judul);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.activity.context, (CharSequence) result, Toast.LENGTH_SHORT).show();
                this.progress.dismiss();
            }
        } else {
            CommonUtils.showCustomShortToast(this.activity.context, "Tidak Ada Koneksi Internet.");
        }
        // Reached on every path, including after the catch block.
        this.progress.dismiss();
    }
}
