/*
 * Handles the server's reply to an attendance code lookup. It first closes the loading dialog. It
 * then reads each object in the reply array and copies the office coordinates, branch code, branch
 * name and server time into the ActAbsen screen when an object reports success. Afterwards it
 * either shows the branch name and runs openAttendanceIfInRange with the device's current
 * position, or shows a not-registered dialog for the code that was entered. A null reply gets a
 * no-connection toast.
 */
package app.ui;

import com.evrolor.octa.myborneo.ActAbsen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public final class AbsenCodeResponseHandler
implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final ActAbsen    absen;
    public final LoadingDialog progress;
    public final String code;

    public AbsenCodeResponseHandler(ActAbsen absen, LoadingDialog progress, String code) {
        this.absen    = absen;
        this.progress = progress;
        this.code     = code;
    }

    @Override
    public void onResult(String result) {
        progress.dismiss();
        ActAbsen self = absen;

        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // success holds the value from the last object read, so with several objects the
                // final one decides the outcome below. An empty array leaves it at 0 and leads to
                // the not-registered dialog.
                int success = 0;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        success = json.getInt("success");
                        if (success == 1) {
                            self.officeLatitude  = json.getString("LAT");
                            self.officeLongitude = json.getString("LON");
                            self.branchCode      = json.getString("KODE");
                            self.branchName      = json.getString("NAMA");
                            self.serverTime      = json.getString("TIMEZONE");
                        } else {
                            CommonUtils.showCustomShortToast(self.context, json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showCustomShortToast(self.context, "error " + e);
                    }
                }
                if (success == 1) {
                    self.branchNameText.setText(self.branchName);
                    // currentLatitude and currentLongitude must hold numeric text.
                    // Double.parseDouble throws NumberFormatException on other text and
                    // NullPointerException on null, and neither is caught here.
                    self.openAttendanceIfInRange(
                            Double.parseDouble(self.currentLatitude),
                            Double.parseDouble(self.currentLongitude));
                } else {
                    self.showErrorDialog("Tidak Terdaftar!", "Kode " + code + " Tidak Terdaftar. Silahkan Ulangi...");
                }
            } catch (JSONException e) {
                // Only a reply that is not a JSON array reaches this catch, because errors in
                // single elements are caught inside the loop.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(self.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(self.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
