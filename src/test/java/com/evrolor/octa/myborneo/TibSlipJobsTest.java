/*
 * Covers the TIB balance screen (job 30) and the pay slip screens (job 31), each opened by a
 * button on the home screen. loggedIn writes the session preferences directly, and expected values
 * come from stubs/server/seed.tsv through seed(), which turns {dN} date cells into dates relative
 * to today. ListTabTib is run with the Choreographer paused and advanced by frames(), one frame at
 * a time; the pause is global, so the @After method lifts it again.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TibDetailSheet;
import app.evaluation.TabTibFragment;
import app.ui.HomeFragment;
import app.ui.SlipListFragment;

import com.evrolor.octa.myborneo.listtab.ListTabTib;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** TIB balance (job 30) and pay slips (job 31). */
@RunWith(RobolectricTestRunner.class)
public class TibSlipJobsTest {

    /** The session LoginTask leaves for the seeded staff ST3001 (Budi Prasetyo, BMK / SMD). */
    static Application loggedIn() throws Exception {
        // The session is written directly instead of logging in; commit writes synchronously, so
        // activities built right after read these values.
        Application app = Device.setUp(true);
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putBoolean("AUTOUPDATE", false).putString("NIK", "ST3001").putString("NAMA", "Budi Prasetyo")
                .putString("DIV", "BMK").putString("CBG", "SMD").putString("IDLEVEL", "20")
                .putString("TIM", "KASIR").putBoolean("GOREVIEW", false).putString("AKSES", "STF")
                .putString("JABATAN", "Staff Kasir").putString("ISSHIFT", "ON")
                .putString("NAMACABANG", "Sinar Mart Samarinda").putString("NAMAPT", "Sinar Mart Kaltim")
                .putBoolean("BIOPRESENSI", false).putString("FOTO", "ST3001.jpg").putInt("VERSIBGSV", 2).commit();
        return app;
    }

    @After
    public void framesAsRobolectricRunsThem() {
        // The pause set by job 30 holds beyond the test, so it is lifted here before
        // Device.settle.
        ShadowChoreographer.setPaused(false);
        Device.settle();
    }

    static HomeFragment home(Application app) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        // Starts made by MainActivity itself are cleared, so the next getNextStartedActivity
        // returns the one the tapped button starts.
        shadowOf(app).clearNextStartedActivities();
        return main.homeFragment;
    }

    /** Rows of one seed table (cells split), with {dN} resolved to a date. */
    static List<String[]> seed(String table) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/seed.tsv"));
        List<String[]> rows = new ArrayList<>();
        // Same section layout as in SplashSyncTest: skip "[table]" and the header, read up to the
        // first blank line.
        for (int i = lines.indexOf("[" + table + "]") + 2; i < lines.size() && !lines.get(i).isEmpty(); i++) {
            // The limit -1 keeps trailing empty cells, so column indices still match the header.
            String[] cells = lines.get(i).split("\t", -1);
            for (int c = 0; c < cells.length; c++) {
                // A cell such as "{d-3} 08:00:00" has its number read between index 2 and '}'
                // (here -3); that many days are added to today and the text after '}' is kept.
                if (cells[c].matches("\\{d-?\\d+}.*")) {
                    int n = Integer.parseInt(cells[c].substring(2, cells[c].indexOf('}')));
                    cells[c] = LocalDate.now().plusDays(n) + cells[c].substring(cells[c].indexOf('}') + 1);
                }
            }
            rows.add(cells);
        }
        return rows;
    }

    private static long tibRows(String nik, String jenis) throws Exception {
        String from = LocalDate.now().withDayOfYear(1).toString();
        // Column 1 is the NIK, 4 the type and 2 the date; the dates are ISO strings, so comparing
        // them as text against January 1 of this year orders them as dates.
        return seed("tib").stream().filter(r -> r[1].equals(nik) && r[4].equals(jenis)
                && r[2].compareTo(from) >= 0).count();
    }

    /**
     * ListTabTib's offset listener restyles the tabs on every layout, which asks for the next layout: as on a
     * device, frames come one vsync at a time (Robolectric would otherwise run them all in one idle).
     */
    static void frames(BooleanSupplier done) {
        // Each pass moves the main looper's clock on by 17 ms, about one 60 Hz frame, and sleeps
        // 10 ms of real time; after 15 s of wall clock it returns without failing, leaving the
        // caller's assertions to report. An interrupt sets the flag again and stops the loop.
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static TabTibFragment tab(ListTabTib tib, int position) {
        tib.viewPager.setCurrentItem(position, false);
        // The page fragment is found by the tag "f" plus its position; the second wait lasts until
        // ListTabTib.isBusy is false and the tab has rows.
        frames(() -> tib.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        TabTibFragment f = (TabTibFragment) tib.getSupportFragmentManager().findFragmentByTag("f" + position);
        frames(() -> !ListTabTib.isBusy && f.recycler.getAdapter().getItemCount() > 0);
        return f;
    }

    @Test
    public void job30TibTotalsTabsAndDetail() throws Exception {
        Application app = loggedIn();
        home(app).tibButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ListTabTib.class.getName(), next.getComponent().getClassName());
        // Paused before the activity is built, so its first layouts already run one frame at a
        // time.
        ShadowChoreographer.setPaused(true);
        ListTabTib tib = Robolectric.buildActivity(ListTabTib.class, next).setup().visible().get();
        frames(() -> tib.balanceText.getText().length() > 0);
        // ST3001: investment 1.000.000 + 250.000 - 200.000, profit 37.500.
        assertEquals("Rp 1.087.500", tib.balanceText.getText().toString());
        assertEquals("Rp 1.050.000 + Rp 37.500", tib.profitText.getText().toString());

        TabTibFragment kredit = tab(tib, 0);
        assertEquals(tibRows("ST3001", "KREDIT"), kredit.recycler.getAdapter().getItemCount());
        TabTibFragment debit = tab(tib, 1);
        assertEquals(tibRows("ST3001", "DEBIT"), debit.recycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, debit.recycler.getVisibility());

        frames(() -> debit.recycler.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = debit.recycler.findViewHolderForAdapterPosition(0);
        // The row amount uses comma grouping, unlike the dot grouping of the balance above.
        assertEquals("Rp 200,000", ((TextView) row.itemView.findViewById(R.id.itemtotal)).getText().toString());
        row.itemView.findViewById(R.id.bgitemtib).performClick();
        frames(() -> tib.getSupportFragmentManager().findFragmentByTag("TIB") != null);
        TibDetailSheet sheet = (TibDetailSheet) tib.getSupportFragmentManager().findFragmentByTag("TIB");
        assertEquals("TIB004", sheet.kodeText.getText().toString());
        assertEquals("Penarikan sebagian", sheet.ketText.getText().toString());
        assertEquals("Rp 200,000", sheet.nominalText.getText().toString());
        sheet.dismiss();

        // An end date before the withdrawal leaves the Debit tab empty, though it is picked while the
        // reply to an earlier pick (today, with the withdrawal) is still to come.
        debit.txtTgl2.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalDate to = LocalDate.now().minusDays(4);
        debit.txtTgl2.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(() -> debit.emptyImage.getVisibility() == View.VISIBLE);
        assertEquals(0, debit.recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, debit.recycler.getVisibility());
        // The picked date is also kept in ISO form in txtTgl2_yyyy_MM_dd.
        assertEquals(to.toString(), debit.txtTgl2_yyyy_MM_dd);
    }

    @Test
    public void job31SlipListDetailSaveAndShare() throws Exception {
        Application app = loggedIn();
        home(app).slipButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("SLIP", next.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, next).setup().visible().get();
        SlipListFragment list = (SlipListFragment) host.getSupportFragmentManager().findFragmentByTag("SLIP");
        Device.waitFor(() -> list.recyclerView.getAdapter() != null);
        List<String[]> slips = seed("slip");
        // Only ST3001's slips are kept, sorted descending by column 2, the order the list is
        // expected to show.
        slips.removeIf(r -> !r[1].equals("ST3001"));
        slips.sort((a, b) -> b[2].compareTo(a[2]));
        assertEquals(slips.size(), list.recyclerView.getAdapter().getItemCount());
        Device.waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The first row's code (column 0) matches the first slip after sorting, and a slip not yet
        // opened shows the status NEW.
        assertEquals(slips.get(0)[0], ((TextView) row.findViewById(R.id.txtKode)).getText().toString());
        assertEquals("NEW", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
        row.findViewById(R.id.selectme).performClick();

        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActDetailSlip.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("ST3001", detailIntent.getStringExtra("ID"));
        ActDetailSlip detail = Robolectric.buildActivity(ActDetailSlip.class, detailIntent).setup().visible().get();
        Device.waitFor(() -> detail.referenceText.getText().toString().endsWith(slips.get(0)[0]));
        // The header is the line just after "[slip]"; its column names give the indices of GAPOK,
        // TOTALPOT and TOTAL in a row.
        String[] cols = Files.readAllLines(Paths.get("stubs/server/seed.tsv")).get(
                Files.readAllLines(Paths.get("stubs/server/seed.tsv")).indexOf("[slip]") + 1).split("\t");
        List<String> head = java.util.Arrays.asList(cols);
        assertEquals("Ref : " + slips.get(0)[0], detail.referenceText.getText().toString());
        assertEquals("BUDI PRASETYO", detail.fullNameText.getText().toString());
        assertEquals(slips.get(0)[head.indexOf("GAPOK")], detail.basicSalaryText.getText().toString());
        assertEquals(slips.get(0)[head.indexOf("TOTALPOT")], detail.totalDeductionsText.getText().toString());
        assertEquals(slips.get(0)[head.indexOf("TOTAL")], detail.totalText.getText().toString());

        // Save: the card image goes to DCIM/MyEvrolor and a notification tells of it.
        detail.downloadButton.performClick();
        // The saved card is looked for in DCIM/MyEvrolor, and exactly one file there is expected
        // after a single save.
        java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "MyEvrolor").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("MYBORNEO_ST3001") && saved[0].length() > 0);
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        // Exactly one notification is posted for the saved image.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Share: a chooser around ACTION_SEND with the slip image.
        detail.shareButton.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
