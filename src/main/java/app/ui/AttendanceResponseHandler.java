/*
 * Handles the server reply to an attendance submission made from AbsenDetailFragment. It parses
 * the reply as a JSON array. For each object whose "success" is 1, it starts ActMainFragment with
 * the attendance details read from the fragment, returns RESULT_OK with the attendance KODE to the
 * caller and finishes the host activity. Objects with any other "success" value show their
 * "message" in a toast. A null reply, or one that is not a JSON array, leads to a single toast
 * shown at the end.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;

import com.evrolor.octa.myborneo.ActMainFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttendanceResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final AbsenDetailFragment owner;
    public final LoadingDialog progressDialog;

    public AttendanceResponseHandler(AbsenDetailFragment absenDetailFragment, LoadingDialog loadingDialog) {
        this.owner = absenDetailFragment;
        this.progressDialog = loadingDialog;
    }

    @Override
    public final void onResult(String resultJson) {
        // The dialog is dismissed before anything else, so it closes on every path, including null
        // and malformed replies.
        this.progressDialog.dismiss();
        AbsenDetailFragment absenDetailFragment = this.owner;
        Toast toastMakeText;
        if (resultJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(resultJson);
                // Each array element is handled on its own, so a reply with two success elements
                // would run the start/setResult/finish sequence twice.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // This try is per element: a missing "success" or "message" key in one object
                    // shows an "error" toast for that object, and the loop moves on to the next.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getInt("success") == 1) {
                            Intent intent = new Intent(absenDetailFragment.context, ActMainFragment.class);
                            // SuccessDialogFragment reads these same extra keys (KODE, JAM, JUDUL,
                            // DESK, KET, JENIS, LATE, EARLY, OVER, LESS, LOKASI) from its activity
                            // intent.
                            intent.putExtra("KODELOAD", "DONEPRES");
                            intent.putExtra("KODE", absenDetailFragment.attendanceKode);
                            // SuccessDialogFragment parses a JAM extra with the pattern
                            // "yyyy-MM-dd HH:mm:ss".
                            intent.putExtra("JAM", absenDetailFragment.timezone);
                            intent.putExtra("JUDUL", "Presensi Berhasil!");
                            intent.putExtra("DESK", jsonObject.getString("message"));
                            intent.putExtra("KET", absenDetailFragment.ketView.getText().toString());
                            intent.putExtra("JENIS", absenDetailFragment.statusText);
                            intent.putExtra("LATE", absenDetailFragment.lateDuration);
                            intent.putExtra("EARLY", absenDetailFragment.earlyTime);
                            intent.putExtra("OVER", absenDetailFragment.overDuration);
                            intent.putExtra("LESS", absenDetailFragment.lessDuration);
                            intent.putExtra("LOKASI", absenDetailFragment.cabangName);
                            absenDetailFragment.startActivity(intent);

                            Intent result = new Intent();
                            result.putExtra("KODE", absenDetailFragment.attendanceKode);
                            // The caller receives the KODE of the submitted
                            // attendance.
                            absenDetailFragment.fragmentActivity.setResult(Activity.RESULT_OK, result);
                            absenDetailFragment.fragmentActivity.finish();
                            // finish() only schedules the activity's teardown, so the sound call
                            // still runs after it.
                            absenDetailFragment.playSuccessSound();

                        } else {
                            Toast.makeText(absenDetailFragment.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(absenDetailFragment.context, "error " + e, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning here skips the toast at the end, which only the two failure branches
                // prepare.
                return;
            } catch (JSONException e) {
                // This is reached when the whole reply is not a JSON array. The raw reply is
                // logged with the formatted stack trace before the parser's message is shown.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", resultJson, "HASIL 2");
                toastMakeText = Toast.makeText(absenDetailFragment.context, e.getMessage(), Toast.LENGTH_SHORT);
            }
        } else {
            // A null reply is treated as no connection and shown with LENGTH_LONG, unlike the
            // other toasts.
            toastMakeText = Toast.makeText(absenDetailFragment.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
        }

        // Both failure branches assign toastMakeText, so it is set whenever this line is reached.
        toastMakeText.show();
    }
}
