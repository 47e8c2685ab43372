/*
 * Shows the registered device for the current user from a JSON reply. Each row with success 1
 * fills the fragment's five text views with HTML-formatted text, and any other row shows a long
 * toast saying no registered device was found. The loading dialog and the pull-to-refresh spinner
 * stop before parsing, so they end even when the reply is null or malformed. A null reply shows a
 * no-connection toast, and a parse error is logged through ErrorLogger with its message shown.
 */
package app.ui;

import android.os.Build;
import android.text.Html;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import android.text.Html;
import app.util.StackTraceFormatter;

public final class DeviceInfoResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final DeviceFragment screen;
    public final LoadingDialog dialog;

    public DeviceInfoResponseHandler(DeviceFragment screen, LoadingDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        DeviceFragment fragment = screen;
        LoadingDialog loading = dialog;
        loading.dismiss();
        fragment.swipeRefresh.setRefreshing(false);
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // With several success rows each later row overwrites the views, so the last one
                // is what stays shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int success = jsonObject.getInt("success");
                    // The value is read only as a check: a row without a message key throws here
                    // and jumps to the catch block, so no views are set from it.
                    jsonObject.getString("message");
                    if (success == 1) {
                        String nama = jsonObject.getString("HP");
                        // Each label wraps its value in b tags, so fromHtml shows the plain label
                        // followed by the value in bold, as in Email : followed by the bold
                        // address.
                        String email = "Email : <b>" + jsonObject.getString("EMAIL") + "</b>";
                        String nomor = "Nomor : <b>" + jsonObject.getString("NOMOR") + "</b>";
                        String deviceId = "Serial Number : <b>" + jsonObject.getString("DEVID") + "</b>";
                        String tanggal = "Last Authorization : <b>" + jsonObject.getString("TANGGAL") + "</b>";

                        // Html is used from API 24. Older versions use the one-argument
                        // Html.fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The views are filled as the code assigns them: nameView gets HP,
                            // codeView the number, versionView the email, snoView the serial and
                            // dateView the last authorization.
                            fragment.nameView.setText(Html.fromHtml(nama, Html.FROM_HTML_MODE_LEGACY));
                            fragment.codeView.setText(Html.fromHtml(nomor, Html.FROM_HTML_MODE_LEGACY));
                            fragment.versionView.setText(Html.fromHtml(email, Html.FROM_HTML_MODE_LEGACY));
                            fragment.snoView.setText(Html.fromHtml(deviceId, Html.FROM_HTML_MODE_LEGACY));
                            fragment.dateView.setText(Html.fromHtml(tanggal, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            fragment.nameView.setText(Html.fromHtml(nama));
                            fragment.codeView.setText(Html.fromHtml(nomor));
                            fragment.versionView.setText(Html.fromHtml(email));
                            fragment.snoView.setText(Html.fromHtml(deviceId));
                            fragment.dateView.setText(Html.fromHtml(tanggal));
                        }
                    } else {
                        Toast.makeText(fragment.context, "Tidak ditemukan perangkat terdaftar! Silahkan hubungi IT Support.", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                String exception = StackTraceFormatter.format(e);
                ErrorLogger.log(e, exception, "  ", response, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
