/*
 * Local SQLite store for branches, access entries, users and notifications, built on
 * SQLiteOpenHelper so the tables are created on first open and all dropped and rebuilt when the
 * schema version rises. The bulk loaders insert a whole list inside one transaction through a
 * precompiled positional INSERT, while the single-row inserts replace any row with the same
 * primary key. Readers map cursor rows back into model objects, by column position for users and
 * branches and by column name for notifications. The positional binds and reads depend on the
 * column order fixed in onCreate.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public final class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Writes every record in one transaction: either all rows land or, if any bind or execute
     * throws, endTransaction runs without the success mark and every row of this call is rolled
     * back. An empty list commits nothing. A branch whose code matches an existing KODE makes the
     * plain INSERT fail on the primary key and so rolls back the whole batch; insertBranch is the
     * path that overwrites.
     */
    public final void insertBranches(ArrayList<app.model.BranchRecord> branches) {
        SQLiteDatabase db = getWritableDatabase();
        // VALUES without a column list fills columns in table order, so the eleven placeholders
        // must follow the CREATE TABLE order in onCreate: bind 1 is KODE and bind 11 is FOTO.
        String sql = "INSERT INTO tbCBG VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            for (app.model.BranchRecord branch : branches) {
                // clearBindings resets the reused statement so no value from the previous record
                // carries over; bindString throws IllegalArgumentException on a null field, which
                // aborts the batch.
                statement.clearBindings();
                statement.bindString(1, branch.code);
                statement.bindString(2, branch.name);
                statement.bindString(3, branch.address);
                statement.bindString(4, branch.latitude);
                statement.bindString(5, branch.longitude);
                statement.bindString(6, branch.openTime);
                statement.bindString(7, branch.closeTime);
                statement.bindString(8, branch.divisionCode);
                statement.bindString(9, branch.divisionName);
                statement.bindString(10, branch.lastUpdate);
                statement.bindString(11, branch.photo);
                statement.execute();
            }

            db.setTransactionSuccessful();
        } finally {
            // Runs whether or not the loop threw, ending the transaction (committed only if marked
            // successful) and releasing the compiled statement.
            db.endTransaction();
            statement.close();
        }

    }

    /**
     * Same transactional pattern as insertBranches; tbAKSES has no primary key, so repeated ids
     * are stored as separate rows rather than rejected.
     */
    public final void insertAccess(ArrayList<app.model.AccessRecord> accessRecords) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "INSERT INTO tbAKSES VALUES(?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            for (app.model.AccessRecord access : accessRecords) {
                statement.clearBindings();

                statement.bindString(1, access.id);
                statement.bindString(2, access.name);
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    public final void insertUsers(ArrayList<app.model.ApprovalItem> users) {
        SQLiteDatabase db = getWritableDatabase();
        // The twenty placeholders map in order to the tbUSER columns, ID first and NAMACABANG
        // last; a duplicate ID violates the primary key and rolls back the batch.
        String sql = "INSERT INTO tbUSER VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            for (app.model.ApprovalItem user : users) {
                statement.clearBindings();
                statement.bindString(1, user.id);
                statement.bindString(2, user.name);
                statement.bindString(3, user.address);
                statement.bindString(4, user.phone);
                statement.bindString(5, user.email);
                statement.bindString(6, user.status);
                statement.bindString(7, user.birthDate);
                statement.bindString(8, user.religion);
                statement.bindString(9, user.division);
                statement.bindString(10, user.branch);
                statement.bindString(11, user.position);
                statement.bindString(12, user.levelId);
                statement.bindString(13, user.team);
                statement.bindString(14, user.joinDate);
                statement.bindString(15, user.isActive);
                statement.bindString(16, user.isShift);
                statement.bindString(17, user.city);
                statement.bindString(18, user.attendance);
                statement.bindString(19, user.divisionName);
                statement.bindString(20, user.branchName);
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }

    }

    /**
     * Reads every tbCBG row by column index, 0 = KODE through 10 = FOTO, matching the order
     * written by insertBranches; an empty table gives an empty list. The database is closed
     * afterwards, so the next getWritableDatabase call reopens it.
     */
    public final ArrayList<app.model.BranchRecord> getBranches() {
        String sql = "SELECT * FROM tbCBG";
        ArrayList<app.model.BranchRecord> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                app.model.BranchRecord record = new app.model.BranchRecord();
                record.code = cursor.getString(0);
                record.name = cursor.getString(1);
                record.address = cursor.getString(2);
                record.latitude = cursor.getString(3);
                record.longitude = cursor.getString(4);
                record.openTime = cursor.getString(5);
                record.closeTime = cursor.getString(6);
                record.divisionCode = cursor.getString(7);
                record.divisionName = cursor.getString(8);
                record.lastUpdate = cursor.getString(9);
                record.photo = cursor.getString(10);

                list.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns one page of at most 20 notifications, newest tanggal first, as a raw list of
     * NotifItem; offset 0 gives rows 1 to 20 and offset 40 gives rows 41 to 60. Columns are found
     * by name, so getColumnIndexOrThrow throws if one is missing.
     */
    public final ArrayList getNotifications(int offset) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = getWritableDatabase();
        String sql = "SELECT * FROM tbNotifikasi order by tanggal desc LIMIT 20 OFFSET " + offset;

        Cursor cursor = db.rawQuery("" + sql, null);
        if (cursor.moveToFirst()) {
            list = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    app.model.NotifItem item = new app.model.NotifItem();
                    item.code = cursor.getString(cursor.getColumnIndexOrThrow("kode"));
                    item.code = cursor.getString(cursor.getColumnIndexOrThrow("kode"));
                    item.judul = cursor.getString(cursor.getColumnIndexOrThrow("judul"));
                    item.isi = cursor.getString(cursor.getColumnIndexOrThrow("isi"));
                    item.jenis = cursor.getString(cursor.getColumnIndexOrThrow("jenis"));
                    item.refcode = cursor.getString(cursor.getColumnIndexOrThrow("refcode"));
                    item.tipetrx = cursor.getString(cursor.getColumnIndexOrThrow("tipetrx"));
                    item.gambar = cursor.getString(cursor.getColumnIndexOrThrow("gambar"));
                    // baca is stored as an integer flag; only the value 1 counts as read, so 0
                    // (the column default) and any other value leave read false.
                    item.read = cursor.getInt(cursor.getColumnIndexOrThrow("baca")) == 1;
                    item.date = cursor.getLong(cursor.getColumnIndexOrThrow("tanggal"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the users of one division whose shift flag is not OFF in any letter case; rows are
     * read by position, 0 = ID through 19 = NAMACABANG.
     */
    public final ArrayList<app.model.ApprovalItem> getUsersByDivision(String division) {

        // Rows with a NULL ISSHIFT are excluded too, because NULL != 'OFF' evaluates to NULL
        // rather than true.
        String sql = "SELECT * FROM tbUSER where DIVISI=? AND upper(ISSHIFT)!='OFF'";

        ArrayList<app.model.ApprovalItem> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null division into the text "null", which matches only a row
        // storing that text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(division)});
        if (cursor.moveToFirst()) {
            do {
                app.model.ApprovalItem item = new app.model.ApprovalItem();
                item.id = cursor.getString(0);
                item.name = cursor.getString(1);
                item.address = cursor.getString(2);
                item.phone = cursor.getString(3);
                item.email = cursor.getString(4);
                item.status = cursor.getString(5);
                item.birthDate = cursor.getString(6);
                item.religion = cursor.getString(7);
                item.division = cursor.getString(8);
                item.branch = cursor.getString(9);
                item.position = cursor.getString(10);
                item.levelId = cursor.getString(11);
                item.team = cursor.getString(12);
                item.joinDate = cursor.getString(13);
                item.isActive = cursor.getString(14);
                item.isShift = cursor.getString(15);
                item.city = cursor.getString(16);
                item.attendance = cursor.getString(17);
                item.divisionName = cursor.getString(18);
                item.branchName = cursor.getString(19);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Single-row upsert keyed by KODE: CONFLICT_REPLACE deletes any existing row with that code
     * and inserts this one, so every column is overwritten, with NULL where the record field is
     * null.
     */
    public final void insertBranch(app.model.BranchRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("KODE", record.code);
        values.put("NAMA", record.name);
        values.put("ALAMAT", record.address);
        values.put("LAT", record.latitude);
        values.put("LON", record.longitude);
        values.put("BUKA", record.openTime);
        values.put("TUTUP", record.closeTime);
        values.put("KDDIV", record.divisionCode);
        values.put("NAMADIV", record.divisionName);
        values.put("LUPD", record.lastUpdate);
        values.put("FOTO", record.photo);
        db.insertWithOnConflict("tbCBG", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Upsert into tbUSER keyed by ID with the same replace-on-conflict rule as insertBranch;
     * unlike insertUsers, null fields are accepted and stored as NULL.
     */
    public final void insertUser(app.model.ApprovalItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID", item.id);
        values.put("NAMA", item.name);
        values.put("ALAMAT", item.address);
        values.put("NOHP", item.phone);
        values.put("EMAIL", item.email);
        values.put("STATUS", item.status);
        values.put("TLAHIR", item.birthDate);
        values.put("AGAMA", item.religion);
        values.put("DIVISI", item.division);
        values.put("CABANG", item.branch);
        values.put("JABATAN", item.position);
        values.put("IDLEVEL", item.levelId);
        values.put("TIM", item.team);
        values.put("TJOIN", item.joinDate);
        values.put("ISACTIV", item.isActive);
        values.put("ISSHIFT", item.isShift);
        values.put("LKOTA", item.city);
        values.put("ABSEN", item.attendance);
        values.put("NAMADIV", item.divisionName);
        values.put("NAMACABANG", item.branchName);
        db.insertWithOnConflict("tbUSER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public AppDatabaseHelper(Context context) {
        // Schema version 4: opening a file created at a lower version runs onUpgrade, which
        // discards all stored rows.
        super(context, "myborneonew.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // tbNotifikasi has an INTEGER PRIMARY KEY and baca defaults to 0, so a notification
        // inserted without that column starts unread.
        db.execSQL("CREATE TABLE tbNotifikasi (kode INTEGER PRIMARY KEY, judul TEXT,isi TEXT, jenis TEXT,refcode TEXT,tipetrx TEXT,gambar TEXT,baca INTEGER DEFAULT 0,tanggal NUMERIC)");
        db.execSQL("CREATE TABLE tbUSER (ID TEXT PRIMARY KEY, NAMA TEXT,ALAMAT TEXT, NOHP TEXT,EMAIL TEXT,STATUS TEXT,TLAHIR TEXT,AGAMA TEXT,DIVISI TEXT,CABANG TEXT,JABATAN TEXT,IDLEVEL INTEGER,TIM TEXT,TJOIN TEXT,ISACTIV TEXT,ISSHIFT TEXT,LKOTA TEXT,ABSEN TEXT,NAMADIV TEXT,NAMACABANG TEXT)");
        db.execSQL("CREATE TABLE tbCBG (KODE TEXT PRIMARY KEY, NAMA TEXT,ALAMAT TEXT,LAT TEXT,LON TEXT,BUKA TEXT,TUTUP TEXT,KDDIV TEXT,NAMADIV TEXT,LUPD TEXT,FOTO TEXT)");
        db.execSQL("CREATE TABLE tbAKSES (ID TEXT, NAME TEXT)");
    }

    /**
     * Drops all four tables and recreates them through onCreate whatever the old and new version
     * numbers are, so local users, branches, access entries and notifications must be loaded again
     * afterwards.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbNotifikasi");
        db.execSQL("DROP TABLE IF EXISTS tbUSER");
        db.execSQL("DROP TABLE IF EXISTS tbCBG");
        db.execSQL("DROP TABLE IF EXISTS tbAKSES");
        onCreate(db);
    }





    /**
     * Empties tbNotifikasi but keeps the table, so getNotifications returns an empty list until
     * rows are added again.
     */
    public final void deleteAllNotifications() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM tbNotifikasi");
    }
}
