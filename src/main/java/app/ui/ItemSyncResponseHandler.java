/*
 * Handles the server reply for the access-record step of the splash sync. It parses a JSON array
 * and keeps rows flagged success 1 as AccessRecord entries, advancing the shared progress bar once
 * per row. If any records were parsed, it replaces the tbAKSES table with them. The step is then
 * counted on the owner's success or failure counters. When attempt reaches maxCount, the activity
 * finishes with the totals, and the sync time is saved only when loadedCount is zero or less.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.dialog.JsonHelper.CancellableRequestTask.ResultCallback;
import app.dialog.CommonUtils;
import app.model.AccessRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemSyncResponseHandler implements ResultCallback {
    public final SplashFragment owner;
    /**
     * Supplied by the caller; parsed records are appended to it and it is never cleared here.
     */
    public final ArrayList items;
    public final long timestamp;

    public ItemSyncResponseHandler(SplashFragment owner, ArrayList items, long timestamp) {
        this.owner = owner;
        this.items = items;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResult(String result) {
        // success ends up holding the flag of the last row read, so the step counts as a success
        // whenever the final row says 1. It stays 0 for a null reply or when no row was read.
        int success = 0;
        SplashFragment owner = this.owner;
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                int progressStep = array.length();
                // Each row adds an equal share of endProgress. For example, with endProgress 40
                // and 8 rows, each row adds 5.
                double incrementStep = owner.endProgress / progressStep;
                for (int index = 0; index < (array.length()); index += 1) {
                    AccessRecord item;
                    JSONObject obj = array.getJSONObject(index);
                    success = obj.getInt("success");
                    if (success == 1) {
                        item = new AccessRecord();
                        // getString throws when ID or NAME is missing. That row is logged and
                        // dropped, and the loop goes on.
                        try {
                            item.id = obj.getString("ID");
                            item.name = obj.getString("NAME");
                        } catch (Exception e) {
                            e.printStackTrace();
                            item = null;
                        }
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    owner.progress += incrementStep;
                    // The running total is cut to an int for both the bar and the label. A total
                    // of 12.9 shows as 12%.
                    int updatedProgress = (int) owner.progress;
                    owner.progressBar.setProgress(updatedProgress);
                    owner.percentText.setText(String.valueOf(updatedProgress) + "%");
                }
                // The table is cleared only when at least one record arrived, so an empty or
                // all-failed reply keeps the existing rows.
                if (items.size() > 0) {
                    SQLiteDatabase db = owner.helper.getWritableDatabase();
                    db.execSQL("DELETE FROM tbAKSES");
                    db.close();
                    owner.helper.insertAccess(items);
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
        // attempt is shared with the other sync handlers that use this owner. Whichever reply
        // brings it to maxCount closes the screen.
        owner.attempt += 1;
        if (owner.attempt >= owner.maxCount) {
            if (owner.loadedCount <= 0) {
                owner.session.setLastSync(timestamp);
            }
            Intent intent = new Intent();
            intent.putExtra("SUCCESS", owner.counterA);
            intent.putExtra("FAILED", owner.counterB);
            // loadedCount goes out under the FAILUR key, next to the success and failure counters.
            intent.putExtra("FAILUR", owner.loadedCount);
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        }
    }
}
