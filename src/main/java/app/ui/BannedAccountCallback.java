/*
 * Handles a server reply for HomeFragment after dismissing its loading dialog. The reply is parsed
 * as a JSON array of objects with success and message, and every message whose success is 0 is
 * toasted. When the last entry's success is 1, ActMainFragment is opened with an "Auto Banned!"
 * notice that carries contentText. A null reply shows a no-connection toast. A parse error is
 * logged through ErrorLogger and its message toasted.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import com.evrolor.octa.myborneo.ActMainFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

public final class BannedAccountCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final HomeFragment fragment;
    public final LoadingDialog progress;
    public final String contentText;

    public BannedAccountCallback(HomeFragment fragment, LoadingDialog progress, String contentText) {
        this.fragment = fragment;
        this.progress = progress;
        this.contentText = contentText;
    }

    @Override
    public final void onResult(String result) {
        String message;
        Context context;
        this.progress.dismiss();
        if (result != null) {
            // success keeps only the last entry's value, because the loop overwrites it. Entries
            // [0, 1] open the notice, [1, 0] do not, and an empty array leaves 0, so nothing
            // happens.
            int success = 0;
            try {
                JSONArray jSONArray = new JSONArray(result);
                for (int i = 0; i < jSONArray.length(); ++i) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    success = jSONObject.getInt("success");
                    message = jSONObject.getString("message");
                    if (success != 0) continue;
                    CommonUtils.showCustomShortToast(this.fragment.context, jSONObject.getString("message"));
                }
                if (success == 1) {
                    Intent intent = new Intent(this.fragment.context, ActMainFragment.class);
                    intent.putExtra("KODELOAD", "WARNBAN");
                    intent.putExtra("JUDUL", "Auto Banned!");
                    intent.putExtra("DETAILJUDUL", "Akun Kamu Telah Di Non Aktifkan Oleh System Dan Tidak Dapat Menggunakan Aplikasi!");
                    // The text given to the constructor becomes the ISI extra of the notice
                    // screen.
                    intent.putExtra("ISI", this.contentText);
                    intent.putExtra("NOTES", "Silahkan Hubungi Team Support!");
                    this.fragment.startActivity(intent);
                }
                // Returning here keeps the final toast for the null-reply and parse-error paths
                // only.
                return;
            } catch (JSONException e) {
                // A JSONException at any entry stops the loop, and toasts already shown for
                // earlier entries remain.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                context = this.fragment.context;
                message = e.getMessage();
            }
        } else {
            context = this.fragment.context;
            message = "Tidak Ada Koneksi Internet.";
        }
        CommonUtils.showCustomShortToast(context, message);
    }
}
