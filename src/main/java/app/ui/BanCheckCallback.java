/*
 * Handles the server reply to a request made from ApprovalFragment. It dismisses the loading
 * dialog, then parses the reply as a JSON array of objects that each carry success and message,
 * and shows a toast for every object whose success is 0. If the final success is 1, it opens
 * ActMainFragment with KODELOAD set to WARNBAN and the message held by this callback. A null reply
 * shows a no-connection toast, and a parse failure is logged and shown.
 */
package app.ui;

import android.content.Intent;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

import com.evrolor.octa.myborneo.ActMainFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BanCheckCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog dialog;
    public final ApprovalFragment owner;
    public final String message;

    public BanCheckCallback(ApprovalFragment owner, LoadingDialog dialog, String message) {
        this.owner = owner;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onResult(String result) {
        dialog.dismiss();

        ApprovalFragment f = owner;

        if ( result != null ) {
            try {
                int success = 0;
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    success = jObject.getInt("success");
                    // getString throws when the key is absent, so every object must carry message,
                    // even a successful one, or the catch runs.
                    jObject.getString("message");

                    if (success == 0) {
                        String pesan = jObject.getString("message");
                        CommonUtils.showCustomShortToast(f.context, pesan);
                    }
                }

                // Only the last element's success decides. An empty array leaves success at 0, so
                // nothing opens.
                if (success == 1) {
                    Intent intent = new Intent(f.context, ActMainFragment.class);
                    intent.putExtra("KODELOAD", "WARNBAN");
                    intent.putExtra("JUDUL", "Auto Banned!");
                    intent.putExtra("DETAILJUDUL", "Akun Kamu Telah Di Non Aktifkan Oleh System Dan Tidak Dapat Menggunakan Aplikasi!");
                    intent.putExtra("ISI", message);
                    intent.putExtra("NOTES", "Silahkan Hubungi Team Support!");
                    f.startActivity(intent);
                }

            } catch (JSONException e) {
                ErrorLogger.log( e, StackTraceFormatter.format(e), "  ", result, "HASIL 2" );
                CommonUtils.showCustomShortToast(f.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(f.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
