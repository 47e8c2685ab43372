/*
 * Handles the server reply to a checklist update sent for CeklistSheet. It parses a JSON array of
 * result rows into one OtpRequestData; on success it passes that object to the sheet's
 * SelectionListener and closes the sheet. The progress dialog is closed on every path, including
 * no reply and a parse error.
 */
package app.dialog;

import android.widget.Toast;
import app.model.OtpRequestData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final CeklistSheet screen;
    public final LoadingDialog progressDialog;

    public UpdateResponseHandler(CeklistSheet screen, LoadingDialog progressDialog) {
        this.screen = screen;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResult(String response) {
        LoadingDialog dialog = this.progressDialog;
        CeklistSheet sheet = this.screen;
        
        // A null reply from the request is treated as having no connection.
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                OtpRequestData responseData = new OtpRequestData();
                // Each row overwrites the same object and the same success flag, so only the last
                // row counts. An empty array leaves successCode at 0, and nothing is reported.
                int successCode = 0;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // getInt and getString throw JSONException when a key is absent or cannot be
                    // converted. A row missing any listed key, even one whose value is dropped,
                    // sends control to the catch block.
                    successCode = obj.getInt("success");
                    responseData.checklistDetailId = obj.getString("IDDTCL");
                    responseData.checklistId = obj.getString("IDCL");
                    responseData.categoryId = obj.getString("IDKTG");
                    responseData.number = obj.getInt("NOPAR");
                    obj.getInt("TERBALIK"); // Ignored parsed value
                    responseData.photoRequired = obj.getInt("RIMG");
                    responseData.paramId = obj.getString("IDPAR");
                    responseData.param = obj.getString("PAR");
                    responseData.question = obj.getString("QUEST");
                    responseData.type = obj.getString("TANS");
                    responseData.answerList = obj.getString("LANS");
                    obj.getString("BOBOT");
                    responseData.answer = obj.getString("ANS");
                    responseData.answerValue = obj.getString("VALANS");
                    responseData.answerLabel = obj.getString("LABANS");
                    responseData.note = obj.getString("KET");
                    responseData.image = obj.getString("IMG");
                    obj.getString("SKOR");
                    responseData.status = obj.getString("STATUS");
                }

                // Any other code ends with only the progress dialog closed and the sheet still
                // open. Example: rows with success 1 then 0 count as failure.
                if (successCode == 1) {
                    CeklistSheet.SelectionListener callback = sheet.listener;
                    if (callback != null) {
                        // The listener is optional; without it the sheet still closes.
                        callback.onChecklistUpdated(responseData);
                    }
                    sheet.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the raw reply text itself is shown as a toast.
                Toast.makeText(sheet.context, response, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        } else {
            CommonUtils.showCustomShortToast(sheet.context, "Tidak Ada Koneksi Internet.");
        }
        // Closing here covers the success, failure-code and no-connection paths.
        dialog.dismiss();
    }
}
