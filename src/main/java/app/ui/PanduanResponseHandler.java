/*
 * Turns the server reply to a guide book request into either a web view or a not-found dialog. The
 * loading dialog is dismissed first in every case. A null reply means no connection and gives a
 * toast, and a reply that is not a JSON array shows the raw reply in a toast. Otherwise the parsed
 * success flag chooses between starting ActWebview with the URL and showing a single-button
 * dialog.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.JsonHelper;

import com.evrolor.octa.myborneo.ActHomeDiv;
import com.evrolor.octa.myborneo.ActWebview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the guide book request. A success==1 reply carries a
 * URL and opens ActWebview, otherwise a not-found dialog is shown.
 */
public final class PanduanResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {

    private final ActHomeDiv activity;
    private final LoadingDialog loadingDialog;

    public PanduanResponseHandler(ActHomeDiv activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(String result) {
        loadingDialog.dismiss();

        ActHomeDiv activity = this.activity;
        Context context = activity.context;

        if (result != null) {
            try {
                JSONArray data = new JSONArray(result);
                String url = "";
                // Both values are overwritten by each element, so with several elements the last
                // one's success decides, while url keeps the last URL from a success==1 element.
                // With an empty array, status stays 0 and the not-found dialog is shown.
                int status = 0;
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject obj = data.getJSONObject(i);
                        status = obj.getInt("success");
                        if (status == 1) {
                            url = obj.getString("URL");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
                if (status == 1) {
                    // The extras tell ActWebview what to show: the action "PANDUAN", the title and
                    // the URL taken from the reply.
                    Intent intent = new Intent(context, ActWebview.class);
                    intent.putExtra("aksi", "PANDUAN");
                    intent.putExtra("judul", "Buku Panduan");
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.singleButton = true;
                    dialog.setCancelable(true);
                    dialog.neutralText = "Close";

                    dialog.title = "Tidak Ditemukan...";
                    dialog.message = "Buku Panduan Tidak Ditemukan, Silahkan Hubungi Team Support Kami.";
                    // The only button, "Close", just dismisses the dialog.
                    dialog.listener = new PanduanDismissListener(dialog);

                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        } else {
            CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
        }
    }
}
