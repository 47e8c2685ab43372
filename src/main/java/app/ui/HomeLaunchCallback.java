/*
 * Handles a server reply for MainActivity. A null reply shows a no-connection toast; otherwise the
 * reply is read as a JSON array. Each element with success 1 supplies a TIMEZONE, and each other
 * element shows its message in the maintenance dialog. If the last element succeeded, it starts
 * ActMainFragment with the session's identity, that time zone and the stored jenis.
 */
package app.ui;

import android.content.Intent;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.MainActivity;

import app.util.StackTraceFormatter;
import app.dialog.JsonHelper;
import app.dialog.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeLaunchCallback
        implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final MainActivity activity;
    /**
     * Passed through unchanged as the JENIS extra of the launched intent.
     */
    public final String jenis;

    public HomeLaunchCallback(MainActivity a, String j) {
        this.activity = a;
        this.jenis = j;
    }

    @Override
    public void onResult(String result) {

        MainActivity a = activity;

        if (result != null) {

            try {

                JSONArray arr = new JSONArray(result);

                int success = 0;
                String timeZone = "";

                // success is overwritten per element, so only the last one decides the launch.
                // Example: [{success:0,message:m},{success:1,TIMEZONE:z}] shows m and then
                // launches with JAM z. An empty array launches nothing and shows nothing.
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject o = arr.getJSONObject(i);

                    success = o.getInt("success");

                    if (success == 1) {

                        timeZone = o.getString("TIMEZONE");

                    } else {

                        a.showMaintenanceDialog(
                                "Ops! Gagal...",
                                o.getString("message")
                        );
                    }
                }

                if (success == 1) {

                    Intent intent = new Intent(a.hostActivity,
                            ActMainFragment.class);

                    intent.putExtra("KODELOAD", "ABDESK");
                    intent.putExtra("ID", a.session.getNik());
                    intent.putExtra("NAMA", a.session.getNama());
                    intent.putExtra("JAM", timeZone);
                    intent.putExtra("JENIS", jenis);
                    intent.putExtra("DARI", "HOME");

                    a.startActivity(intent);
                }

            } catch (JSONException e) {

                // A malformed reply or missing key is logged together with the raw result, then
                // its message is toasted and no intent is started.
                ErrorLogger.log(
                        e,
                        StackTraceFormatter.format(e),
                        "  ",
                        result,
                        "HASIL 2"
                );

                CommonUtils.showCustomShortToast(a.hostActivity,
                        e.getMessage());
            }

        } else

            CommonUtils.showCustomShortToast(a.hostActivity,
                    "Tidak Ada Koneksi Internet.");
    }
}
