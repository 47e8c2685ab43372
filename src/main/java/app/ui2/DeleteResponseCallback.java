/*
 * Handles the server reply to a delete request made from a NewsAdapter row. It closes the loading
 * dialog and shows each message in the JSON array reply. When the reply reports success, it tells
 * the adapter's listener with the "HAPUS" action and the row position.
 */
package app.ui2;

import android.util.Log;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.JsonHelper;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteResponseCallback implements JsonHelper.RequestTask.ResultListener {
    public final NewsAdapter adapter;
    public final LoadingDialog dialog;
    public final int position;

    public DeleteResponseCallback(NewsAdapter adapter, LoadingDialog dialog, int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onResult(String webresponse) {
        // The dialog is dismissed before any parsing, so it closes on every path, including a null
        // reply and parse errors.
        dialog.dismiss();
        if (webresponse != null) {
            try {
                JSONArray jResult = new JSONArray(webresponse);
                // Keeps the success value of the last element read without error. An empty array
                // leaves it at 0, so no callback fires. With [{success:1},{success:0}] it ends at
                // 0 and the row is not reported.
                int xx = 0;
                for (int i = 0; i < jResult.length(); i++) {
                    try {
                        JSONObject obj_inner = jResult.getJSONObject(i);
                        xx = obj_inner.getInt("success");
                        String messageRet = obj_inner.getString("message");
                        if (xx == 0) {
                            CommonUtils.showCustomShortToast(adapter.context, messageRet);
                        } else {
                            CommonUtils.showCustomShortToast(adapter.context, messageRet);
                        }
                    } catch (JSONException ex) {
                        // A bad element is logged and toasted, but the loop carries on with the
                        // next one and xx keeps its earlier value.
                        ex.printStackTrace();
                        Log.e("ERROR 1", ex.getMessage() + " " + webresponse);
                        Toast.makeText(adapter.context, "error " + ex, Toast.LENGTH_SHORT).show();
                    }
                }
                // The row is reported as deleted only when that final value is 1. An exception
                // from the listener is shown as a toast.
                if (xx == 1) {
                    try {
                        if (adapter.listener != null) {
                            adapter.listener.onItemClick("HAPUS", position);
                        }
                    } catch (Exception ex) {
                        CommonUtils.showCustomShortToast(adapter.context, ex.getMessage());
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), " ", webresponse, "ERROR 2");
                Toast.makeText(adapter.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null reply is treated as having no network connection.
            Toast.makeText(adapter.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
        }
    }
}
