/*
 * Handles one sync reply on the splash screen, where several such replies are counted. Each
 * success==1 element is parsed into a branch record. That record replaces any stored row with the
 * same code and is appended to the shared results list. The progress bar and percentage text
 * advance by an equal share for every element. Each parsed reply raises the activity's counter,
 * and once the counter reaches the expected total the sync time is saved, first run is marked done
 * and ActLogin replaces the splash screen.
 */
package app.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.ActSplash;
import com.evrolor.octa.myborneo.R;

import app.model.BranchRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback handler for sync responses. Parses the result JSON array,
 * updates progress bar/text, replaces each record in the DB, adds it to the
 * results list, and transitions to ActLogin when the last response has been
 * processed.
 */
public final class SyncResultHandler implements JsonHelper.CancellableRequestTask.ResultCallback {

    private final ActSplash activity;
    private final ArrayList results;

    public SyncResultHandler(ActSplash activity, ArrayList results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public void onResult(String result) {
        ActSplash activity = this.activity;
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                ArrayList list = this.results;
                int total = array.length();
                // Each element moves the bar by an equal share of sizeMedium, including elements
                // that are not success==1. For example, with sizeMedium 100 and 4 elements each
                // adds 25, so the bar reads 25, 50, 75 and then 100.
                double step = activity.sizeMedium / total;
                int i = 0;
                while (i < array.length()) {
                    JSONObject data = array.getJSONObject(i);
                    if (data.getInt("success") == 1) {
                        BranchRecord branch = CommonUtils.parseOffice(data);
                        if (branch != null) {
                            SQLiteOpenHelper helper = activity.database;
                            String code = branch.code;
                            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                            // Deleting by KODE before the insert makes the insert act as a
                            // replace, so repeated syncs do not leave two rows for one branch.
                            writableDatabase.execSQL("DELETE FROM tbCBG where KODE=?", new Object[]{code});
                            writableDatabase.close();
                            activity.database.insertBranch(branch);
                            list.add(branch);
                        }
                    }
                    activity.progress += step;
                    // Progress accumulates unrounded in the activity and is truncated only for
                    // display, so 33.3 shows as 33%.
                    int ival = (int) activity.progress;
                    activity.progressBar.setProgress(ival);
                    activity.percentageText.setText(String.valueOf(ival) + "%");
                    i++;
                }
                // Only a reply that parsed without a JSONException reaches this point, so null or
                // unparsable replies leave the counter unchanged.
                activity.counter += 1;
                if (activity.counter >= activity.total) {
                    long time = CommonUtils.getCurrentDate().getTime();
                    activity.session.setLastSync(time);
                    activity.session.markFirstRunDone();
                    activity.startActivity(new Intent(activity.activity, ActLogin.class));
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CommonUtils.showCustomShortToast(activity.activity, "Tidak Ada Koneksi Internet.");
        }
    }
}
