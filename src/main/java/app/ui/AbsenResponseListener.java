/*
 * Handles the server reply to an attendance request on the ActAbsen screen. It closes the loading
 * dialog first, then parses the reply as a JSON array and acts on each entry. An entry with
 * RESCODE 200 shows its MESSAGE as an error dialog when STATUS is 406, and otherwise as a toast
 * with a success sound. Any other RESCODE shows MESSAGE as an error dialog. A null reply is
 * reported as no internet connection.
 */
package app.ui;

import android.util.Log;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import com.evrolor.octa.myborneo.ActAbsen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbsenResponseListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LoadingDialog dialog;
    public final ActAbsen activity;

    public AbsenResponseListener(ActAbsen activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        // The dialog is dismissed before any branch, so it closes on every path, including null
        // and malformed replies.
        dialog.dismiss();
        if (response != null) {
            try {
                JSONArray responseArray = new JSONArray(response);
                // Entries are handled in turn, so a reply with several entries can stack several
                // toasts or dialogs.
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject obj = responseArray.getJSONObject(i);
                    if (obj.getInt("RESCODE") == 200) {
                        String message = obj.getString("MESSAGE");
                        if (obj.getInt("STATUS") == 406) {
                            activity.showErrorDialog("Ops! Gagal...", message);
                        } else {
                            CommonUtils.showCustomShortToast(activity.context, message);
                            activity.playSuccessSound();
                        }
                    } else {
                        String msg = obj.getString("MESSAGE");
                        activity.showErrorDialog("Ops! Gagal...", msg);
                    }
                }
            } catch (JSONException e) {
                // This catch is reached by a reply that is not a JSON array, or by an entry
                // missing RESCODE, STATUS or MESSAGE. Entries before the bad one have already been
                // acted on.
                e.printStackTrace();
                Log.e("HASIL 2", e.getMessage() + "  " + response);
                CommonUtils.showCustomShortToast(activity.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(activity.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
