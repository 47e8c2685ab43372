/*
 * Fills ReportFragment's aboutList from the server's JSON array reply. Every element whose success
 * is 1 becomes a BranchItem built from NAMA, IDPARAM and KODEKPI; every other element has its
 * message toasted. Items are appended to whatever the list already holds, and this callback
 * neither clears it nor signals any view.
 */
package app.ui;

import app.util.StackTraceFormatter;
import app.dialog.JsonHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.model.BranchItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KpiListCallback
        implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final ReportFragment fragment;
    public final LoadingDialog dialog;

    public KpiListCallback(ReportFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(String result) {

        // Dismissed first so the loading dialog closes on every path, including a null reply and a
        // parse failure.
        dialog.dismiss();

        ReportFragment f = fragment;

        if (result != null) {
            try {

                JSONArray arr = new JSONArray(result);

                // A failed element does not stop later ones from being added, but a JSONException
                // ends the loop and keeps the items added before it.
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    if (obj.getInt("success") == 1) {

                        BranchItem item = new BranchItem(
                                obj.getString("NAMA"),
                                obj.getString("IDPARAM"),
                                obj.getString("KODEKPI")
                        );

                        f.aboutList.add(item);

                    } else {
                        CommonUtils.showCustomShortToast(f.context, obj.getString("message"));
                    }
                }
            } catch (JSONException e) {
                // Logs the exception with the raw reply before toasting its message.
                ErrorLogger.log(
                        e, StackTraceFormatter.format(e),
                        "  ",
                        result,
                        "HASIL 2"
                );
                CommonUtils.showCustomShortToast(f.context, e.getMessage());
            }
        } else
            CommonUtils.showCustomShortToast(f.context, "Tidak Ada Koneksi Internet.");
    }
}
