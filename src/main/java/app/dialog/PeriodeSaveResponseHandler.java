/*
 * Handles the server's reply to a period save. It always dismisses the loading dialog first, then
 * reads the reply as a JSON array, and if the final status is 1 it notifies the dialog's listener
 * and closes the sheet. A null reply gives a no-connection toast.
 */
package app.dialog;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PeriodeSaveResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LoadingDialog progressDialog;
    public final PeriodeDialog dialog;

    public PeriodeSaveResponseHandler(PeriodeDialog dialog, LoadingDialog progressDialog, String kode) {
        super();
        this.dialog = dialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResult(String outputStream) {

        progressDialog.dismiss();

        PeriodeDialog i = this.dialog;
        JSONArray jSONArray;
        if (outputStream != null) {
            try {
                jSONArray = new JSONArray(outputStream);

                // Only the last entry's status decides the outcome.
                int success = 0;
                // An empty array leaves success at 0, so nothing happens. Each entry needs an int
                // success and a string KODE, or the JSONException is only printed and the sheet
                // stays open.
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                    success = jSONObject.getInt("success");
                    jSONObject.getString("KODE");
                }

                // Any other status shows no message and leaves the sheet open.
                if (success == 1) {

                    PeriodeDialog.CompletionListener listener = i.listener;
                    if (listener != null) {
                        listener.onCompleted();
                    }

                    i.dismiss();

                }
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
        } else {
            CommonUtils.showCustomShortToast(i.activity, "Tidak Ada Koneksi Internet.");
        }
    }

}
