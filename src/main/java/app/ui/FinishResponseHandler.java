/*
 * Handles the reply to a save request from the news editing screen. A row with success 0 shows its
 * message, and any other success value sets RESULT_OK on the host activity and finishes it. The
 * loading dialog closes first, on every path.
 */
package app.ui;

import android.app.Activity;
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

public final class FinishResponseHandler implements JsonHelper.RequestTask.ResultListener {
    public final CreateNewsFragment screen;
    public final LoadingDialog dialog;

    public FinishResponseHandler(CreateNewsFragment screen, LoadingDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        CreateNewsFragment fragment = screen;
        LoadingDialog loading = dialog;
        loading.dismiss();
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each row has its own try, so a malformed row is logged with the raw reply
                    // and shown in a toast while the loop goes on to the next row.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int success = jsonObject.getInt("success");
                        if (success == 0) {
                            CommonUtils.showCustomShortToast(fragment.context, jsonObject.getString("message"));
                        } else {
                            fragment.activity.setResult(Activity.RESULT_OK);
                            fragment.activity.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("ERROR 1", e.getMessage() + " " + response);
                        Toast.makeText(fragment.context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // This is reached only when the reply is not a JSON array. The formatted stack
                // trace, the reply and the tag ERROR 2 go to ErrorLogger.
                String exception = StackTraceFormatter.format(e);
                ErrorLogger.log(e, exception, " ", response, "ERROR 2");
                Toast.makeText(fragment.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null reply is treated as no connection and shown as a long toast.
            Toast.makeText(fragment.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
        }
    }
}
