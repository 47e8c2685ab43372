/*
 * Handles the reply to an attendance-settings request for an ActAbsen screen. The JSON array is
 * walked record by record: a record with success 1 copies the office coordinates, type, branch,
 * times, shift and server time onto the screen, and any other record shows an error dialog with
 * its message. If the last record succeeded, the branch name is displayed, the clock is started
 * and the location client is initialised. A null reply or unparseable JSON ends in a short toast
 * instead.
 */
package app.ui;

import com.evrolor.octa.myborneo.ActAbsen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;

public final class AbsenLoadCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ActAbsen screen;

    public AbsenLoadCallback(ActAbsen screen) {
        this.screen = screen;
    }

    @Override
    public void onResult(String output) {
        ActAbsen screen = this.screen;

        if (output != null) {
            try {
                JSONArray jArray = new JSONArray(output);
                // success keeps only the value of the last record, so with
                // [{"success":1,...},{"success":0,...}] the follow-up steps below are skipped. An
                // empty array leaves it at 0, and then nothing is shown at all.
                int success = 0;
                for (int i = 0; i < jArray.length(); ++i) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    success = jObject.getInt("success");
                    if (success == 1) {
                        screen.officeLatitude   = jObject.getString("LAT");
                        screen.officeLongitude  = jObject.getString("LON");
                        screen.officeType       = jObject.getString("LKOTA");
                        screen.branchCode       = jObject.getString("ABSEN");
                        screen.openTime         = jObject.getString("MASUK");
                        screen.closeTime        = jObject.getString("KELUAR");
                        screen.branchName       = jObject.getString("NAMACABANG");
                        screen.shift            = jObject.getString("SHIFT");
                        screen.serverTime       = jObject.getString("TIMEZONE");
                    } else {
                        screen.showErrorDialog("Ops! Gagal...", jObject.getString("message"));
                    }
                }
                if (success == 1) {
                    String officeName;
                    // An officeType of "1" adds a suffix to the label, so a branch name "Pusat" is
                    // shown as "Pusat (Optional)".
                    if (screen.officeType.equals("1")) {
                        officeName = screen.branchName + " (Optional)";
                    } else {
                        officeName = screen.branchName;
                    }
                    screen.branchNameText.setText(officeName);
                    // The clock starts only when serverTime is set.
                    if (screen.serverTime != null) {
                        screen.isClockRunning = true;
                        screen.clockRunnable.run();
                    }
                    // Reached only when the last record succeeded, so the location client is not
                    // initialised after a failed load.
                    screen.initLocationClient();
                }
            } catch (JSONException e) {
                // The exception is logged with the raw response, and the parser's own message is
                // then shown to the user.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", output, "HASIL 2");
                CommonUtils.showCustomShortToast(screen.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(screen.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
