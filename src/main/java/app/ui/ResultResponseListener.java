/*
 * A result callback for a request sent from LeaveDetailFragment. It closes the loading dialog,
 * then parses the reply as a JSON array and toasts each entry's message. An entry with success 1
 * also sets RESULT_OK and finishes the host activity. A null reply is shown as no internet
 * connection.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LoadingDialog dialog;
    public final LeaveDetailFragment fragment;

    public ResultResponseListener(LeaveDetailFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        dialog.dismiss();
        if (response != null) {
            try {
                new ArrayList<>();
                JSONArray responseArray = new JSONArray(response);
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject obj = responseArray.getJSONObject(i);
                    int success = obj.getInt("success");
                    if (success == 1) {
                        String msg = obj.getString("message");
                        CommonUtils.showCustomShortToast(fragment.context, msg);
                        // RESULT_OK is set before finish, so the activity that started this one
                        // receives it in its result.
                        fragment.activity.setResult(Activity.RESULT_OK);
                        fragment.activity.finish();
                    } else {
                        String msg = obj.getString("message");
                        CommonUtils.showCustomShortToast(fragment.context, msg);
                    }
                }
            } catch (JSONException e) {
                // This catch is reached by a reply that is not a JSON array, or by an entry
                // missing success or message. The loop stops there, the raw reply is logged with
                // the error, and the parser message is toasted.
                e.printStackTrace();
                Log.e("HASIL 2", e.getMessage() + "  " + response);
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
