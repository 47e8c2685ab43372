/*
 * Handles one reply in the splash sync. Active users from the reply are collected into the given
 * list and, if any exist, replace the tbUSER table, with the progress bar advanced for each entry.
 * Each call counts as one attempt, and counterA or counterB records whether the last entry read
 * had success 1. When the attempt count reaches maxCount, the sync time is saved only if
 * loadedCount is 0 or less, and the activity finishes with the counts as extras.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.ApprovalItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final SplashFragment fragment;
    public final ArrayList users;
    /**
     * Stored as the last sync time only when the final attempt finds no failures counted.
     */
    public final long syncTime;

    public UploadResponseHandler(SplashFragment splashFragment, ArrayList users, long syncTime) {
        this.fragment = splashFragment;
        this.users = users;
        this.syncTime = syncTime;
    }

    @Override
    public final void onResult(String response) {
        // Stays 0 on a null reply or a parse failure, so those replies count toward counterB.
        int status = 0;
        boolean noFailures = false;
        SplashFragment splashFragment = this.fragment;
        if (response == null) {
            // incrementLoaded is called on both failure paths; the final step saves the sync time
            // only when loadedCount is 0 or less.
            SplashFragment.incrementLoaded(splashFragment);
            CommonUtils.showCustomShortToast(splashFragment.context, "Tidak Ada Koneksi Internet.");
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                int length = jsonArray.length();
                // progress share of each received entry
                double step = splashFragment.startProgress / length;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    status = jsonObject.getInt("success");
                    if (status == 1) {
                        ApprovalItem employee = CommonUtils.parseEmployee(jsonObject);
                        // Only parsed users whose isActive is "1" are kept; null parse results are
                        // dropped.
                        if (employee != null && employee.isActive.equals("1")) {
                            this.users.add(employee);
                        }
                    }
                    // The running total is kept as a double and truncated for display; for
                    // example, startProgress 50 spread over 10 entries adds 5 per entry.
                    int progress = (int) (splashFragment.progress += step);
                    splashFragment.progressBar.setProgress(progress);
                    splashFragment.percentText.setText(String.valueOf(progress) + "%");
                }
                // The table is wiped only when there are users to insert, so a reply with no
                // active users keeps the old rows.
                if (this.users.size() > 0) {
                    SQLiteDatabase writableDatabase = splashFragment.helper.getWritableDatabase();
                    writableDatabase.execSQL("DELETE FROM tbUSER");
                    // The handle is closed before insertUsers, so the delete and the insert are
                    // separate steps rather than one transaction.
                    writableDatabase.close();
                    splashFragment.helper.insertUsers(this.users);
                }
            } catch (JSONException e) {
                SplashFragment.incrementLoaded(splashFragment);
                e.printStackTrace();
                AsyncTask asyncTask = splashFragment.pendingTask;
                if (asyncTask != null) {
                    // A parse failure also cancels the pending task, if one is set.
                    asyncTask.cancel(true);
                }
            }
        }
        if (status == 1) {
            splashFragment.counterA++;
        } else {
            splashFragment.counterB++;
        }
        // attempt counts every reply, failed or not; for example, with maxCount 3 the third reply
        // finishes the activity.
        int doneCount = splashFragment.attempt + 1;
        splashFragment.attempt = doneCount;
        if (doneCount >= splashFragment.maxCount) {
            if (splashFragment.loadedCount <= 0) {
                noFailures = true;
            }
            if (noFailures) {
                splashFragment.session.setLastSync(this.syncTime);
            }
            Intent intent = new Intent();
            intent.putExtra("SUCCESS", splashFragment.counterA);
            intent.putExtra("FAILED", splashFragment.counterB);
            // "FAILUR" is the extra key exactly as spelled, and readers must use the same key.
            intent.putExtra("FAILUR", splashFragment.loadedCount);
            splashFragment.activity.setResult(Activity.RESULT_OK, intent);
            splashFragment.activity.finish();
        }
    }
}
