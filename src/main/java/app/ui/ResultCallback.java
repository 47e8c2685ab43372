/*
 * Handles the server reply for ApprovalFragment's request. A null reply shows a connection toast.
 * Otherwise the reply is read as a JSON array, and the last element's success and message decide
 * the outcome. success 1 sets RESULT_OK and finishes the activity, and any other value toasts the
 * message. The loading dialog is dismissed at the end on every path.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog dialog;

    public final ApprovalFragment fragment;

    public ResultCallback(ApprovalFragment presenceFragment, LoadingDialog loadingDialog) {
        this.fragment = presenceFragment;
        this.dialog = loadingDialog;
    }

    @Override
    public final void onResult(String result) {
        ApprovalFragment checkIn = fragment;
        if (result == null) {
            CommonUtils.showCustomShortToast(checkIn.context, "Tidak Ada Koneksi Internet.");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(result);
                String str = "";
                int i = 0;
                int i2 = 0;
                // Each element overwrites i and str. For [{success:0},{success:1}] the outcome is
                // success. An empty array leaves i at 0 and str empty, which toasts empty text.
                while (i2 < jsonArray.length()) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i2);
                    i = jsonObject.getInt("success");
                    str = jsonObject.getString("message");
                    i2++;
                }
                if (i == 1) {
                    checkIn.activity.setResult(Activity.RESULT_OK);
                    checkIn.activity.finish();
                } else {
                    CommonUtils.showCustomShortToast(checkIn.context, str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // If the reply is not valid JSON, the raw reply text itself is shown as the toast.
                Toast.makeText(checkIn.context, result, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
        dialog.dismiss();
    }
}
