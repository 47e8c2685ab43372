/*
 * Checks a later launch of ActSplash: a stored session and a LASTSYNC time are written to
 * preferences, the splash is run until it opens ActLogin, and the app's SQLite tables are then
 * read through AppDatabaseHelper. Expected counts come from stubs/server/seed.tsv, which seedRows
 * reads straight from disk.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dialog.AppDatabaseHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a later launch syncs users, branches and the role's menus into SQLite, then opens login. */
@RunWith(RobolectricTestRunner.class)
public class SplashSyncTest {

    /** Rows of one table of the stand-in's seed file whose text contains the filter. */
    private static long seedRows(String table, String filter) throws Exception {
        // Each section of the file is a line "[table]", then a header line, then rows up to the
        // first blank line; start skips the first two, so with "[branch]" at index 10 the rows
        // begin at index 12.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/seed.tsv"));
        int start = lines.indexOf("[" + table + "]") + 2;
        int end = start;
        while (end < lines.size() && !lines.get(end).isEmpty()) {
            end++;
        }
        // Counts rows containing the filter: "\t" counts every row, "SPV\t" only rows with SPV
        // followed by a tab.
        return lines.subList(start, end).stream().filter(l -> l.contains(filter)).count();
    }

    /**
     * Returns the first column of the first row as text, or null when there is none; the cursor is
     * closed on every path.
     */
    private static String one(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The last sync fell in the second in which the seed's branches were changed ({d-90} 08:00:00): they come again. */
    @Test
    public void laterLaunchStoresServerRowsThenOpensLogin() throws Exception {
        Application app = Device.setUp(true);
        // 08:00 local time ninety days ago; adding 500 ms keeps the stored LASTSYNC inside that
        // same second.
        long lastSync = java.time.LocalDate.now().minusDays(90).atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putString("NIK", "OM2001").putString("AKSES", "SPV").putString("DIV", "BMK")
                .putString("CBG", "SMD").putString("IDLEVEL", "11").putLong("LASTSYNC", lastSync + 500).commit();
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
        SQLiteDatabase db = new AppDatabaseHelper(app).getReadableDatabase();
        assertEquals(String.valueOf(seedRows("branch", "\t")), one(db, "SELECT COUNT(*) FROM tbCBG"));
        assertEquals("Sinar Mart Samarinda", one(db, "SELECT NAMA FROM tbCBG WHERE KODE=?", "SMD"));
        assertEquals(String.valueOf(seedRows("role_menu", "SPV\t")), one(db, "SELECT COUNT(*) FROM tbAKSES"));
        assertEquals("Budi Prasetyo", one(db, "SELECT NAMA FROM tbUSER WHERE ID=?", "ST3001"));
        // The splash's progress value must have passed 99 by the time it opens login.
        assertTrue(splash.progress > 99);
    }
}
