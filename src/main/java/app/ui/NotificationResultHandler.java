package app.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.dialog.MessageDialog;

public final class NotificationResultHandler implements MessageDialog.ButtonListener {
    public final ResultHolder holder;
    public final MessageDialog dialog;

    public NotificationResultHandler(ResultHolder holder, MessageDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String tag) {
        // Only "POSITIF" deletes every stored notification and passes on an "INFO" intent with an
        // empty "kode". Every button dismisses the dialog.
        if (tag.equals("POSITIF")) {
            ResultHolder holder = this.holder;
            SQLiteDatabase db = holder.owner.dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM tbNotifikasi");
            db.close();
            Intent intent = new Intent("INFO");
            intent.putExtra("masuk", true);
            intent.putExtra("kode", "");
            y1.a_2.a(holder.owner.context).b(intent);
        }
        dialog.dismiss();
    }
}
