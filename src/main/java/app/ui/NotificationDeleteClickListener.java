/*
 * Deletes the notification shown in NotificationDetailFragment from the local tbNotifikasi table
 * after a two-button confirmation. The click builds a MessageDialog, ConfirmDeleteListener handles
 * its buttons, and DismissOnCancelListener closes it on back press or outside tap. Only the
 * "POSITIF" status deletes the row; any other status just closes the dialog. After a delete, the
 * host activity finishes with RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import app.dialog.MessageDialog;

public final class NotificationDeleteClickListener implements View.OnClickListener {
    public final NotificationDetailFragment fragment;

    public NotificationDeleteClickListener(NotificationDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(fragment.context);
        dialog.title = "Konfirmasi Hapus ...";
        dialog.message = "Notifikasi akan dihapus, proses ini tidak dapat dibatalkan. Apakah Anda yakin?";
        dialog.setCancelable(true);
        dialog.positiveText = "Yakin";
        dialog.negativeText = "Batal";
        dialog.singleButton = false;

        // Because the dialog is cancelable, it can close without a button press; this listener
        // dismisses it in that case.
        dialog.setOnCancelListener(new DismissOnCancelListener(dialog));
        dialog.listener = new ConfirmDeleteListener(this, dialog);
        dialog.show();
    }

    public static final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

        public final MessageDialog dialog;

        public DismissOnCancelListener(MessageDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            dialog.dismiss();
        }
    }

    public static final class ConfirmDeleteListener implements MessageDialog.ButtonListener {
        public final NotificationDeleteClickListener deleteListener;
        public final MessageDialog dialog;

        public ConfirmDeleteListener(NotificationDeleteClickListener deleteListener, MessageDialog dialog) {
            this.deleteListener = deleteListener;
            this.dialog = dialog;
        }

        @Override
        public void onButton(String status) {
            if(status.equals("POSITIF")){
                NotificationDetailFragment fragment = deleteListener.fragment;
                SQLiteDatabase db = fragment.dbHelper.getWritableDatabase();
                // kode is bound as a string argument and matched against the kode column; if no
                // row matches, nothing is deleted and no error is raised.
                db.execSQL("DELETE FROM tbNotifikasi where kode=?", new Object[]{String.valueOf(fragment.kode)});
                // The database is closed right after the single statement, so each confirmation
                // opens its own writable connection.
                db.close();
                Toast.makeText(fragment.context, "Notifikasi Berhasil Di Hapus", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                Intent returnInt = new Intent();
                returnInt.putExtra("ACT", "DEL");
                // The calling screen gets RESULT_OK, and the detail screen closes because its
                // notification no longer exists.
                fragment.activity.setResult(Activity.RESULT_OK);
                fragment.activity.finish();
            }else{
                dialog.dismiss();
            }
        }
    }
}
