/*
 * Drives the checklist screens under Robolectric against the test server, then checks what they
 * show against the server's own replies to the same actions (GETCL, CEKCL, GETKTGCL, GETCLIDKTG).
 * Each test logs in a user through MeetingWorkJobsTest helpers and opens the CHECKLIST list or the
 * CRCEKLIST visit screen in an ActMainFragment host. It then clicks through widgets and dialogs,
 * using bound to lay out one list row so its buttons can be reached. Device.waitFor runs the main
 * looper until the app's background loads land, and tests that start a visit call synced first so
 * the splash sync fills the tables that screen reads. Device.settle after each test keeps late
 * replies out of the next one.
 */
package com.evrolor.octa.myborneo;

import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.day;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.host;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.kode;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.login;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.post;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CheckTarget;
import android.graphics.Color;

import app.dialog.CeklistSheet;
import app.dialog.MessageDialog;
import app.ui.ApprovalFragment;
import app.ui.CategoryScoreFragment;
import app.ui.CheckListFragment;

import com.evrolor.octa.myborneo.data.Server;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checklists (jobs 49, 50, 51, 52). */
@RunWith(RobolectricTestRunner.class)
public class ChecklistJobsTest {

    /**
     * Runs after every test so network tasks still in flight finish on this test's main looper and
     * do not land in the next test's start.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /**
     * Borrows the setup step from MeetingWorkJobsTest through a throwaway instance, so both test
     * classes run the same preparation before each test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        new MeetingWorkJobsTest().forgetFileProviderRoots();
    }

    /**
     * Logs in the supervisor account OM2001 through MeetingWorkJobsTest.login; tests that browse
     * the list as a manager start here.
     */
    static Application siti() throws Exception {
        return login("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
    }

    /**
     * kode builds the launch intent for the CHECKLIST code, host starts it, and the fragment is
     * found by the same tag. The adapter is set only after the list load returns, so callers may
     * read checkListItems only after this wait.
     */
    static CheckListFragment checklists(Application app) {
        ActMainFragment act = host(kode(app, "CHECKLIST"));
        CheckListFragment f = (CheckListFragment) act.getSupportFragmentManager().findFragmentByTag("CHECKLIST");
        Device.waitFor(() -> f.adapter != null);
        return f;
    }

    /**
     * The list is forced to 480 by 20000 px so that the row at pos is laid out and bound; in a
     * shorter layout, rows past the bottom have no holder and itemView would be read from null.
     */
    static View bound(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Picks a start date in the range's picker and searches again. */
    static void searchFrom(CheckListFragment f, LocalDate from) {
        // Snapshots the current adapter object; waitFor(before::changed) below treats any new
        // adapter object as the sign that the search reply has arrived.
        ChecklistAdapterWait before = new ChecklistAdapterWait(f);
        f.startDateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based while LocalDate's run 1 to 12, so March (3) is passed
        // as 2.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback run so startDate holds the picked day before the search
        // button reads it.
        shadowOf(Looper.getMainLooper()).idle();
        f.searchButton.performClick();
        Device.waitFor(before::changed);
    }

    /**
     * Holds the fragment and the adapter it had when this was built; changed() compares by
     * reference, so it turns true once the fragment points at any other adapter object, and a
     * reload that reused the same object would not count.
     */
    static final class ChecklistAdapterWait {
        final CheckListFragment f;
        final Object adapter;

        ChecklistAdapterWait(CheckListFragment f) {
            this.f = f;
            this.adapter = f.adapter;
        }

        boolean changed() {
            return f.adapter != adapter;
        }
    }

    /**
     * Checklist ids in display order with header rows skipped, so only real checklist rows are
     * compared with the server.
     */
    static List<String> ids(CheckListFragment f) {
        return f.checkListItems.stream().filter(c -> !c.header).map(c -> c.checklistId).collect(Collectors.toList());
    }

    /**
     * Screen order and server order need not match, so tests compare sorted copies; duplicates
     * still count, since nothing is deduplicated.
     */
    static List<String> sorted(List<String> ids) {
        return ids.stream().sorted().collect(Collectors.toList());
    }

    /**
     * Keeps the IDCL of rows whose success is 1; a reply made only of a failure row therefore
     * yields an empty list rather than a bogus id.
     */
    static List<String> seeded(JSONArray rows) throws Exception {
        List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("success") == 1) {
                ids.add(rows.getJSONObject(i).getString("IDCL"));
            }
        }
        return ids;
    }

    /** Job 49: a manager's date range lists her checklists; picking an employee lists his; a row opens CRCEKLIST. */
    @Test
    public void browseByDateRangeAndEmployee() throws Exception {
        Application app = siti();
        CheckListFragment f = checklists(app);
        // The server query below asks for day(-10) to day(7), so the equality checks hold only if
        // the screen searches that same span.
        searchFrom(f, LocalDate.now().minusDays(10));
        assertEquals(day(-10), f.startDate);
        List<String> mine = seeded(post(Server.tugasUrl, "AKSI", "GETCL", "JENIS", "ID", "ID", "OM2001", "TGL1", day(-10), "TGL2", day(7)));
        // Two seeded checklists in the range; the count keeps the test from passing with both
        // sides empty.
        assertEquals(2, mine.size());
        assertEquals(sorted(mine), sorted(ids(f)));

        // The user list loads separately from the checklists, so the picker is opened only once it
        // has entries.
        Device.waitFor(() -> !f.userList.isEmpty());
        ChecklistAdapterWait before = new ChecklistAdapterWait(f);
        f.userPickerButton.performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView users = pick.findViewById(R.id.recycuser);
        // Index of ST3001 in userList, taken to match the picker's row order; the loop throws
        // IndexOutOfBounds if that user is absent.
        int budi = 0;
        while (!f.userList.get(budi).id.equals("ST3001")) {
            budi++;
        }
        bound(users, budi).findViewById(R.id.pilihUser).performClick();
        Device.waitFor(before::changed);
        assertEquals(sorted(seeded(post(Server.tugasUrl, "AKSI", "GETCL", "JENIS", "ID", "ID", "ST3001", "TGL1", day(-10), "TGL2", day(7)))), sorted(ids(f)));

        // First non-header row, since only checklist rows have a checklist id to open.
        int pos = 0;
        while (f.checkListItems.get(pos).header) {
            pos++;
        }
        bound(f.recyclerView, pos).findViewById(R.id.btnPilihCeklis).performClick();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("CRCEKLIST", open.getStringExtra("KODELOAD"));
        // A row opened from this browse list carries VIEWCODE 3, whereas approverSetsItemStatus
        // expects 2 for a checklist the user approves.
        assertEquals(3, open.getIntExtra("VIEWCODE", 0));
        assertEquals(f.checkListItems.get(pos).checklistId, ((CheckTarget) open.getSerializableExtra("MODEL")).checklistId);
    }

    /**
     * Point used as the SMD branch position in the check-in tests. One degree of latitude is about
     * 111 km, so an offset of 0.0001 is about 11 m and 0.0045 is about 500 m.
     */
    static final double SMD_LAT = -0.5022;
    static final double SMD_LON = 117.1536;

    /** A later launch's splash sync fills the branch and user tables the visit screen reads. */
    static void synced(Application app) {
        // Running the splash performs its sync; its next activity start marks the end, and
        // clearing the recorded starts lets later checks see only the screen under test.
        Robolectric.buildActivity(ActSplash.class).setup();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
    }

    /** The GPS fix the device reports. */
    static void at(Application app, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // A current timestamp and 5 m accuracy make a fresh, precise fix, which simulateLocation
        // hands to the app's registered location listeners.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** "TAMBAH" on today's row: CEKCL decides between the open visit and a new one, in CRCEKLIST. */
    static ApprovalFragment visit(Application app) {
        CheckListFragment f = checklists(app);
        // Position 0 is taken as today's row, the one with the TAMBAH button.
        bound(f.recyclerView, 0).findViewById(R.id.txtTambah).performClick();
        // The CEKCL call runs in the background before the next screen is started, so the start is
        // awaited rather than read at once.
        Device.waitFor(() -> shadowOf(f.getActivity()).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("CRCEKLIST", open.getStringExtra("KODELOAD"));
        // The started intent is replayed into a new host, which is how these tests follow an
        // activity start under Robolectric.
        ActMainFragment act = host(open);
        return (ApprovalFragment) act.getSupportFragmentManager().findFragmentByTag("CRCEKLIST");
    }

    /**
     * Clicks a scan button, checks it launched ActScanQR for a result, and feeds back RESULT_OK
     * with the extra "result" set to code, as if the camera had read it.
     */
    static void scan(ApprovalFragment a, View button, String code) {
        button.performClick();
        Intent scanner = shadowOf(a.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ActScanQR.class.getName(), scanner.getComponent().getClassName());
        shadowOf(a.getActivity()).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** Picks the branch, then scans its QR at the given fix. */
    static void checkIn(Application app, ApprovalFragment a, double lat, double lon) {
        // The fix is delivered and awaited first, so the branch pick and the scan run with a
        // latitude set on the fragment.
        at(app, lat, lon);
        Device.waitFor(() -> a.latitude != null);
        a.btnBranch.performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        int smd = 0;
        // Finds SMD by code in branchItems, taken to match the dialog's row order; throws
        // IndexOutOfBounds if the branch is missing.
        while (!a.branchItems.get(smd).code.equals("SMD")) {
            smd++;
        }
        bound(pick.findViewById(R.id.recycuser), smd).findViewById(R.id.pilihUser).performClick();
        assertEquals("SMD", a.selectedBranch.code);
        scan(a, a.btnCheckIn, "SMD");
    }

    /**
     * CEKCL reports the user's open visit; row 0 with success 0 means none is open.
     */
    static JSONArray open(String nik) throws Exception {
        return post(Server.tugasUrl, "AKSI", "CEKCL", "ID", nik);
    }

    /** Job 50: within 25 m of the branch the scanned QR starts the visit (CRCL) with its timer and categories; it can be cancelled (DELCL). */
    @Test
    public void branchVisitStartsWithinRadiusAndCanBeDeleted() throws Exception {
        Application app = MeetingWorkJobsTest.budi();
        synced(app);
        ApprovalFragment a = visit(app);
        // 0.0001 degree of latitude is about 11 m from the branch, inside the 25 m radius.
        checkIn(app, a, SMD_LAT + 0.0001, SMD_LON);
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        // Confirming sends the start; the category list appears only after the reply, hence the
        // wait on checklistAdapter.
        confirm.positiveButton.performClick();
        Device.waitFor(() -> a.checklistAdapter != null);
        assertTrue(a.timerRunning);
        assertEquals(View.VISIBLE, a.btnCheckOut.getVisibility());
        JSONObject started = open("ST3001").getJSONObject(0);
        assertEquals(a.target.checklistId, started.getString("IDCL"));
        assertEquals("SMD", started.getString("ONCBG"));
        // The number of categories on screen must equal the number the server lists for the new
        // checklist.
        assertEquals(post(Server.tugasUrl, "AKSI", "GETKTGCL", "IDCL", a.target.checklistId).length(), a.checklistItems.size());

        a.btnCancel.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Device.waitFor(() -> a.getActivity().isFinishing());
        assertTrue(a.getActivity().isFinishing());
        // After DELCL the user has no open visit left.
        assertEquals(0, open("ST3001").getJSONObject(0).getInt("success"));
    }

    /** Job 50: a fix 500 m from the branch is refused before anything is sent. */
    @Test
    public void checkInFarFromBranchIsRefused() throws Exception {
        Application app = MeetingWorkJobsTest.budi();
        synced(app);
        ApprovalFragment a = visit(app);
        // 0.0045 degree of latitude is about 500 m, which is why the refusal text starts with that
        // distance.
        checkIn(app, a, SMD_LAT + 0.0045, SMD_LON);
        MessageDialog refused = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Diluar Radius...", refused.title);
        assertTrue(refused.message.startsWith("Lokasi Anda masih 500"));
        // Nothing was created: CEKCL still reports no open visit for this user.
        assertEquals(0, open("ST3001").getJSONObject(0).getInt("success"));
    }

    /** Job 50: the open visit, all items answered, gets an approver (UPDAPRCL) and is closed by a second scan (UPDSTSCL). */
    @Test
    public void openVisitGetsApproverAndCloses() throws Exception {
        // This user is seeded with an open visit whose items are all answered, so visit() lands on
        // it instead of starting a new one.
        Application app = login("ST3002", "Rina Lestari", "BMK", "SMD", "20", "GUDANG", "STF");
        synced(app);
        ApprovalFragment a = visit(app);
        Device.waitFor(() -> a.checklistAdapter != null);
        String idcl = a.target.checklistId;
        assertTrue(a.timerRunning);

        a.btnApproval.performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        int siti = 0;
        // Index of OM2001 in users, taken to match the dialog's rows.
        while (!a.users.get(siti).id.equals("OM2001")) {
            siti++;
        }
        bound(pick.findViewById(R.id.recycuser), siti).findViewById(R.id.pilihUser).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Device.waitFor(() -> "OM2001".equals(a.target.approvalId));
        // The approver is checked on the server as well as on the screen.
        assertEquals("OM2001", open("ST3002").getJSONObject(0).getString("IDAPR"));

        // Check-out is made at the branch point itself, zero distance away.
        at(app, SMD_LAT, SMD_LON);
        Device.waitFor(() -> a.latitude != null);
        a.btnCheckOut.performClick();
        // The scanner is started only after background work, so its start is awaited before the
        // scanned code is delivered.
        Device.waitFor(() -> shadowOf(a.getActivity()).peekNextStartedActivityForResult() != null);
        Intent scanner = shadowOf(a.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(a.getActivity()).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "SMD"));
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Device.waitFor(() -> a.getActivity().isFinishing());
        // Reads today's GETCL rows for the user and picks the one for this visit by IDCL.
        JSONObject closed = row(post(Server.tugasUrl, "AKSI", "GETCL", "JENIS", "ID", "ID", "ST3002", "TGL1", day(0), "TGL2", day(0)), "IDCL", idcl);
        // The closed visit has status U and a non-empty CEKOUT value.
        assertEquals("U", closed.getString("STATUS"));
        assertTrue(!closed.getString("CEKOUT").isEmpty());
    }

    /** A category of the visit opens CRTGSPAR with its items. */
    static CategoryScoreFragment category(ApprovalFragment a, int pos) {
        // Clicks the category row and follows the CRTGSPAR start into a new host, then waits for
        // the items adapter to be set.
        bound(a.recycCategory, pos).findViewById(R.id.pilihKtg).performClick();
        Intent in = shadowOf(a.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("CRTGSPAR", in.getStringExtra("KODELOAD"));
        ActMainFragment act = host(in);
        CategoryScoreFragment c = (CategoryScoreFragment) act.getSupportFragmentManager().findFragmentByTag("CRTGSPAR");
        Device.waitFor(() -> c.parAdapter != null);
        return c;
    }

    static CeklistSheet item(CategoryScoreFragment c, int pos) {
        // The sheet is shown as a fragment tagged CEKLIST on the category's host; the wait covers
        // the transaction committing on the looper.
        bound(c.parRecycler, pos).findViewById(R.id.pilihPar).performClick();
        ActMainFragment act = (ActMainFragment) c.getActivity();
        Device.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("CEKLIST") != null);
        return (CeklistSheet) act.getSupportFragmentManager().findFragmentByTag("CEKLIST");
    }

    static void submit(CeklistSheet sheet) {
        sheet.submitButton.performClick();
        // The sheet removes itself once the save is done, so a sheet still added after the wait
        // means the save did not go through.
        Device.waitFor(() -> !sheet.isAdded());
        assertTrue(!sheet.isAdded());
    }

    static JSONObject detail(String idcl, String idktg, String idpar) throws Exception {
        // The row for one item (IDPAR) among a category's details from GETCLIDKTG.
        return row(post(Server.tugasUrl, "AKSI", "GETCLIDKTG", "IDCL", idcl, "IDKTG", idktg), "IDPAR", idpar);
    }

    /** Job 51: the items of a category are answered (yes/no with photo, 3 and 5 levels, percent slider) with UPDCEKLIST; the scores follow. */
    @Test
    public void itemsAreAnsweredAndScored() throws Exception {
        Application app = login("ST4001", "Dewi Anggraini", "BCM", "BJM", "20", "SALES", "STF");
        synced(app);
        ApprovalFragment a = visit(app);
        Device.waitFor(() -> a.checklistAdapter != null);
        String idcl = a.target.checklistId;

        CategoryScoreFragment kebersihan = category(a, 0);
        // In this seed the first category row is KTG01.
        assertEquals(post(Server.tugasUrl, "AKSI", "GETCLIDKTG", "IDCL", idcl, "IDKTG", "KTG01").length(), kebersihan.parItems.size());
        CeklistSheet lantai = item(kebersihan, 0);
        lantai.rb22Button.performClick();
        lantai.descInput.setText("Lantai bersih");
        // Submitted without a photo: the sheet shows a toast and stays open, and the server row
        // keeps an empty status.
        lantai.submitButton.performClick();
        assertTrue(ShadowToast.getLatestToast() != null && lantai.isAdded());
        assertEquals("", detail(idcl, "KTG01", "P0101").getString("STATUS"));
        // The photo tap starts a crop activity; its result is a green image made by
        // MeetingWorkJobsTest.cropResult.
        lantai.photoView.performClick();
        ActMainFragment act = (ActMainFragment) kebersihan.getActivity();
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, MeetingWorkJobsTest.cropResult(app, Color.GREEN));
        submit(lantai);
        JSONObject stored = detail(idcl, "KTG01", "P0101");
        // Answer 2 on this yes/no item is stored with status O and a score of 10.00.
        assertEquals("2", stored.getString("ANS"));
        assertEquals("O", stored.getString("STATUS"));
        assertEquals("10.00", stored.getString("SKOR"));
        // The uploaded photo can be fetched and is larger than 100 bytes, so more than an empty
        // file was stored.
        assertTrue(MeetingWorkJobsTest.get(Server.fileManUrl + "ceklist/" + stored.getString("IMG")).length > 100);
        // The screen's item list picks up the new status without reopening the category.
        assertEquals("O", kebersihan.parItems.get(0).status);

        CeklistSheet toilet = item(kebersihan, 1);
        toilet.rb3Group.check(R.id.rb32);
        toilet.descInput.setText("Toilet cukup");
        submit(toilet);
        assertEquals("5.00", detail(idcl, "KTG01", "P0102").getString("SKOR"));
        JSONObject ktg01 = row(post(Server.tugasUrl, "AKSI", "GETKTGCL", "IDCL", idcl), "IDKTG", "KTG01");
        // KTG01's score of 15.0 equals the 10.00 and 5.00 of the two items answered here.
        assertEquals(15.0, ktg01.getDouble("SKORKTG"), 0.001);

        CategoryScoreFragment display = category(a, 1);
        CeklistSheet rak = item(display, 0);
        rak.rb5Group.check(R.id.rb54);
        rak.descInput.setText("Rak rapi");
        rak.photoView.performClick();
        ActMainFragment act2 = (ActMainFragment) display.getActivity();
        Intent crop2 = shadowOf(act2).getNextStartedActivityForResult().intent;
        shadowOf(act2).receiveResult(crop2, Activity.RESULT_OK, MeetingWorkJobsTest.cropResult(app, Color.YELLOW));
        submit(rak);
        assertEquals("15.00", detail(idcl, "KTG02", "P0201").getString("SKOR"));
        CeklistSheet kosong = item(display, 1);
        // 20 on the slider is stored as VALANS 20.0 and scores 16.00.
        kosong.progressSlider.setValue(20);
        kosong.descInput.setText("Sedikit rak kosong");
        submit(kosong);
        JSONObject prc = detail(idcl, "KTG02", "P0202");
        assertEquals(20.0, prc.getDouble("VALANS"), 0.001);
        assertEquals("16.00", prc.getString("SKOR"));
        // A turn of the device while an item's sheet shows rebuilds the category screen without it.
        item(display, 1);
        assertEquals(null, Device.turn(display.getActivity()).getSupportFragmentManager().findFragmentByTag("CEKLIST"));
    }

    /** Job 52: the branch's approver opens a closed visit from the branch list; in CeklistSheet's approver mode UPDSTSDTCL sets C or W and the list shows it. */
    @Test
    public void approverSetsItemStatus() throws Exception {
        Application app = login("SV2001", "Joko Susilo", "BMK", "BPN", "25", "OPERASIONAL", "SPV");
        CheckListFragment f = checklists(app);
        int pos = 0;
        // First checklist row whose approver is SV2001, skipping headers.
        while (f.checkListItems.get(pos).header || !"SV2001".equals(f.checkListItems.get(pos).approvalId)) {
            pos++;
        }
        String idcl = f.checkListItems.get(pos).checklistId;
        bound(f.recyclerView, pos).findViewById(R.id.btnPilihCeklis).performClick();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        // A checklist opened by its approver carries VIEWCODE 2.
        assertEquals(2, open.getIntExtra("VIEWCODE", 0));
        ApprovalFragment a = (ApprovalFragment) host(open).getSupportFragmentManager().findFragmentByTag("CRCEKLIST");
        Device.waitFor(() -> a.checklistAdapter != null);

        CategoryScoreFragment c = category(a, 0);
        CeklistSheet lantai = item(c, 0);
        // In approver mode the sheet shows accept and reject buttons.
        assertEquals(View.VISIBLE, lantai.acceptButton.getVisibility());
        lantai.acceptButton.performClick();
        // Accept sets C and reject sets W, both in the screen's item list and in the server's item
        // row.
        Device.waitFor(() -> "C".equals(c.parItems.get(0).status));
        assertEquals("C", c.parItems.get(0).status);
        assertEquals("C", detail(idcl, "KTG01", "P0101").getString("STATUS"));

        CeklistSheet toilet = item(c, 1);
        toilet.rejectButton.performClick();
        Device.waitFor(() -> "W".equals(c.parItems.get(1).status));
        assertEquals("W", detail(idcl, "KTG01", "P0102").getString("STATUS"));
        assertEquals("W", c.parItems.get(1).status);
    }
}
