/*
 * Registers the device account in the background and, on success, stores the returned profile and
 * starts a sync. doInBackground reads the ActDaftar form fields, normalises the ID and phone
 * number and posts them with device data to Server.apiUrl. onPostExecute runs on the main thread:
 * it dismisses the dialog, parses the JSON array reply into the activity's userSession settings
 * and launches ActMainFragment through syncLauncher. The activity's inputs, deviceId, fcmToken,
 * deviceInfo and photoBase64 must be filled before execute is called.
 */
package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActDaftar;
import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.data.Server;

import app.dialog.HttpClient;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: the result travels as Object and is cast back to String in onPostExecute.
 */
public final class RegisterTask extends AsyncTask {
   public final ActDaftar activity;
   public final LoadingDialog dialog;
   public RegisterTask(ActDaftar activity, LoadingDialog loadingDialog) {
      this.activity = activity;
      this.dialog = loadingDialog;
   }
   @Override
   public final void onPreExecute() {
      super.onPreExecute();
   }
   @Override
   public final Object doInBackground(Object[] objectArray) {
      HashMap params = new HashMap();
      params.put("AKSI", "DAFTAR");
      params.put("USERNAME", Server.GETUSNA());
      // The ID drops plus signs, spaces and dashes and is upper-cased, e.g. "+ab 12-3" becomes
      // "AB123".
      params.put(
         "ID",
         this.activity
            .codeInput
            .getText()
            .toString()
            .replaceAll("[+]", "")
            .replaceAll(" ", "")
            .replaceAll("-", "")
            .toString()
            .toUpperCase()
      );
      params.put("PASS", this.activity.passwordInput.getText().toString());
      params.put("DEVID", this.activity.deviceId);
      params.put("TOKEN", this.activity.fcmToken);
      params.put("EMAIL", this.activity.emailInput.getText().toString());
      // The phone gets the same cleanup and must keep at least one character, since substring(0,
      // 1) reads the first digit; e.g. "0812-3456" becomes "08123456" and is sent as "628123456".
      String phone = this.activity.phoneInput.getText().toString().replaceAll("[+]", "").replaceAll(" ", "").replaceAll("-", "");
      String firstDigit = phone.substring(0, 1);
      // A leading 0 is replaced by the 62 country code
      if (!firstDigit.equals("0") && firstDigit != "0") {
         params.put("NOMOR", phone.toString());
      } else {
         params.put("NOMOR", "62" + phone.substring(1, phone.length()).toString());
      }

      params.put("HP", this.activity.deviceInfo);
      params.put("FOTO", this.activity.photoBase64);
      // The reply is handed to onPostExecute, which treats null as a failed call.
      return HttpClient.sendRequest(Server.apiUrl, params);
   }
   @Override
   public final void onPostExecute(Object rawResult) {
      String result = (String)rawResult;
      super.onPostExecute(result);
      // The loading dialog is dismissed before any branch, so every outcome below, including the
      // early return, clears it.
      this.dialog.dismiss();
      ActDaftar daftar = this.activity;
      // Read before the loop because a success writes _.FIRST_LAUNCH as false; GOREVIEW then keeps
      // the value seen before registration.
      boolean firstLaunch = daftar.userSession.settings.getBoolean("_.FIRST_LAUNCH", true);
      if (result == null) {
         Log.e("LOG ERROR 1", String.valueOf(result));
         Toast.makeText(daftar, "Null Result Checking ID", Toast.LENGTH_SHORT).show();
      } else {
         try {
            JSONArray array = new JSONArray(result);
            // success ends as the flag of the last item that parsed it, and only 1 leads to the
            // sync screen; an empty array keeps 0 and returns.
            int success = 0;
            for(int i = 0; i < array.length(); ++i) {
               try {
                  JSONObject item = array.getJSONObject(i);
                  success = item.getInt("success");
                  if(success == 1) {
                     String nIK = item.getString("ID");
                     String nAMA = item.getString("NAMA");
                     // Results of these getString calls are dropped, but a missing key still
                     // throws JSONException and sends the item to the catch below.
                     item.getString("EMAIL");
                     item.getString("NOHP");
                     String dIV = item.getString("DIV");
                     String cBG = item.getString("CBG");
                     item.getString("LKOTA");
                     String iSSHIFT = item.getString("ISSHIFT");
                     item.getString("ABSEN");
                     String jABATAN = item.getString("JABATAN");
                     String iDLEVEL = item.getString("IDLEVEL");
                     String tIM = item.getString("TIM");
                     String nAMACABANG = item.getString("NAMACABANG");
                     String nAMAPT = item.getString("NAMAPT");
                     String aKSES = item.getString("AKSES");
                     String tTD = item.getString("TTD");
                     String aUTOUPDATE = item.getString("AUTOUPDATE");
                     String fOTO = item.getString("FOTO");
                     int biopres = item.getInt("BIOPRES");
                     int versiBg = item.getInt("VERSIBG");
                     // Each setting is committed through its own editor with apply, which writes
                     // asynchronously.
                     daftar.userSession.settings.edit().putBoolean("AUTOUPDATE", aUTOUPDATE.equals("Y")).apply();
                     daftar.userSession.settings.edit().putString("NIK", nIK).apply();
                     daftar.userSession.setPassword(daftar.passwordInput.getText().toString());
                     daftar.userSession.settings.edit().putString("NAMA", nAMA).apply();
                     daftar.userSession.settings.edit().putString("DIV", dIV).apply();
                     daftar.userSession.settings.edit().putString("CBG", cBG).apply();
                     daftar.userSession.settings.edit().putString("IDLEVEL", iDLEVEL).apply();
                     daftar.userSession.settings.edit().putString("TIM", tIM).apply();
                     daftar.userSession.settings.edit().putBoolean("_.FIRST_LAUNCH", false).apply();
                     daftar.userSession.settings.edit().putBoolean("GOREVIEW", firstLaunch).apply();
                     daftar.userSession.setTtd(tTD);
                     daftar.userSession.settings.edit().putString("AKSES", aKSES).apply();
                     daftar.userSession.settings.edit().putString("JABATAN", jABATAN).apply();
                     daftar.userSession.settings.edit().putString("ISSHIFT", iSSHIFT).apply();
                     daftar.userSession.settings.edit().putString("NAMACABANG", nAMACABANG).apply();
                     daftar.userSession.settings.edit().putString("NAMAPT", nAMAPT).apply();
                     // BIOPRES of 1 maps to true; any other number is stored as false.
                     daftar.userSession.settings.edit().putBoolean("BIOPRESENSI", biopres == 1).apply();
                     daftar.userSession.settings.edit().putString("FOTO", fOTO).apply();
                     daftar.userSession.settings.edit().putInt("VERSIBGSV", versiBg).apply();
                  } else {
                     String message = item.getString("message");
                     daftar.showFailureDialog("Oopss! Gagal...", message);
                  }
               }
               catch(JSONException e) {
                  e.printStackTrace();
                  Log.e("LOG ERROR 1", e.getMessage() + "   " + result);
                  daftar.showNoticeDialog(
                     "Oops...! Gagal",
                     "Terjadi masalah saat memproses data! Silahkan ulangi beberapa saat atau hubungi CS kami. Mohon maaf atas masalah yang terjadi..."
                  );
               }
            }
            if(success != 1) {
               return;
            }
            // getLastSync is read as epoch milliseconds and formatted in the device's default time
            // zone before being passed as TGL.
            String syncDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(daftar.userSession.getLastSync()));
            Intent intent = new Intent(daftar.activityContext, ActMainFragment.class);
            intent.putExtra("KODELOAD", "SYNC");
            intent.putExtra("TGL", syncDate);
            daftar.syncLauncher.launch(intent);
         }
         catch(JSONException e) {
            Log.e("LOG ERROR 2", StackTraceFormatter.describe(e).append(e.getMessage()).append("   ").append(result).toString());
            Toast.makeText(daftar, e.getMessage(), Toast.LENGTH_SHORT).show();
         }
      }
   }
}
