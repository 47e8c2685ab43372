/*
 * Parses the reply as a JSON array and toasts each entry's message. When an entry's success is 1,
 * the host activity also gets RESULT_OK and is finished. Parsing the array and reading each entry
 * fail separately. An array failure is logged, toasted once and ends the method. An entry failure
 * is logged and toasted with an "error " prefix, and the loop goes on. A null reply shows a long
 * no-connection toast.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

/**
 * Handles a submit response for DialogHostFragment. The loading dialog is dismissed first, on every
 * path.
 */
public final class ResponseToastCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final DialogHostFragment activity;
    public final LoadingDialog progress;

    public ResponseToastCallback(DialogHostFragment activity, LoadingDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void onResult(String result) {
        this.progress.dismiss();
        if (result != null) {
            JSONArray jSONArray;
            try {
                jSONArray = new JSONArray(result);
            } catch (JSONException error) {
                ErrorLogger.log(error, StackTraceFormatter.format(error), "  ", result, "HASIL 2");
                Toast.makeText(this.activity.context, (CharSequence) error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            int position = 0;
            while (position < jSONArray.length()) {
                // A broken entry is reported and skipped; the remaining entries are still handled.
                try {
                    JSONObject jSONObject = jSONArray.getJSONObject(position);
                    // success 1 sets RESULT_OK and finishes the host activity. The entries
                    // after it are still processed and toasted.
                    if (jSONObject.getInt("success") == 1) {
                        CommonUtils.showCustomShortToast(this.activity.context, jSONObject.getString("message"));
                        this.activity.activity.setResult(Activity.RESULT_OK);
                        this.activity.activity.finish();
                    } else {
                        CommonUtils.showCustomShortToast(this.activity.context, jSONObject.getString("message"));
                    }
                } catch (JSONException error) {
                    error.printStackTrace();
                    // String.valueOf turns a null exception message into the text "null" for the
                    // log.
                    Log.e("HASIL 1", String.valueOf(error.getMessage()));
                    Toast.makeText(this.activity.context, (CharSequence) ("error " + error.getMessage()), Toast.LENGTH_SHORT).show();
                }
                // The index is advanced outside the try, so an entry that throws is still passed
                // over and the loop cannot stall on it.
                ++position;
            }
        } else {
            // This is the only long toast; the message toasts use the short form.
            Toast.makeText(this.activity.context, (CharSequence) "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
        }
    }
}
