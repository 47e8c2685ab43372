/*
 * Uploads a new profile photo in the background and updates HomeFragment when the reply arrives.
 * doInBackground sends form fields to Server.getAkunUrl through HttpClient.sendRequest: the user
 * name from Server, the session NIK as ID and as the .jpg file name, and photoPath as FOTO.
 * onPostExecute runs on the main thread and closes the loading dialog. For each element of the
 * JSON array reply it shows the message, and puts the bitmap into profileImage only when success
 * is 1.
 */
package app.ui;

import android.content.Context;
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

final class PhotoUploadTask extends AsyncTask<Void, Void, String> {

    private final HomeFragment fragment;
    private final String photoPath;
    private final LoadingDialog dialog;
    private final Bitmap bitmap;

    PhotoUploadTask(HomeFragment fragment, String photoPath, LoadingDialog dialog, Bitmap bitmap) {
        super();
        this.fragment = fragment;
        this.photoPath = photoPath;
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // This runs off the main thread, so it touches no views and only reads the fragment's
        // session.
        HashMap<String, String> data = new HashMap<>();
        data.put("AKSI", "EDITFOTO");
        data.put("USERNAME", Server.GETUSNA());
        data.put("NAMAFILE", fragment.session.getNik() + ".jpg");
        data.put("ID", fragment.session.getNik());
        data.put("FOTO", photoPath);
        String result = HttpClient.sendRequest(Server.getAkunUrl, data);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        dialog.dismiss();
        HomeFragment fragment = this.fragment;
        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i < jArr.length(); i++) {
                    // Parse errors are caught per element, so later elements are still handled and
                    // each failure shows its own toast.
                    try {
                        JSONObject jObj = jArr.getJSONObject(i);
                        Context context;
                        if (jObj.getInt("success") == 1) {
                            // The bitmap passed to the constructor is what gets shown; nothing
                            // image-related is read from the reply.
                            fragment.profileImage.setImageBitmap(bitmap);
                            fragment.profileImage.setPadding(0, 0, 0, 0);
                            context = fragment.context;
                        } else {
                            context = fragment.context;
                        }
                        CommonUtils.showToast(context, jObj.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("LOG ERROR 1", e.getMessage() + "   " + result);
                        CommonUtils.showToast(fragment.context,
                                "Terjadi masalah saat memproses data! Silahkan ulangi beberapa saat atau hubungi team support kami. Mohon maaf atas masalah yang terjadi...");
                    }
                }
            } catch (JSONException e) {
                // The outer catch handles a reply that is not a JSON array at all.
                e.printStackTrace();
                CommonUtils.showToast(fragment.context, e.getMessage());
            }
        } else {
            Log.e("LOG ERROR 1", String.valueOf(result));
            Toast.makeText(fragment.context, "Null Result Update Profil", Toast.LENGTH_SHORT).show();
        }
    }
}
