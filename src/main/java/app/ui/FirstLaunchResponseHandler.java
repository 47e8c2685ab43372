/*
 * Handles the server reply to a ProfileFragment request. The reply is a JSON array of objects,
 * each with success and message fields. Every message is shown as a toast. When the last object
 * reports success, the handler writes a flag to the MY_SETTINGS preferences, starts CloseAll on a
 * cleared task and finishes the fragment's activity. A null reply is reported as having no
 * connection, and a parse error as a general failure.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

import com.evrolor.octa.myborneo.CloseAll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirstLaunchResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ProfileFragment fragment;
    public final LoadingDialog progressDialog;

    public FirstLaunchResponseHandler(ProfileFragment fragment, LoadingDialog pDialog) {
        this.fragment = fragment;
        this.progressDialog = pDialog;
    }

    @Override
    public void onResult(String result) {
        // Dismissed before any branch, so the spinner goes away on success, on failure and on a
        // null reply.
        progressDialog.dismiss();
        if (result != null) {
            try {
                // Stays 0 for an empty array, so an empty reply shows nothing and skips the
                // success step.
                int success = 0;
                JSONArray ja_data = new JSONArray(result);

                for (int i = 0; i < ja_data.length(); ++i) {
                    JSONObject jo = ja_data.getJSONObject(i);
                    // Overwritten on each pass, so only the last object's value reaches the check
                    // after the loop.
                    success = jo.getInt("success");
                    String message = jo.getString("message");
                    if (success == 1) {
                        Context successContext = fragment.appContext;
                        CommonUtils.showCustomShortToast(successContext, message);
                    } else {
                        Context failContext = fragment.appContext;
                        CommonUtils.showCustomShortToast(failContext, message);
                    }
                }

                // Decided by the last array element alone. For example, [success 1, success 0]
                // shows both messages but does not set the flag or restart.
                if (success == 1) {
                    Context appContext = fragment.appContext;
                    SharedPreferences firstLaunch = appContext.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
                    PreferenceManager.getDefaultSharedPreferences(appContext);
                    // apply() writes the flag in the background, so the restart below does not
                    // wait for the disk.
                    firstLaunch.edit().putBoolean("_.FIRST_LAUNCH", true).apply();
                    // CLEAR_TOP with NEW_TASK clears the activities above CloseAll. The current
                    // activity is then finished so it is not left behind.
                    Intent intent = new Intent(fragment.activity, CloseAll.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    fragment.activity.finish();
                }
            } catch (JSONException e) {
                // A parse error is logged and the user is told the request failed.
                e.printStackTrace();
                Context errorContext = fragment.appContext;
                CommonUtils.showCustomShortToast(errorContext, "Terjadi kesalahan. Silakan coba lagi.");
            }

        } else {
            // A null result means the request got no reply at all, which is reported as no
            // connection.
            Context offlineContext = fragment.appContext;
            CommonUtils.showCustomShortToast(offlineContext, "Tidak Ada Koneksi Internet.");
        }

    }
}
