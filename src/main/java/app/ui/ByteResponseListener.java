/*
 * A Volley success listener for a submission from CreateKibFragment. It closes the loading dialog,
 * decodes the raw response body as a JSON array and toasts each entry's message. An entry with
 * success 1 also sets RESULT_OK on the host activity and finishes it. A missing body is reported
 * as no internet connection.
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

public final class ByteResponseListener implements Response.Listener<NetworkResponse> {
    public final CreateKibFragment fragment;
    public final LoadingDialog dialog;

    public ByteResponseListener(CreateKibFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(NetworkResponse obj) {
        // Any object other than NetworkResponse throws here, before the dialog is dismissed.
        NetworkResponse response = obj;
        dialog.dismiss();

        if (response.data != null) {
            try {
                // The bytes are decoded with the platform default charset, which on Android is
                // UTF-8.
                String responseStr = new String(response.data);
                JSONArray responseArray = new JSONArray(responseStr);

                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject jsonObject = responseArray.getJSONObject(i);
                    int success = jsonObject.getInt("success");

                    // finish is called inside the loop, so later entries still run and can toast
                    // after the screen starts closing.
                    if (success == 1) {
                        String message = jsonObject.getString("message");
                        CommonUtils.showCustomShortToast(fragment.context, message);
                        fragment.activity.setResult(Activity.RESULT_OK);
                        fragment.activity.finish();
                    } else {
                        String message = jsonObject.getString("message");
                        CommonUtils.showCustomShortToast(fragment.context, message);
                    }
                }
            } catch (JSONException e) {
                // This catch is reached by a body that is not a JSON array, or by an entry lacking
                // success or message. The parser's message is shown to the user as a toast.
                e.printStackTrace();
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
