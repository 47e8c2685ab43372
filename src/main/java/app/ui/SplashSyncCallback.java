/*
 * One of the splash-screen sync steps counted by splash.counter. It downloads access records,
 * advances the shared progress bar for each element, replaces the local tbAKSES table when any
 * record parsed, and moves to the login screen once counter reaches total. The counter is shared
 * with SyncCallback, so whichever step brings it to total saves the sync time and navigates.
 */
package app.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.ActSplash;
import com.evrolor.octa.myborneo.R;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.AccessRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashSyncCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ActSplash splash;
    public final ArrayList items;

    public SplashSyncCallback(ActSplash splash, ArrayList items) {
        this.splash = splash;
        this.items = items;
    }

    @Override
    public void onResult(String jsonString) {
        if (jsonString != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonString);
                // This step's share of the bar is spread evenly over the elements; for example, a
                // share of 20 over 4 elements advances progress by 5 each.
                double step = splash.sizeSmall / jsonarr.length();

                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);
                    if (c.getInt("success") == 1) {
                        AccessRecord record = new AccessRecord();
                        // A missing ID or NAME drops only that record, not the whole reply.
                        try {
                            record.id = c.getString("ID");
                            record.name = c.getString("NAME");
                        } catch (Exception e) {
                            e.printStackTrace();
                            record = null;
                        }

                        if (record != null) {
                            items.add(record);
                        }
                    }

                    splash.progress += step;
                    int progressiibar = (int) splash.progress;
                    splash.progressBar.setProgress(progressiibar);
                    splash.percentageText.setText(String.valueOf(progressiibar) + "%");
                }

                // The table is wiped and refilled only when at least one record parsed, so an
                // empty or fully failed reply keeps the old access rows.
                if (items.size() > 0) {
                    SQLiteDatabase db = splash.database.getWritableDatabase();
                    db.execSQL("DELETE FROM tbAKSES");
                    db.close();
                    splash.database.insertAccess(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            CommonUtils.showCustomShortToast(splash.activity, "Tidak Ada Koneksi Internet.");
        }

        // counter advances on every path here, including no connection and bad JSON, so a failed
        // access step still counts toward total.
        splash.counter++;
        if (splash.counter >= splash.total) {
            long currentTime = CommonUtils.getCurrentDate().getTime();
            splash.session.setLastSync(currentTime);
            splash.session.save();

            splash.startActivity(new Intent(splash.activity, ActLogin.class));
            splash.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
            splash.finish();
        }
    }
}
