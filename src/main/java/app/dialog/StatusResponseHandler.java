/*
 * Handles the server's reply to a SignatureDialog request: it first dismisses the loading dialog,
 * then parses the reply as a JSON array. Each entry with success 1 empties the session's ttd value
 * and switches the dialog from the saved image and edit buttons to an empty canvas with the new
 * buttons and a disabled save button. Any other entry toasts its message, and a null reply toasts
 * a no-connection text.
 */
package app.dialog;

import android.view.View;

import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatusResponseHandler implements JsonHelper.RequestTask.ResultListener {
    public final LoadingDialog progressDialog;
    public final SignatureDialog signatureDialog;

    public StatusResponseHandler(SignatureDialog signatureDialog, LoadingDialog progressDialog) {
        super();
        this.signatureDialog = signatureDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResult(String response) {
        progressDialog.dismiss();

        SignatureDialog signatureDialog2 = this.signatureDialog;
        if (response != null) {
            JSONArray jSONArray;
            int i;
            try {
                jSONArray = new JSONArray(response);
                i = 0;
                while (true) {
                    // Every entry is handled in order, so a mixed array can both reset the view
                    // and show messages.
                    if (i < jSONArray.length()) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        int success = jSONObject.getInt("success");
                        if (success == 1) {
                            signatureDialog2.session.setTtd("");
                            signatureDialog2.btnSave.setEnabled(false);
                            signatureDialog2.lyBtnEdit.setVisibility(View.GONE);
                            signatureDialog2.lyBtnNew.setVisibility(View.VISIBLE);

                            signatureDialog2.imgSaved.setVisibility(View.GONE);
                            signatureDialog2.llCanvas.setVisibility(View.VISIBLE);
                        } else {
                            // A missing message field throws JSONException, which ends the loop at
                            // that entry.
                            String message = jSONObject.getString("message");
                            CommonUtils.showCustomShortToast(signatureDialog2.context, message);
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            } catch (JSONException e) {
                // Parse errors are logged with the stack trace and the raw reply, and the
                // exception text is shown to the user.
                ErrorLogger.log(e, StackTraceFormatter.format(e), " ", response, "ERROR 2");
                CommonUtils.showCustomShortToast(signatureDialog2.context, e.getMessage());
                return;
            }
            return;
        }
        CommonUtils.showCustomShortToast(signatureDialog2.context, "Tidak Ada Koneksi Internet.");

    }
}
