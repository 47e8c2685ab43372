/*
 * Answers the clear-notifications confirm dialog. On the POSITIF button it deletes every row of
 * tbNotifikasi and sends a local INFO broadcast with masuk set to true and an empty kode. Any
 * button dismisses the dialog.
 */
package app.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.dialog.MessageDialog;

public final class NotificationResultHandler implements MessageDialog.ButtonListener {
    public final NotifClearClickListener holder;
    public final MessageDialog dialog;

    public NotificationResultHandler(NotifClearClickListener holder, MessageDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String tag) {
        if (tag.equals("POSITIF")) {
            NotifClearClickListener holder = this.holder;
            SQLiteDatabase db = holder.fragment.dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM tbNotifikasi");
            db.close();
            // The delete runs before the broadcast, so receivers that reload notifications see the
            // emptied table.
            Intent intent = new Intent("INFO");
            intent.putExtra("masuk", true);
            intent.putExtra("kode", "");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(holder.fragment.context).sendBroadcast(intent);
        }
        // Outside the if, so the dialog closes for every button tag.
        dialog.dismiss();
    }
}
