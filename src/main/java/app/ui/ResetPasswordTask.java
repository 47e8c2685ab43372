/*
 * Requests a password reset by mail for the given target, running the HTTP call in the background
 * and handling the reply on the main thread. The reply is a JSON array: entries whose success is
 * not 1 show an error dialog, and entries with success 1 supply the user id, email, phone and OTP.
 * If the last entry processed had success 1, an OTP bottom sheet opens with those values and a
 * callback holder for this task.
 */
package app.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.dialog.OtpBottomSheet;

// ResetPasswordTask memproses permintaan reset password dari ActLogin
public final class ResetPasswordTask extends AsyncTask<Void, Void, String> {

    public final ActLogin activity;
    public final String target;

    public ResetPasswordTask(ActLogin activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "REQRESETPASS");
        params.put("USERNAME", Server.GETUSNA());
        params.put("TUJUAN", target);
        params.put("JENIS", "MAIL");
        // The response string is handed to onPostExecute, which also handles a null result.
        return HttpClient.sendRequest(Server.getAkunUrl, params);
    }

    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);

        // The login activity's loading dialog is closed first on every outcome, including a null
        // result.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }

        if (result == null) {
            CommonUtils.showCustomShortToast(activity.context, "Null Result Checking ID");
            return;
        }

        try {
            JSONArray array = new JSONArray(result);
            String userId = "", email = "", phone = "", otp = "";
            int success = 0;

            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    // success is overwritten by each entry, so the check after the loop sees only
                    // the last entry's flag. An empty array leaves it at 0 and opens nothing.
                    success = obj.getInt("success");

                    if (success == 1) {
                        userId = obj.getString("ID");
                        obj.getString("NAMA");
                        email = obj.getString("EMAIL");
                        phone = obj.getString("NOHP");
                        otp = obj.getString("OTP");
                    } else {
                        activity.showErrorDialog("Oops... Gagal!", obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("LOG ERROR", e.toString());
                    activity.showVpnDialog("Oops...! Gagal",
                            "Terjadi masalah saat memproses data! Silahkan ulangi beberapa saat atau hubungi CS kami. Mohon maaf atas masalah yang terjadi...");
                }
            }

            if (success == 1) {
                OtpBottomSheet otpSheet = new OtpBottomSheet(activity.context);
                otpSheet.setCancelable(true);

                otpSheet.email = email;
                otpSheet.phone = phone;
                otpSheet.expectedOtp = otp;
                otpSheet.password = userId;
                otpSheet.verifyType = "MAIL";
                otpSheet.callback = new CallbackHolder(this);

                otpSheet.show(activity.getSupportFragmentManager(), "VALIDASI");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showCustomShortToast(activity.context, e.getMessage());
        }
    }
}
