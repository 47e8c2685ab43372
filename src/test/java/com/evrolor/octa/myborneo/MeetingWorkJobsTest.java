/*
 * Robolectric tests drive the meeting and work-plan screens, then read the server back with their
 * own form POSTs to check what each screen stored. Each test writes session prefs for a seeded
 * user, starts ActMainFragment with a KODELOAD extra and finds the shown fragment under the same
 * string as its tag. The test then clicks views and hands back activity results for the scanner
 * and the cropper. It compares the screen with GETMEET or GETWP replies. FileProvider's static
 * cache is cleared before each test and Device.settle runs after each one.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import app.dialog.MessageDialog;
import app.dialog.ReportDetailDialog;
import app.dialog.ReportWorkSheet;
import app.dialog.WorkDetailDialog;
import app.dialog.WorkSheet;
import app.model.MeetingItem;
import app.model.WorkItem;
import app.ui.WorkFragment;

import com.canhub.cropper.CropImage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.FileOutputStream;
import java.time.LocalDate;
import app.ui.HistoryFragment;
import app.ui.HomeFragment;
import app.ui.MeetingListFragment;
import app.ui.MeetingDetailFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/** Meetings (jobs 44, 45) and work plans (jobs 46, 47, 48). */
@RunWith(RobolectricTestRunner.class)
public class MeetingWorkJobsTest {

    /**
     * Runs after every test, passed or failed, so the next test starts only after Device.settle.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /** Each test has new app folders; FileProvider keeps the roots of the first in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // getDeclaredField reaches FileProvider's private static map of roots by name; if the
        // field is absent it throws NoSuchFieldException and every test fails here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must be allowed before get(null) can read the static
        // value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The session prefs LoginTask leaves for a seeded user. */
    static Application login(String nik, String nama, String div, String cbg, String level, String tim, String akses) throws Exception {
        // The prefs are written after Device.setUp(true), on the Application it returns.
        Application app = Device.setUp(true);
        // commit() writes synchronously, so the session keys and the false first-launch flag are
        // stored before the caller builds an activity that reads MY_SETTINGS.
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putString("NIK", nik).putString("NAMA", nama).putString("DIV", div).putString("CBG", cbg)
                .putString("IDLEVEL", level).putString("TIM", tim).putString("AKSES", akses).commit();
        return app;
    }

    static Application budi() throws Exception {
        // ST3001 is the ID whose meetings and plans the tests read back with GETMEET and GETWP.
        return login("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
    }

    static ActMainFragment host(Intent in) {
        // setup() takes the activity through create, start, resume and visible, so its fragment is
        // attached when this returns.
        return Robolectric.buildActivity(ActMainFragment.class, in).setup().get();
    }

    static Intent kode(Application app, String kodeLoad) {
        // KODELOAD picks the fragment that ActMainFragment shows, and the helpers look that
        // fragment up by the same string, for example "LISTMEETING".
        return new Intent(app, ActMainFragment.class).putExtra("KODELOAD", kodeLoad);
    }

    /** A form POST of our own to the stand-in, to read back what a job stored. */
    static JSONArray post(String url, String... kv) throws Exception {
        // USERNAME always goes first, and each later pair is appended after '&'. Only values are
        // URL-encoded, not keys; post(url, "AKSI", "GETMEET", "ID", "ST3001") sends
        // USERNAME=…&AKSI=GETMEET&ID=ST3001.
        StringBuilder body = new StringBuilder("USERNAME=" + URLEncoder.encode(Server.GETUSNA(), "UTF-8"));
        // kv is read in key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException at
        // kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST rather than a GET.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // For an HTTP error status getInputStream throws, so the test fails here instead of
        // parsing an error page.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        // The reply must be a JSON array; any other body makes the constructor throw
        // JSONException.
        return new JSONArray(buf.toString("UTF-8"));
    }

    /** The row of a reply whose key holds the value. */
    static JSONObject row(JSONArray rows, String key, String value) throws Exception {
        // The scan returns the first match, so with duplicate values the earlier row wins; a null
        // value throws NullPointerException.
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
        // The failure message carries the whole reply, so a failing test shows what the server did
        // return.
        throw new AssertionError(key + "=" + value + " not in " + rows);
    }

    static MeetingItem invitation(Application app, String kode) {
        // The MeetingItem is taken from the loaded list, the same object a tap on a list row would
        // pass as DATA.
        ActMainFragment list = host(kode(app, "LISTMEETING"));
        HistoryFragment f = (HistoryFragment) list.getSupportFragmentManager().findFragmentByTag("LISTMEETING");
        Device.waitFor(() -> f.meetingAdapter != null);
        // get() throws NoSuchElementException if the code is not among the user's invitations.
        return f.meetingItems.stream().filter(m -> m.code.equals(kode)).findFirst().get();
    }

    static MeetingDetailFragment meeting(Application app, String kode) {
        // Two activities are built: the list, to obtain the invitation, and the detail host that
        // receives it.
        ActMainFragment act = host(kode(app, "DTMEETING").putExtra("DATA", invitation(app, kode)));
        return (MeetingDetailFragment) act.getSupportFragmentManager().findFragmentByTag("DTMEETING");
    }

    static String hadir(String kode, String nik) throws Exception {
        // The JENIS ALL reply for the user is searched for the meeting's KODE; the tests expect
        // HADIR to read "ON" after attending and "OFF" otherwise.
        return row(post(Server.getMeetingUrl, "AKSI", "GETMEET", "ID", nik, "JENIS", "ALL"), "KODE", kode).getString("HADIR");
    }

    /** Job 44: Home's card counts the open invitations and leads to the list; a row opens its detail. */
    @Test
    public void homeCardAndListShowInvitations() throws Exception {
        Application app = budi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.homeFragment;
        // The card becomes visible only after the open-meeting count has loaded, so the title is
        // checked after this wait.
        Device.waitFor(() -> home.meetingLayout.getVisibility() == View.VISIBLE);
        // The first row of the JENIS INFO reply holds the count in JUMLAH, and the title must be
        // that number followed by " Jadwal Meeting Aktif".
        String open = post(Server.getMeetingUrl, "AKSI", "GETMEET", "ID", "ST3001", "JENIS", "INFO").getJSONObject(0).getString("JUMLAH");
        assertEquals(open + " Jadwal Meeting Aktif", home.titleText.getText().toString());
        home.meetingCard.performClick();
        // The click's intent is only recorded, not launched; the test hosts it itself below.
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals("LISTMEETING", in.getStringExtra("KODELOAD"));

        ActMainFragment act = host(in);
        HistoryFragment f = (HistoryFragment) act.getSupportFragmentManager().findFragmentByTag("LISTMEETING");
        Device.waitFor(() -> f.meetingAdapter != null);
        RecyclerView list = f.recyclerView;
        // The measure and layout calls make the RecyclerView bind its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        JSONArray seeded = post(Server.getMeetingUrl, "AKSI", "GETMEET", "ID", "ST3001", "JENIS", "ALL");
        // The list must hold exactly the JENIS ALL rows, and its first item must match the first
        // row, so server order is kept.
        assertEquals(seeded.length(), list.getAdapter().getItemCount());
        assertEquals(seeded.getJSONObject(0).getString("KODE"), f.meetingItems.get(0).code);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("DTMEETING", next.getStringExtra("KODELOAD"));
        // The detail intent carries the tapped MeetingItem as a Serializable DATA extra.
        assertEquals(seeded.getJSONObject(0).getString("KODE"), ((MeetingItem) next.getSerializableExtra("DATA")).code);
    }

    /** Job 45: the code the scanner hands back is sent with HADIR and the stand-in records the attendance. */
    @Test
    public void scannedCodeRecordsAttendance() throws Exception {
        Application app = budi();
        MeetingDetailFragment d = meeting(app, "MT001");
        // This is MT001's state for ST3001 before any scan: not attended, and the button offers
        // the scan.
        assertEquals("Unverified", d.attendanceView.getText().toString());
        assertEquals("Absen", d.actionButton.getText().toString());
        d.actionButton.performClick();
        Activity act = d.getActivity();
        // The button starts ActScanQR for a result; receiveResult then returns the scanned text
        // under "result", as the scanner would.
        Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ActScanQR.class.getName(), scan.getComponent().getClassName());
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QRMT001"));
        // The attendance is updated asynchronously, so the test waits for the label before
        // checking the server's HADIR.
        Device.waitFor(() -> "Verified".equals(d.attendanceView.getText().toString()));
        assertEquals("Verified", d.attendanceView.getText().toString());
        assertEquals("ON", hadir("MT001", "ST3001"));
    }

    /** Job 45: a code of another meeting is refused and nothing is recorded. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        Application app = budi();
        MeetingDetailFragment d = meeting(app, "MT001");
        d.actionButton.performClick();
        Activity act = d.getActivity();
        Intent scan = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QRXX999"));
        // The toast is the sign that the wrong code was handled; only after it can the test check
        // that the screen and the server are unchanged.
        Device.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unverified", d.attendanceView.getText().toString());
        assertEquals("OFF", hadir("MT001", "ST3001"));
    }

    /** Job 45: joining an online meeting records the attendance and opens its link. */
    @Test
    public void onlineMeetingJoinOpensLink() throws Exception {
        Application app = budi();
        MeetingDetailFragment d = meeting(app, "MT004");
        // MT004 shows "Join Sekarang" instead of a scan button, and the click alone records
        // attendance.
        assertEquals("Join Sekarang", d.actionButton.getText().toString());
        d.actionButton.performClick();
        Device.waitFor(() -> "Verified".equals(d.attendanceView.getText().toString()));
        // Joining starts an ACTION_VIEW intent whose data is the meeting's link, checked against
        // the expected string below.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://portal.example/faq.html", view.getDataString());
        assertEquals("ON", hadir("MT004", "ST3001"));
    }

    static String day(int n) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form that GETWP takes as TGL1 and TGL2;
        // day(0) is today on the JVM clock and day(7) is a week later.
        return LocalDate.now().plusDays(n).toString();
    }

    static byte[] get(String url) throws Exception {
        // A plain GET that returns the raw bytes; the tests use it to check that an uploaded photo
        // exists and is longer than 100 bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        return buf.toByteArray();
    }

    static WorkFragment workPlan(Application app) {
        ActMainFragment act = host(kode(app, "WORKPLAN"));
        WorkFragment f = (WorkFragment) act.getSupportFragmentManager().findFragmentByTag("WORKPLAN");
        // A non-null adapter marks the end of the first plan load.
        Device.waitFor(() -> f.workAdapter != null);
        return f;
    }

    /** The bound row of the work list at a position. */
    static View workRow(WorkFragment f, int pos) {
        RecyclerView list = f.workRecycler;
        // The scroll comes first so the target row lies inside the laid-out area; a row outside it
        // gives null, and .itemView then throws.
        list.scrollToPosition(pos);
        // Exact specs of 480 by 20000 px let a long list lay out many rows in one pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int position(WorkFragment f, java.util.function.Predicate<WorkItem> which) {
        // The first row that matches wins, and AssertionError is thrown when no row matches.
        for (int i = 0; i < f.workItems.size(); i++) {
            if (which.test(f.workItems.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The crop screen's answer: a picture file of the given colour. */
    static Intent cropResult(Application app, int color) throws Exception {
        // A solid 500x300 picture is saved as JPEG at quality 90. The colour in the file name
        // keeps the red and the blue results from overwriting each other.
        Bitmap bmp = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(app.getCacheDir(), "crop" + color + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.fromFile(file);
        // The result goes under the extra that CropImage reads back. The same file URI is given
        // for both URI arguments, with no error, and both rectangles cover the whole 500x300
        // picture.
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[8], new Rect(0, 0, 500, 300), 0, new Rect(0, 0, 500, 300), 1));
    }

    static <T extends Fragment> T shown(ActMainFragment act, String tag) {
        // The wait ends once a fragment with the tag is attached; because of erasure, a fragment
        // of the wrong type fails with ClassCastException at the caller's assignment, not here.
        Device.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag(tag) != null);
        @SuppressWarnings("unchecked")
        T f = (T) act.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    /** Job 46: the list shows the user's plans by date; a day's "+" adds a plan with times and a photo (CREATEWP). */
    @Test
    public void planListAndCreateWithPhoto() throws Exception {
        Application app = budi();
        WorkFragment f = workPlan(app);
        // TGL1 day(0) to TGL2 day(7) covers 8 days. The list has one header row per day plus one
        // row per plan, so 5 seeded plans give 13 items.
        JSONArray seeded = post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", day(0), "TGL2", day(7));
        assertEquals(8 + seeded.length(), f.workItems.size());
        // The row after tomorrow's header is that day's first plan, which the test matches to the
        // reply's second row.
        int tomorrow = position(f, w -> w.isHeader && w.date.equals(day(1)));
        assertEquals(seeded.getJSONObject(1).getString("JUDUL"), f.workItems.get(tomorrow + 1).title);

        // On a day header, txtTime is the "+" that adds a plan for that day; it shows for the
        // user's own plans.
        View plus = workRow(f, tomorrow).findViewById(R.id.txtTime);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        ActMainFragment act = (ActMainFragment) f.getActivity();
        WorkSheet sheet = shown(act, "CREATEACT");
        sheet.titleInput.setText("Pasang label harga");
        sheet.descInput.setText("Label harga promo baru");
        sheet.photoView.performClick();
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, cropResult(app, Color.RED));
        // photoChanged must be set by the crop result before saving, or no photo would be sent
        // with the plan.
        assertTrue(sheet.photoChanged);
        sheet.saveButton.performClick();
        // The new title shows up in the list only after the save has finished and the list has
        // reloaded.
        Device.waitFor(() -> f.workItems.stream().anyMatch(w -> "Pasang label harga".equals(w.title)));

        // Reading tomorrow alone proves the plan was stored with status W and a MULAI starting
        // with that date and a space, and that its FOTOB file can be fetched under "work/".
        JSONObject stored = row(post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", day(1), "TGL2", day(1)), "JUDUL", "Pasang label harga");
        assertEquals("Label harga promo baru", stored.getString("DESK"));
        assertEquals("W", stored.getString("STATUS"));
        assertTrue(stored.getString("MULAI").startsWith(day(1) + " "));
        assertTrue(get(Server.fileManUrl + "work/" + stored.getString("FOTOB")).length > 100);
        // A turn of the device while the sheet shows rebuilds the list without it.
        workRow(f, tomorrow).findViewById(R.id.txtTime).performClick();
        shown(act, "CREATEACT");
        assertEquals(null, Device.turn(act).getSupportFragmentManager().findFragmentByTag("CREATEACT"));
    }

    /** Job 46: a future plan's detail edits it (CREATEWP) and deletes it (DELWP). */
    @Test
    public void planEditAndDelete() throws Exception {
        Application app = budi();
        WorkFragment f = workPlan(app);
        ActMainFragment act = (ActMainFragment) f.getActivity();
        // A plan for tomorrow is chosen because the detail must offer editing, which the test
        // checks through editButton's visibility.
        int pos = position(f, w -> !w.isHeader && w.date.equals(day(1)));
        String idw = f.workItems.get(pos).idw;
        workRow(f, pos).findViewById(R.id.btnPilihWork).performClick();
        WorkDetailDialog detail = (WorkDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, detail.editButton.getVisibility());
        detail.editButton.performClick();
        // Editing shows the sheet under "ADDPARAM", whereas creating uses "CREATEACT".
        WorkSheet sheet = shown(act, "ADDPARAM");
        sheet.titleInput.setText("Cek tanggal kedaluwarsa susu");
        sheet.saveButton.performClick();
        // The same position holds the new title, so the edit replaces the row in place and the
        // list length stays the same.
        Device.waitFor(() -> "Cek tanggal kedaluwarsa susu".equals(f.workItems.get(pos).title));
        JSONArray rows = post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", day(1), "TGL2", day(1));
        // The row is found by IDW, which proves the existing plan was changed rather than a new
        // one added.
        assertEquals("Cek tanggal kedaluwarsa susu", row(rows, "IDW", idw).getString("JUDUL"));

        workRow(f, pos).findViewById(R.id.btnPilihWork).performClick();
        detail = (WorkDetailDialog) ShadowDialog.getLatestDialog();
        detail.deleteButton.performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        confirm.positiveButton.performClick();
        int before = f.workItems.size();
        // The list must lose exactly one row after the confirm button is pressed.
        Device.waitFor(() -> f.workItems.size() == before - 1);
        rows = post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", day(1), "TGL2", day(1));
        // An empty day comes back with a first row whose success is 0, so this holds only when the
        // deleted plan was tomorrow's only one.
        assertEquals(rows.toString(), 0, rows.getJSONObject(0).getInt("success"));
    }

    /** Job 47: today's plan is reported with status, progress, remark and photo; its author views and edits the report. */
    @Test
    public void reportProgressThenViewAndEdit() throws Exception {
        Application app = budi();
        WorkFragment f = workPlan(app);
        ActMainFragment act = (ActMainFragment) f.getActivity();
        // Today's plan is chosen because the detail's report button must be visible, which the
        // test checks.
        int pos = position(f, w -> !w.isHeader && w.date.equals(day(0)));
        String idw = f.workItems.get(pos).idw;
        workRow(f, pos).findViewById(R.id.btnPilihWork).performClick();
        WorkDetailDialog detail = (WorkDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, detail.reportButton.getVisibility());
        detail.reportButton.performClick();
        ReportWorkSheet sheet = shown(act, "RPT");
        sheet.statusView.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Process", sheet.statusView.getText().toString());
        // The slider value 60 must come back as PROGRESS 60, the remark as KET, and the report
        // photo under FOTOA rather than the creation photo's FOTOB.
        sheet.progressSlider.setValue(60);
        sheet.remarkInput.setText("Separuh display selesai");
        sheet.photoView.performClick();
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, cropResult(app, Color.BLUE));
        sheet.saveButton.performClick();
        // The sheet being detached is the sign that the save request has finished.
        Device.waitFor(() -> !sheet.isAdded());
        JSONObject stored = row(post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", day(0), "TGL2", day(0)), "IDW", idw);
        assertEquals("O", stored.getString("STATUS"));
        assertEquals(60, stored.getInt("PROGRESS"));
        assertEquals("Separuh display selesai", stored.getString("KET"));
        assertTrue(get(Server.fileManUrl + "work/" + stored.getString("FOTOA")).length > 100);

        workRow(f, pos).findViewById(R.id.btnPilihWork).performClick();
        ((WorkDetailDialog) ShadowDialog.getLatestDialog()).reportButton.performClick();
        ReportDetailDialog view = (ReportDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("Process", view.statusView.getText().toString());
        assertEquals(View.VISIBLE, view.editButton.getVisibility());
        view.editButton.performClick();
        // The wait ends when a different "RPT" fragment is attached, so the assertions below read
        // the new edit sheet, not the old sheet still held in `sheet`.
        Device.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("RPT") != sheet);
        ReportWorkSheet edit = shown(act, "RPT");
        // The edit sheet starts from the stored remark.
        assertEquals("Separuh display selesai", edit.remarkInput.getText().toString());
        edit.remarkInput.setText("Display selesai semua");
        edit.saveButton.performClick();
        // The list item's note changes only after the edited report is saved.
        Device.waitFor(() -> "Display selesai semua".equals(f.workItems.get(pos).note));
        stored = row(post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", day(0), "TGL2", day(0)), "IDW", idw);
        assertEquals("Display selesai semua", stored.getString("KET"));
    }

    /**
     * A depth-first search returns true at the first TextView whose whole text equals the given
     * string.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Job 48: "Buat" opens the week's timetable with the user's plans; a cell opens WorkSheet for that day and hour. */
    @Test
    public void timetableShowsWeekAndCellCreatesPlan() throws Exception {
        Application app = budi();
        WorkFragment f = workPlan(app);
        // "Buat" starts ActMainFragment for a result with KODELOAD TIMETABLE; the test hosts that
        // intent itself.
        f.createButton.performClick();
        Intent in = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("TIMETABLE", in.getStringExtra("KODELOAD"));
        ActMainFragment act = host(in);
        MeetingListFragment t = (MeetingListFragment) act.getSupportFragmentManager().findFragmentByTag("TIMETABLE");
        // Both details and more than two events must be loaded before the week is compared.
        Device.waitFor(() -> t.details != null && t.events.size() > 2);
        // The timetable's own startDate and endDate give the GETWP range, so the server reply and
        // the screen cover the same week.
        JSONArray week = post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", t.startDate, "TGL2", t.endDate);
        assertEquals(week.length(), t.details.size());
        for (int i = 0; i < week.length(); i++) {
            assertTrue(shows(t.timeTable, week.getJSONObject(i).getString("JUDUL")));
        }

        ViewGroup body = (ViewGroup) t.timeTable.getChildAt(1);
        // In the timetable's second child, child 1 + 6 is the day column that the saved plan dates
        // to endDate; its child 13 is the 13:00 cell.
        ViewGroup sunday = (ViewGroup) body.getChildAt(1 + 6);
        sunday.getChildAt(13).performClick();
        WorkSheet sheet = shown(act, "CREATEACT");
        assertEquals("13:00", sheet.fromText.getText().toString());
        sheet.titleInput.setText("Briefing mingguan");
        sheet.descInput.setText("Briefing tim kasir");
        sheet.saveButton.performClick();
        Device.waitFor(() -> t.details.stream().anyMatch(w -> "Briefing mingguan".equals(w.title)));
        JSONObject stored = row(post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3001", "TGL1", t.endDate, "TGL2", t.endDate), "JUDUL", "Briefing mingguan");
        // A cell gives a one-hour plan: 13:00:00 to 14:00:00 on that day.
        assertEquals(t.endDate + " 13:00:00", stored.getString("MULAI"));
        assertEquals(t.endDate + " 14:00:00", stored.getString("AKHIR"));
    }

    /** Job 46: a manager picks an employee and sees that employee's plans, without the days' "+" (only one's own plans are added to). */
    @Test
    public void managerPicksEmployeePlans() throws Exception {
        // This user, with level 11 and access SPV, can pick an employee from the filter list.
        Application app = login("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
        WorkFragment f = workPlan(app);
        // Before anyone is picked, the user sees their own plans, so the first header's "+" shows.
        assertEquals(View.VISIBLE, workRow(f, 0).findViewById(R.id.txtTime).getVisibility());
        Device.waitFor(() -> !f.userList.isEmpty());
        f.filterButton.performClick();
        androidx.appcompat.app.AlertDialog pick = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView users = pick.findViewById(R.id.recycuser);
        // The loop finds ST3002's index in userList and throws IndexOutOfBoundsException if it is
        // absent; it assumes the dialog rows follow the same order.
        int rina = 0;
        while (!f.userList.get(rina).id.equals("ST3002")) {
            rina++;
        }
        // The wait below compares identity, so it ends only when the fragment assigns a new list
        // object.
        java.util.List<WorkItem> before = f.workItems;
        // ChecklistJobsTest.bound supplies the user row at that index, whose pilihUser view is
        // clicked.
        ChecklistJobsTest.bound(users, rina).findViewById(R.id.pilihUser).performClick();
        Device.waitFor(() -> f.workItems != before);
        JSONArray plans = post(Server.workplanUrl, "AKSI", "GETWP", "ID", "ST3002", "TGL1", day(0), "TGL2", day(7));
        assertEquals("ST3002", f.userId);
        // The same rule of 8 headers plus one row per plan holds for the picked employee's plans
        // over day(0) to day(7).
        assertEquals(8 + plans.length(), f.workItems.size());
        assertEquals(plans.getJSONObject(0).getString("IDW"), f.workItems.get(position(f, w -> !w.isHeader)).idw);
        // While another employee's plans are shown, the header "+" is gone.
        assertEquals(View.GONE, workRow(f, 0).findViewById(R.id.txtTime).getVisibility());
    }
}
