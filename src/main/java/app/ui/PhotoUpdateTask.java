/*
 * Uploads a new profile photo for ProfileFragment as a background task. doInBackground posts an
 * EDITFOTO form with the user's NIK as file name and id, plus the photoUrl string, to the account
 * endpoint. onPostExecute closes the dialog and parses the JSON array reply. For each entry, it
 * shows the server message, and on success 1 it also puts the bitmap into the profile image. The
 * bitmap is only displayed here and is not part of the request.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.HttpClient;
import app.dialog.LoadingDialog;
import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoUpdateTask extends AsyncTask<Void, Void, String> {
    public final ProfileFragment fragment;
    public final String photoUrl;
    public final LoadingDialog dialog;
    public final Bitmap bitmap;

    public PhotoUpdateTask(ProfileFragment fragment, String photoUrl, LoadingDialog dialog, Bitmap bitmap) {
        this.fragment = fragment;
        this.photoUrl = photoUrl;
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(Void... voids) {
        HashMap<String, String> namePair = new HashMap<>();
        namePair.put("AKSI", "EDITFOTO");
        namePair.put("USERNAME", Server.GETUSNA());
        // The file name is the NIK plus .jpg, so NIK 12345 gives 12345.jpg.
        namePair.put("NAMAFILE", fragment.sessionStore.getNik() + ".jpg");
        namePair.put("ID", fragment.sessionStore.getNik());
        namePair.put("FOTO", photoUrl);
        return HttpClient.sendRequest(Server.getAkunUrl, namePair);
    }

    @Override
    public final void onPostExecute(String response) {
        super.onPostExecute(response);
        dialog.dismiss();
        if (response != null) {
            try {
                JSONArray responseArray = new JSONArray(response);
                for (int i = 0; i < responseArray.length(); i++) {
                    // A broken entry is reported and the remaining entries are still processed
                    try {
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            // The new bitmap is shown only after the server reports success 1, so
                            // a failed upload leaves the previous image in place.
                            fragment.userPhoto.setImageBitmap(bitmap);
                            // Padding is removed so the photo is not inset inside the view.
                            fragment.userPhoto.setPadding(0, 0, 0, 0);
                            CommonUtils.showToast(fragment.appContext, jsonObject.getString("message"));
                        } else {
                            CommonUtils.showToast(fragment.appContext, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This inner catch covers a single bad entry. The outer catch below covers
                        // a reply that is not a JSON array at all.
                        Log.e("LOG ERROR 1", e.getMessage() + "   " + response);
                        CommonUtils.showToast(fragment.appContext, "Terjadi masalah saat memproses data! Silahkan ulangi beberapa saat atau hubungi team support kami. Mohon maaf atas masalah yang terjadi...");
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                CommonUtils.showToast(fragment.appContext, ex.getMessage());
            }
        } else {
            // A null reply from HttpClient.sendRequest is logged and answered with a short fixed
            // toast instead of any parsing.
            Log.e("LOG ERROR 1", String.valueOf(response));
            Toast.makeText(fragment.appContext, "Null Result Update Profil", Toast.LENGTH_SHORT).show();
        }
    }
}
