/*
 * Handles the server's reply to a SignatureDialog request: it dismisses the loading dialog and
 * parses the reply as a JSON array. Each entry with success 1 stores the dialog's fileName as the
 * session ttd and reports "OKE" with the signature bitmap to the dialog's callback. Other entries
 * toast their message, and a null reply toasts a no-connection text.
 */
package app.dialog;


import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ToggleResponseHandler implements JsonHelper.RequestTask.ResultListener {
    public final LoadingDialog progressDialog;
    public final SignatureDialog signatureDialog;

    public ToggleResponseHandler(SignatureDialog signatureDialog, LoadingDialog progressDialog) {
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
                    if (i < jSONArray.length()) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        int success = jSONObject.getInt("success");
                        if (success == 1) {
                            signatureDialog2.session.setTtd(signatureDialog2.fileName);
                            SignatureDialog.Callback signatureCallback = signatureDialog2.callback;
                            // The dialog is dismissed only when a callback is set; without one the
                            // session is still updated but the dialog stays open.
                            if (signatureCallback != null) {
                                signatureCallback.onResult("OKE", signatureDialog2.signatureBitmap);
                                signatureDialog2.dismiss();
                            }
                        } else {
                            // A missing message field throws JSONException; it is logged with the
                            // raw reply, its text is toasted, and the loop stops.
                            String string = jSONObject.getString("message");
                            CommonUtils.showCustomShortToast(signatureDialog2.context, string);
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), " ", response, "ERROR 2");
                CommonUtils.showCustomShortToast(signatureDialog2.context, e.getMessage());
                return;
            }
            return;
        }
        CommonUtils.showCustomShortToast(signatureDialog2.context, "Tidak Ada Koneksi Internet.");
    }
}
