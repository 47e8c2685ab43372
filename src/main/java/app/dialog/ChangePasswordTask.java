/*
 * Sends a password change to the account URL off the main thread and reports the outcome through
 * the EditPasswordSheet that started it. doInBackground builds an EDTPASS request with the user
 * name, the target ID, the new password and the device ID. onPostExecute runs on the main thread:
 * it closes the loading dialog and reads the reply as a JSON array. Each entry with success 1
 * shows its message, passes the new password to the sheet's listener and dismisses the sheet; any
 * other entry shows the server message in an error dialog.
 */
package app.dialog;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordTask extends AsyncTask<Void, Void, String> {
    public final String newPassword;
    public final EditPasswordSheet sheet;
    public final String userId;
    public final LoadingDialog progressDialog;

    public ChangePasswordTask(EditPasswordSheet editPasswordSheet, String userId, String newPassword, LoadingDialog loadingDialog) {
        this.sheet = editPasswordSheet;
        this.userId = userId;
        this.newPassword = newPassword;
        this.progressDialog = loadingDialog;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(Void[] voidArr) {
        HashMap hashMap = new HashMap();
        hashMap.put("AKSI", "EDTPASS");
        hashMap.put("USERNAME", Server.GETUSNA());
        hashMap.put("ID", this.userId);
        hashMap.put("PASSBARU", this.newPassword);
        // The device ID comes from the sheet's context, so the sheet must have been built with a
        // real context.
        hashMap.put("DEVID", CommonUtils.getOrCreateDeviceId(this.sheet.context));
        return HttpClient.sendRequest(Server.getAkunUrl, hashMap);
    }

    @Override
    public final void onPostExecute(String result) {
        Toast makeText;
        super.onPostExecute(result);
        // Dismissed first, so the loading dialog closes whatever the reply holds.
        this.progressDialog.dismiss();
        EditPasswordSheet editPasswordSheet = this.sheet;
        if (result != null) {
            try {
                JSONArray jSONArray = new JSONArray(result);
                for (int i = 0; i < jSONArray.length(); i++) {
                    // A malformed entry shows an error dialog and the loop goes on
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        if (jSONObject.getInt("success") == 1) {
                            Toast.makeText(editPasswordSheet.context, jSONObject.getString("message"), Toast.LENGTH_LONG).show();
                            EditPasswordSheet.PasswordSavedListener passwordSavedListener = editPasswordSheet.passwordListener;
                            if (passwordSavedListener != null) {
                                passwordSavedListener.onSaved(this.newPassword);
                            }
                            editPasswordSheet.dismiss();
                        } else {
                            editPasswordSheet.showErrorDialog("Gagal Memproses Data!", jSONObject.getString("message").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("LOG ERROR", e.toString());
                        editPasswordSheet.showErrorDialog("Oops...! Gagal", "Terjadi masalah saat memproses data! Silahkan ulangi beberapa saat atau hubungi CS kami. Mohon maaf atas masalah yang terjadi...");
                    }
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                makeText = Toast.makeText(editPasswordSheet.context, e.getMessage(), Toast.LENGTH_SHORT);
            }
        } else {
            // A null reply means the request gave no body, and only a short toast is shown.
            makeText = Toast.makeText(editPasswordSheet.context, "Null Result Checking ID", Toast.LENGTH_SHORT);
        }
        makeText.show();
    }
}
