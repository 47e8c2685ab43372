/*
 * Handles the server reply for the branch step of the splash sync. It parses a JSON array and
 * turns rows flagged success 1 into BranchRecord entries through CommonUtils.parseOffice,
 * advancing the shared progress bar once per row. If any records were parsed, it replaces the
 * tbCBG table with them. The step is then counted on the shared counters. When attempt reaches
 * maxCount, the activity finishes with the totals.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.dialog.JsonHelper.CancellableRequestTask.ResultCallback;
import app.dialog.CommonUtils;
import app.model.BranchRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncResponseHandler implements ResultCallback {
    public final SplashFragment owner;
    /**
     * Supplied by the caller and appended to; this handler never clears it.
     */
    public final ArrayList items;
    public final long timestamp;

    public SyncResponseHandler(SplashFragment owner, ArrayList items, long timestamp) {
        this.owner = owner;
        this.items = items;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResult(String result) {
        // Holds the last row's flag when the loop ends, and 0 when no row was read. That value
        // alone decides which counter is raised below.
        int success = 0;
        SplashFragment owner = this.owner;
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                int itemCount = array.length();
                // This step uses midProgress as its share of the bar. For example, with
                // midProgress 30 and 6 rows, each row adds 5.
                double incrementStep = owner.midProgress / itemCount;
                for (int index = 0; index < (array.length()); index += 1) {
                    JSONObject obj = array.getJSONObject(index);
                    success = obj.getInt("success");
                    if (success == 1) {
                        BranchRecord branchRecord = CommonUtils.parseOffice(obj);
                        // parseOffice may return null for a row, and such rows are left out of the
                        // list.
                        if (branchRecord != null) {
                            items.add(branchRecord);
                        }
                    }
                    owner.progress += incrementStep;
                    int updatedProgress = (int) owner.progress;
                    owner.progressBar.setProgress(updatedProgress);
                    owner.percentText.setText(String.valueOf(updatedProgress) + "%");
                }
                // Old branches are deleted only when new ones arrived, so a failed or empty reply
                // keeps what is stored.
                if (items.size() > 0) {
                    SQLiteDatabase db = owner.helper.getWritableDatabase();
                    db.execSQL("DELETE FROM tbCBG");
                    db.close();
                    owner.helper.insertBranches(items);
                }
            } catch (JSONException jsonError) {
                SplashFragment.incrementLoaded(owner);
                jsonError.printStackTrace();
            }
        } else {
            SplashFragment.incrementLoaded(owner);
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }
        if (success == 1) {
            owner.counterA += 1;
        } else {
            owner.counterB += 1;
        }
        // attempt and maxCount are shared with the other sync handlers on this owner. The reply
        // that completes the last step is the one that ends the activity.
        owner.attempt += 1;
        if (owner.attempt >= owner.maxCount) {
            // The sync time is saved only when loadedCount is zero or less.
            if (owner.loadedCount <= 0) {
                owner.session.setLastSync(timestamp);
            }
            Intent intent = new Intent();
            intent.putExtra("SUCCESS", owner.counterA);
            intent.putExtra("FAILED", owner.counterB);
            intent.putExtra("FAILUR", owner.loadedCount);
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        }
    }
}
