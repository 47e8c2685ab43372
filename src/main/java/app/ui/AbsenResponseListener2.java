/*
 * Handles the server reply to a manual attendance submission made from ActAbsenManual. It
 * dismisses the loading dialog first, then reads the body as a JSON array and shows each object's
 * message as a toast. When an object reports success 1, it finishes the activity with RESULT_OK. A
 * null body shows a no-connection toast, and a parse failure shows the exception message.
 */
package app.ui;

import android.app.Activity;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;

import com.evrolor.octa.myborneo.ActAbsenManual;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbsenResponseListener2 implements Response.Listener<NetworkResponse> {

    public final ActAbsenManual activity;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResponse(NetworkResponse object) {
        NetworkResponse response = object;
        this.progressDialog.dismiss();
        byte[] body = response.data;
        ActAbsenManual activity = this.activity;
        if (body != null) {
            try {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android. A body that is not a JSON array, or an object lacking success or
                // message, goes to the catch below.
                JSONArray jsonArray = new JSONArray(new String(response.data));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // Each object in the array is handled. A success of 1 shows the message, sets
                    // RESULT_OK and finishes, and the loop still goes on through any later
                    // objects.
                    if (jsonObj.getInt("success") == 1) {
                        CommonUtils.showCustomShortToast(activity.dialogContext, jsonObj.getString("message"));
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(activity.dialogContext, jsonObj.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(activity.dialogContext, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(activity.dialogContext, "Tidak Ada Koneksi Internet.");
        }
    }

    public AbsenResponseListener2(ActAbsenManual actAbsenManual, LoadingDialog loadingDialog) {
        this.activity = actAbsenManual;
        this.progressDialog = loadingDialog;
    }
}
