/*
 * Logs a user in for ActLogin in the background. It builds a form with the normalized phone ID,
 * password, stored push token and device details, posts it to the user URL, and on the UI thread
 * stores the returned profile in the owner's preferences. The owner activity supplies the
 * preferences, dialogs, device values and sync launcher, and it is finished once an element
 * reports success. A successful login on a first launch also opens ActMainFragment in SYNC mode
 * through the owner's launcher.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;

public final class LoginTask extends AsyncTask<Void, Void, String> {
    /**
     * Owning login screen: read on the background thread for prefs and device values, and on the
     * UI thread for dialogs, navigation and the sync launcher.
     */
    public final ActLogin login;
    /**
     * Raw number as typed; plus signs, spaces and hyphens are stripped before it is sent as ID.
     */
    public final String phoneNumber;
    public final String password;

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs off the UI thread and returns the raw response text from HttpClient.sendRequest
     * unparsed; onPostExecute treats a null return as no response.
     */
    @Override
    public final String doInBackground(Void... params) {
        HashMap params1 = new HashMap();
        params1.put("AKSI", "LOGIN");
        params1.put("USERNAME", Server.GETUSNA());
        // Example: "+62 812-3456" becomes "628123456". The stripped value must keep at least one
        // character, because substring(0, 1) throws on an empty string.
        String memberId = this.phoneNumber.replaceAll("[+]", "").replaceAll(" ", "").replaceAll("-", "");
        // A leading 0 is replaced by the 62 country code
        String firstDigit = memberId.substring(0, 1);
        // The equals test is what decides. With "0812 3456", stripping gives "08123456", the first
        // digit is 0, and the result is "62" + "8123456" = "628123456"; a number already starting
        // with 62 is left as it is.
        if (firstDigit == "0" || firstDigit.equals("0")) {
            memberId = "62" + memberId.substring(1, memberId.length());
        }
        params1.put("ID", memberId.toString().toUpperCase());
        params1.put("PASS", this.password.toString());
        // The push token falls back to an empty string when none has been stored.
        params1.put("TOKEN", this.login.prefs.settings.getString("TOKEN", ""));
        params1.put("DEVID", this.login.deviceId);
        params1.put("HP", this.login.deviceInfo);
        return HttpClient.sendRequest(Server.getUserUrl, params1);
    }

    /**
     * Runs on the UI thread and hides the loading dialog first. A null result gives a toast, a
     * body that is not a JSON array gives a toast and a log entry, and otherwise each array
     * element is handled in turn.
     */
    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);
        Dialog dialog2 = this.login.loadingDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.login.loadingDialog.dismiss();
        }

        // FIRST LAUNCH APP
        boolean firtsLaunch = this.login.prefs.settings.getBoolean("_.FIRST_LAUNCH", true);

        // firtsLaunch is read before the loop because a successful element writes _.FIRST_LAUNCH =
        // false; reading it afterwards would never trigger the sync.
        Intent intent;
        if (result != null) {
            // Ends up holding the success value of the last element that parsed, and together with
            // firtsLaunch it decides the first-launch sync below.
            int success = 0;
            JSONArray resultArray;
            try {
                resultArray = new JSONArray(result);
            } catch (final JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(this.login.context, e.getMessage());
                Log.e("LOG ERROR", e.toString());
                return;
            }

            int i=0;
            // The index advances after the try/catch, so a JSONException in one element shows the
            // error dialog and the loop goes on to the next element.
            while (true) {
                try {
                    if (i >= resultArray.length()) {
                        break;
                    }

                    JSONObject resultObject = resultArray.getJSONObject(i);
                    success = resultObject.getInt("success");
                    // Every listed key must be present, because all reads happen before the first
                    // preference write; a missing key throws JSONException and nothing from that
                    // element is stored.
                    if (success == 1) {
                        String id = resultObject.getString("ID");
                        String nama = resultObject.getString("NAMA");
                        String email = resultObject.getString("EMAIL");
                        String phone = resultObject.getString("NOHP");
                        String divisi = resultObject.getString("DIV");
                        String cabang = resultObject.getString("CBG");
                        String lkota = resultObject.getString("LKOTA");
                        String isshift = resultObject.getString("ISSHIFT");
                        String absen = resultObject.getString("ABSEN");
                        String jabatan = resultObject.getString("JABATAN");
                        String idlevel = resultObject.getString("IDLEVEL");
                        String tim = resultObject.getString("TIM");
                        String cabangnama = resultObject.getString("NAMACABANG");
                        String ptnama = resultObject.getString("NAMAPT");
                        String akses = resultObject.getString("AKSES");
                        String ttd = resultObject.getString("TTD");
                        String autoUpdate = resultObject.getString("AUTOUPDATE");
                        String foto = resultObject.getString("FOTO");
                        int versiBg = resultObject.getInt("VERSIBG");
                        int bioPresensi = resultObject.getInt("BIOPRES");
                        Boolean autoUpdateBool = false;

                        // Only the exact string "Y" enables auto update; "y", "N" or any other
                        // value stores false.
                        if (autoUpdate.equals("Y"))
                            autoUpdateBool = true;
                        else
                            autoUpdateBool = false;

                        this.login.prefs.settings.edit().putBoolean("AUTOUPDATE", autoUpdateBool).apply();
                        this.login.prefs.settings.edit().putString("NIK", id).apply();
                        this.login.prefs.setPassword(this.password);
                        this.login.prefs.settings.edit().putString("NAMA", nama).apply();
                        this.login.prefs.settings.edit().putString("DIV", divisi).apply();
                        this.login.prefs.settings.edit().putString("CBG", cabang).apply();
                        this.login.prefs.settings.edit().putString("IDLEVEL", idlevel).apply();
                        this.login.prefs.settings.edit().putString("TIM", tim).apply();
                        // _.FIRST_LAUNCH is cleared here, after firtsLaunch was captured, and
                        // GOREVIEW is reset to false; the first-launch branch below sets GOREVIEW
                        // back to true.
                        this.login.prefs.settings.edit().putBoolean("_.FIRST_LAUNCH", false).apply();
                        this.login.prefs.settings.edit().putBoolean("GOREVIEW", false).apply();
                        this.login.prefs.settings.edit().putString("AKSES", akses).apply();
                        this.login.prefs.setTtd(ttd);
                        this.login.prefs.settings.edit().putString("JABATAN", jabatan).apply();
                        this.login.prefs.settings.edit().putString("ISSHIFT", isshift).apply();
                        this.login.prefs.settings.edit().putString("NAMACABANG", cabangnama).apply();
                        this.login.prefs.settings.edit().putString("NAMAPT", ptnama).apply();

                        Boolean bioValue = false;
                        // BIOPRES 1 stores true; 0 or any other number stores false.
                        if (bioPresensi == 1) {
                            bioValue = true;
                        } else {
                            bioValue = false;
                        }

                        this.login.prefs.settings.edit().putBoolean("BIOPRESENSI", bioValue).apply();
                        this.login.prefs.settings.edit().putString("FOTO", foto).apply();
                        this.login.prefs.settings.edit().putInt("VERSIBGSV", versiBg).apply();

                        // MainActivity is started and the login screen finished from inside the
                        // loop; any later elements are still processed.
                        this.login.startActivity(new Intent(this.login, MainActivity.class));
                        this.login.finish();
                    } else {
                        // A non-success element shows the server's message field in the error
                        // dialog.
                        this.login.showErrorDialog("Oops... Gagal!", resultObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("LOG ERROR", e.toString());
                    this.login.showVpnDialog("Oops...! Gagal", "Terjadi masalah saat memproses data! Silahkan ulangi beberapa saat atau hubungi CS kami. Mohon maaf atas masalah yang terjadi...");
                }
                i++;
            }

            // Open ActMainFragment to sync user data for the first time.
            if (firtsLaunch && success == 1) {
                // GOREVIEW is written before the launch, so it is already true when the sync
                // screen starts.
                this.login.prefs.settings.edit().putBoolean("GOREVIEW", true).apply();
                // new Date reads getLastSync's value as epoch milliseconds, and it is formatted in
                // the device's default time zone as yyyy-MM-dd HH:mm:ss.
                String lastUpdate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(this.login.prefs.getLastSync()));
                intent = new Intent(this.login.context, ActMainFragment.class);
                intent.putExtra("KODELOAD", "SYNC");
                intent.putExtra("TGL", lastUpdate);
                // Launched through the owner's syncLauncher, so its result comes back to ActLogin;
                // KODELOAD=SYNC and TGL carry the mode and the last-sync time.
                this.login.syncLauncher.launch(intent);
                return;
            }
            return;
        } else {
            // A null result from doInBackground ends here with only a short toast; no dialog is
            // shown.
            CommonUtils.showCustomShortToast(this.login.context, "Null Result Checking ID");
            return;
        }
    }

    /**
     * Only stores the owner and the raw credentials; they are not checked until doInBackground
     * runs.
     */
    public LoginTask(ActLogin login, String phoneNumber, String password) {
        this.login = login;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

}
