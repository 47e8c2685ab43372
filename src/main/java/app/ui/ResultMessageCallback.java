/*
 * Handles the Volley reply to BuatIzinFragment's submission. It closes the loading dialog, decodes
 * the body bytes as a JSON array and toasts each element's message, finishing the activity with
 * RESULT_OK when success is 1.
 */
package app.ui;

import android.app.Activity;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultMessageCallback implements Response.Listener<NetworkResponse> {
    public final BuatIzinFragment owner;
    public final LoadingDialog progressDialog;

    public ResultMessageCallback(BuatIzinFragment owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(NetworkResponse result) {
        NetworkResponse response = result;
        progressDialog.dismiss();
        // A reply with no body bytes is reported as no internet connection.
        if (response.data != null) {
            try {
                // The bytes are decoded with the platform default charset, because the String
                // constructor is given no charset argument.
                JSONArray jsonarr = new JSONArray(new String(response.data));

                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);
                    int success = c.getInt("success");
                    if (success == 1) {
                        CommonUtils.showCustomShortToast(owner.context, c.getString("message"));
                        owner.activity.setResult(Activity.RESULT_OK);
                        // finish() only schedules the close, so the loop still processes any
                        // remaining elements.
                        owner.activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(owner.context, c.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(owner.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
