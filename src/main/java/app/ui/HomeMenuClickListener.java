/*
 * Routes a tap on ActHomeDiv's menu to a screen picked by the label of the tapped access entry.
 * Most entries start an activity with a KODELOAD extra, many of them the shared ActMainFragment.
 * The guide entry instead sends a request built with GETPANDUAN, and My Shift first checks the
 * local tbAKSES table to set ISVIEW. ActHomeDiv supplies the context, session, database helper,
 * access list and both launchers.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrolor.octa.myborneo.ActCreateShift;
import com.evrolor.octa.myborneo.ActHomeDiv;
import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.ActOKR;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.util.HashMap;

import app.util.MapUtil;
import app.net.HttpParams;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui2.MenuAdapter;

public final class HomeMenuClickListener implements MenuAdapter.OnMenuClickListener {
    public final ActHomeDiv host;

    public HomeMenuClickListener(ActHomeDiv actHomeDiv) {
        this.host = actHomeDiv;
    }

    /**
     * Dispatches on the lower-cased label of the tapped access entry. Only an exact match after
     * lower-casing opens a screen; anything else falls through to the "undefined" toast.
     */
    // Called by app.ui2.MenuAdapter on a row tap (its OnMenuClickListener declares no method).
    public final void onItemClick(int i) {
        Intent intent;
        ActHomeDiv actHomeDiv = this.host;
        // i must be a valid index into accessList and that entry's name must be non-null;
        // lower-casing uses the default locale.
        String lowerCase = actHomeDiv.accessList.get(i).name.toLowerCase();
        if (lowerCase.equals("buku panduan")) {
            String userId = actHomeDiv.session.getNik();
            LoadingDialog progressDialog = new LoadingDialog(actHomeDiv.context);
            progressDialog.message = "Mengambil Data...";
            HashMap params = HttpParams.prepare(progressDialog, false);
            MapUtil.putParams(params, "USERNAME", "AKSI", "GETPANDUAN");
            params.put("ID", userId);
            // The guide request goes to Server.mainUrl with session.getNik() as ID, and
            // PanduanResponseHandler receives the reply together with the loading dialog.
            String url = Server.mainUrl;
            new JsonHelper.CancellableRequestTask(url, params, new PanduanResponseHandler(actHomeDiv, progressDialog)).execute(new Void[0]);
        } else if (lowerCase.equals("okr")) {
            Intent intent2 = new Intent(actHomeDiv.context, ActOKR.class);
            // OKR gets the access level as KODEDIV and the company name as NAMADIV.
            intent2.putExtra("KODEDIV", actHomeDiv.accessLevel);
            intent2.putExtra("NAMADIV", actHomeDiv.companyName);
            actHomeDiv.startActivity(intent2);
        } else if (lowerCase.equals("my shift")) {
            Intent intent3 = new Intent(actHomeDiv.context, ActMainFragment.class);
            intent3.putExtra("KODELOAD", "SHIFT");
            SQLiteDatabase readableDatabase = actHomeDiv.dbHelper.getReadableDatabase();
            // Only whether a row exists matters: ISVIEW is false when tbAKSES holds a row named
            // exactly Buat Shift, and true otherwise.
            Cursor rawQuery = readableDatabase.rawQuery("SELECT NAME FROM tbAKSES WHERE NAME='Buat Shift'", null);
            boolean z = rawQuery.getCount() > 0;
            // The cursor and the database are closed before the activity starts, so the query
            // leaves no open handle.
            rawQuery.close();
            readableDatabase.close();
            intent3.putExtra("ISVIEW", !z);
            actHomeDiv.startActivity(intent3);
        } else {
            if (lowerCase.equals("my team")) {
                intent = new Intent(actHomeDiv.context, ActMainFragment.class);
                intent.putExtra("KODELOAD", "USERLIST");
            } else if (lowerCase.equals("buat shift")) {
                intent = new Intent(actHomeDiv.context, ActCreateShift.class);
                intent.putExtra("ISNEW", true);
            } else if (lowerCase.equals("meetings")) {
                intent = new Intent(actHomeDiv.context, ActMainFragment.class);
                intent.putExtra("KODELOAD", "LISTMEETING");
            } else if (lowerCase.equals("tukar shift")) {
                // Tukar Shift opens ListTabCuti, the class ListSelectListener opens for CUTI and
                // IZIN, with its own KODELOAD.
                intent = new Intent(actHomeDiv.context, ListTabCuti.class);
                intent.putExtra("KODELOAD", "TUKARSHIFT");
            } else if (lowerCase.equals("buat kpi")) {
                intent = new Intent(actHomeDiv.context, ActMainFragment.class);
                intent.putExtra("KODELOAD", "BUATKPI");
            } else if (lowerCase.equals("create news")) {
                // The news, activity and checklist branches launch through editLauncher or
                // noopLauncher and return early. For them the shared startActivity at the end
                // never runs.
                Intent intent5 = new Intent(actHomeDiv.context, ActMainFragment.class);
                // ISEDIT false with an empty KODE names no existing item.
                intent5.putExtra("ISEDIT", false);
                intent5.putExtra("KODE", "");
                intent5.putExtra("KODELOAD", "CRNEWS");
                // Goes through the host's editLauncher rather than startActivity, so any result
                // returns to the callback that launcher was registered with.
                actHomeDiv.editLauncher.launch(intent5);
                return;
            } else if (lowerCase.equals("my activity")) {
                Intent intent6 = new Intent(actHomeDiv.context, ActMainFragment.class);
                intent6.putExtra("KODELOAD", "WORKPLAN");
                // My Activity and Checklist both go through noopLauncher and differ only in
                // KODELOAD.
                actHomeDiv.noopLauncher.launch(intent6);
                return;
            } else if (lowerCase.equals("checklist")) {
                Intent intent7 = new Intent(actHomeDiv.context, ActMainFragment.class);
                intent7.putExtra("KODELOAD", "CHECKLIST");
                actHomeDiv.noopLauncher.launch(intent7);
                return;
            } else {
                // A label that differs by as little as an extra space ends up here.
                CommonUtils.showCustomShortToast(actHomeDiv.context, "This Feature Undefined! Coming Soon....");
                return;
            }
            // Reached only by the five branches above that assign intent.
            actHomeDiv.startActivity(intent);
        }
    }
}
