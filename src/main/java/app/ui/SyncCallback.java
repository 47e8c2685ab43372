/*
 * Splash-screen sync step for user records. Each successful, parseable element deletes that user's
 * tbUSER row, reinserts it only if active and collects it into items, while the shared progress
 * bar advances. After a successful parse it increments the splash counter and, once total is
 * reached, saves the syncTime given at construction and opens the login screen.
 */
package app.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.ActSplash;
import com.evrolor.octa.myborneo.R;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.ApprovalItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ActSplash owner;
    public final ArrayList items;
    public final long syncTime;

    public SyncCallback(ActSplash owner, ArrayList items, long syncTime) {
        this.owner = owner;
        this.items = items;
        this.syncTime = syncTime;
    }

    @Override
    public void onResult(String jsonString) {
        if (jsonString != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonString);
                int size = jsonarr.length();
                // Uses the same even split as the access step but with sizeLarge; for example,
                // sizeLarge 60 over 12 elements adds 5 per element.
                double step = owner.sizeLarge / size;

                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);

                    if (c.getInt("success") == 1) {
                        ApprovalItem applicant = CommonUtils.parseEmployee(c);
                        if (applicant != null) {
                            SQLiteOpenHelper helper = owner.database;
                            String userId = applicant.id;
                            SQLiteDatabase db = helper.getWritableDatabase();
                            // Because the row is deleted first, an inactive user ends up removed
                            // from the local table; only rows whose isActive equals 1 are
                            // reinserted.
                            db.execSQL("DELETE FROM tbUSER where ID=?", new Object[]{userId});
                            db.close();

                            if (applicant.isActive.equals("1")) {
                                owner.database.insertUser(applicant);
                                items.add(applicant);
                            }
                        }
                    }

                    owner.progress += step;
                    int totalProgress = (int) owner.progress;
                    owner.progressBar.setProgress(totalProgress);
                    owner.percentageText.setText(String.valueOf(totalProgress) + "%");
                }

                // Unlike SplashSyncCallback, counter advances only after the parse succeeds. Bad
                // JSON or a null reply leaves it unchanged, so a failure here cannot complete the
                // splash.
                owner.counter++;
                if (owner.counter >= owner.total) {
                    owner.session.setLastSync(syncTime);
                    owner.session.save();

                    owner.startActivity(new Intent(owner.activity, ActLogin.class));
                    owner.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
                    owner.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On bad JSON, the splash's current task is cancelled if one is set.
                AsyncTask task = owner.currentTask;
                if (task != null) {
                    task.cancel(true);
                }
            }
        } else {
            CommonUtils.showCustomShortToast(owner.activity, "Tidak Ada Koneksi Internet.");
        }
    }
}
