/*
 * Handles the server reply to a profile submit. It dismisses the loading dialog first, then walks
 * the JSON array row by row. A row whose "success" is nonzero marks the activity RESULT_OK and
 * finishes it; a row whose success is 0 shows its "message" as a toast. A null response shows a
 * long no-connection toast.
 */
package app.ui;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

public final class SubmitResponseHandler2
        implements JsonHelper.RequestTask.ResultListener {

    public final EditProfileFragment owner;
    public final LoadingDialog dialog;

    public SubmitResponseHandler2(EditProfileFragment owner, LoadingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        dialog.dismiss();

        Context context = owner.context;
        if (response != null) {
            try {
                JSONArray rows = new JSONArray(response);
                new HashMap<>();
                for (int i = 0; i < rows.length(); i++) {
                    // Each row is parsed inside its own try, so a malformed row only logs and
                    // toasts, and later rows are still processed.
                    try {
                        JSONObject obj = rows.getJSONObject(i);

                        // Example: [{"success":0,"message":"x"}] shows "x" and keeps the screen
                        // open, while [{"success":1}] finishes it with RESULT_OK.
                        if (!(obj.getInt("success") == 0)) {
                            owner.activity.setResult(RESULT_OK);
                            owner.activity.finish();
                        } else {
                            String msg = obj.getString("message");
                            CommonUtils.showCustomShortToast(context, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("ERROR 1", e.getMessage() + " " + response);
                        Toast.makeText(
                                context,
                                "error " + e,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            } catch (JSONException e) {
                // Reached only when the response is not a valid JSON array, so no row has been
                // handled yet.
                ErrorLogger.log(e, StackTraceFormatter.describe(e), " ", response, "ERROR 2");
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(
                    context,
                    "Tidak Ada Koneksi Internet.",
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
