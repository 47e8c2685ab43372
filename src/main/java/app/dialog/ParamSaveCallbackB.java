/*
 * Handles the server reply to a parameter delete started by AddParamSheet. It dismisses the
 * loading dialog first, then parses the reply as a JSON array. Only the success value of the last
 * entry counts, and 1 calls the sheet's addedListener and then dismisses the sheet. An empty array
 * or any other value leaves the sheet open with no message. A null reply, a non-array reply, or an
 * entry missing success or KODE shows a short toast on the sheet's activity instead.
 */
package app.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParamSaveCallbackB implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final AddParamSheet parent;
    public final LoadingDialog progressDialog;

    public ParamSaveCallbackB(AddParamSheet addParamSheet, LoadingDialog loadingDialog, String code) {
        this.parent = addParamSheet;
        this.progressDialog = loadingDialog;
    }

    @Override
    public final void onResult(String result) {
        this.progressDialog.dismiss();
        AddParamSheet addParamSheet = this.parent;
        if (result != null) {
            try {
                JSONArray jSONArray = new JSONArray(result);
                int success = 0;
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    success = jSONObject.getInt("success");
                    jSONObject.getString("KODE");
                }
                if (success == 1) {
                    AddParamSheet.ParamAddedListener listener = addParamSheet.addedListener;
                    if (listener != null) {
                        listener.onDone();
                    }
                    addParamSheet.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(addParamSheet.activity, "Gagal memproses respon server.");
            }
        } else {
            CommonUtils.showCustomShortToast(addParamSheet.activity, "Tidak Ada Koneksi Internet.");
        }
    }
}
