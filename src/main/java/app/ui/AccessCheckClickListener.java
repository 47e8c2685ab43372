/*
 * Gates a home-screen menu on local access data: a click counts the rows in the tbAKSES table and
 * either opens ActHomeDiv or shows a dismissible denial dialog.
 */
package app.ui;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.dialog.MessageDialog;
import com.evrolor.octa.myborneo.ActHomeDiv;

public final class AccessCheckClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public AccessCheckClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SQLiteDatabase db = owner.repository.getWritableDatabase();
        // queryNumEntries counts every row of the table, the same table SplashSyncCallback clears
        // before calling insertAccess. Any row at all grants entry, whatever its contents.
        int total = (int) DatabaseUtils.queryNumEntries(db, "tbAKSES");

        if (total > 0) {
            Intent i = new Intent(owner.context, ActHomeDiv.class);
            owner.startActivity(i);
        } else {
            MessageDialog dialog = new MessageDialog(owner.context);
            dialog.title = "Otoritas Gagal...";
            dialog.message = "Kamu tidak memiliki akses untuk ke menu ini. Hubungi bagian HRD untuk konfirmasi....";
            dialog.setCancelable(true);
            dialog.singleButton = true;
            dialog.neutralText = "Close";
            dialog.listener = new AccessDialogCallback(dialog);
            dialog.show();
        }
    }
}
