/*
 * Handles the text reply to a TukarShiftDialog request. It closes the progress dialog, then reads
 * the reply as a JSON array of objects, each with success and message fields. Every object's
 * message is shown as a toast; success 1 also notifies the dialog's submitListener and dismisses
 * the dialog. A null reply counts as no connection. A reply that is not an array is logged through
 * ErrorLogger. Both of those cases end in a toast.
 */
package app.dialog;

import android.widget.Toast;

import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final TukarShiftDialog owner;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResult(String response) {
        // Dismissed first, so it closes on every outcome, including a null reply.
        progressDialog.dismiss();
        Toast toast;
        if (response != null) {
            try {
                JSONArray jArray = new JSONArray(response);

                // Each entry is handled on its own, and a bad entry only shows an error toast
                // before the loop goes on. For example, [{"success":1,"message":"OK"}] shows OK,
                // notifies and dismisses, while success 0 only shows the message.
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject jObject = jArray.getJSONObject(i);
                        int success = jObject.getInt("success");

                        if (success == 1) {

                           String message = jObject.getString("message");
                           CommonUtils.showCustomShortToast(owner.context, message);
                            if (owner.submitListener != null) {
                                owner.submitListener.onSubmitted();
                            }
                            owner.dismiss();

                        } else {
                            String message = jObject.getString("message");
                            CommonUtils.showCustomShortToast(owner.context, message);
                        }


                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(owner.context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning here skips the shared toast.show below; only the two failure branches
                // set that toast.
                return;
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", response, "HASIL 2");
                toast = Toast.makeText(owner.context, e.getMessage(), Toast.LENGTH_SHORT);

            }
        } else {
            toast = Toast.makeText(owner.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
        }
        toast.show();

    }

    public UploadResponseListener(TukarShiftDialog owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }
}
