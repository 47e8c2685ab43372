/*
 * Guards and confirms the clearing of every stored notification. A click on an empty list only
 * shows a toast. Otherwise it builds a two-button confirmation dialog, and on the positive result
 * its button callback cancels the shown notifications, deletes all rows of tbNotifikasi, reloads
 * the fragment's list and confirms with a toast.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;

import app.dialog.CommonUtils;
import app.dialog.MessageDialog;

/**
 * Clear button. Short-circuits with a toast on an empty list and asks for
 * confirmation before wiping; "Yakin" clears notifications + DB and reloads.
 */
public final class NotifClearClickListener implements android.view.View.OnClickListener {

    public final NotificationFragment fragment;

    public NotifClearClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(android.view.View v) {
        NotificationFragment f = fragment;
        // Emptiness is decided by the adapter's item count, so the database is not queried at this
        // point.
        if (f.adapter.itemCount() == 0) {
            android.widget.Toast.makeText(f.context, "Notifikasi kosong", android.widget.Toast.LENGTH_LONG).show();
            return;
        }
        final MessageDialog dialog = new MessageDialog(f.context);
        dialog.title = "Konfirmasi Hapus Item...";
        dialog.message = "Seluruh notifikasi akan dihapus, proses ini tidak dapat dibatalkan. Apakah Anda yakin?";
        dialog.setCancelable(true);
        dialog.positiveText = "Yakin";
        dialog.negativeText = "Batal";
        dialog.singleButton = false;
        dialog.setOnCancelListener(new DismissOnCancelListener(dialog));
        final NotificationFragment f2 = f;
        // Every button press ends by dismissing the dialog, but only the "POSITIF" result changes
        // data, so "Batal" just closes it.
        dialog.listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String result) {
                if (result.equals("POSITIF")) {
                    f2.cancelNotifications();
                    SQLiteDatabase writableDatabase = f2.dbHelper.getWritableDatabase();
                    // With no WHERE clause every stored notification row is removed, and the
                    // connection is closed before the list is reloaded.
                    writableDatabase.execSQL("DELETE FROM tbNotifikasi");
                    writableDatabase.close();
                    NotificationFragment.reloadNotifications(f2);
                    CommonUtils.showCustomShortToast(f2.context, "Notifikasi Berhasil Di Hapus");
                }
                dialog.dismiss();
            }
        };
        dialog.show();
    }
}
