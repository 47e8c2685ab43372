/*
 * Robolectric tests that drive the shift screens (the My Shift list in ShiftFragment,
 * ActCreateShift, the swap dialog and the swap approval detail) and compare what they show or
 * store with direct posts to getabsen.php and tukarshift.php made through LeaveJobsTest.post. Most
 * tests start with loginAndSync, which stores a session and then runs ActSplash so the local users
 * table behind the employee pickers is filled. Pickers are driven by finding a person's position
 * with indexOf, laying out that RecyclerView row with row() and clicking it. Server state carries
 * across the steps of one test: what one screen stores is then read back through getShift or
 * swaps, or through a second screen. approveSwap rewrites the session preferences between its two
 * acceptSwap calls so that a second user approves.
 */
package com.evrolor.octa.myborneo;

import static com.evrolor.octa.myborneo.LeaveJobsTest.lastToast;
import static com.evrolor.octa.myborneo.LeaveJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ApprovalItem;
import app.model.ShiftItem;
import app.ui.ShiftFragment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDatePickerDialog;

/** Shifts (jobs 20 to 23), from the screens the app opens them on. */
@RunWith(RobolectricTestRunner.class)
public class ShiftJobsTest {

    @After
    public void settle() {
        Device.settle();
    }

    /** A login's session, then a later launch's sync (ActSplash) that fills the local users table the pickers read. */
    static Application loginAndSync(String nik, String nama, String div, String cbg, String level, String tim, String akses)
            throws Exception {
        Application app = LeaveJobsTest.login(nik, nama, div, cbg, level, tim, akses);
        // The splash is built only after the session exists, so its sync runs for that user's
        // division, branch and role; the test then waits for it to hand over to ActLogin before
        // any picker reads the users table.
        Robolectric.buildActivity(ActSplash.class).setup();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it and check its class.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ActLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return app;
    }

    /**
     * Idles the main looper so pending adapter changes are applied, scrolls, then forces a
     * 1080x1920 measure and layout; without that layout pass findViewHolderForAdapterPosition
     * finds no holder for a row that was never bound. If the position still has no holder, the
     * call below throws NullPointerException rather than returning a view.
     */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search by ApprovalItem.id over the list the picker was built from, returning the
     * first match. A missing id fails the test with "<id> not offered" instead of returning -1, so
     * no wrong row is ever clicked.
     */
    static int indexOf(List<ApprovalItem> people, String id) {
        for (int i = 0; i < people.size(); i++) {
            if (people.get(i).id.equals(id)) {
                return i;
            }
        }
        throw new AssertionError(id + " not offered");
    }

    /**
     * isView false gives the variant where an employee is picked and searched (shiftsOf);
     * swapByScannedShift passes true and waits for the list without picking anyone. The fragment
     * is found by the tag SHIFT, the same string passed as KODELOAD.
     */
    static ShiftFragment myShift(boolean isView) {
        Intent i = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), ActMainFragment.class)
                .putExtra("KODELOAD", "SHIFT").putExtra("ISVIEW", isView);
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, i).setup().get();
        return (ShiftFragment) host.getSupportFragmentManager().findFragmentByTag("SHIFT");
    }

    /** My Shift (editable): picks an employee in the dialog and searches the default range. */
    static List<ShiftItem> shiftsOf(ShiftFragment f, String id) {
        f.employeeInput.performClick();
        RecyclerView people = f.dialogView.findViewById(R.id.recycuser);
        // The position comes from f.employees, so the dialog's recycuser rows must be in the same
        // order as that list.
        row(people, indexOf(f.employees, id)).performClick();
        assertEquals(id, f.selectedId);
        // The search uses the fragment's current startDate and endDate, which viewShiftSchedule
        // reads back to make the same GETSHIFT call itself.
        f.searchButton.performClick();
        // An employee with no shifts in the range leaves the list empty, so this wait would never
        // be met.
        Device.waitFor(() -> !f.shiftList.isEmpty());
        // Returns the fragment's own list, not a copy; createShifts copies it before reading.
        return f.shiftList;
    }

    /**
     * The expected-value side of the shift checks: the same GETSHIFT request the app makes, with
     * dates as LocalDate.toString() gives them, e.g. 2-digit month and day.
     */
    static JSONArray getShift(String id, String from, String to) throws Exception {
        return post("getabsen.php", "AKSI", "GETSHIFT", "ID", id, "TGL1", from, "TGL2", to);
    }

    /** Job 20: the branch manager's My Shift lists a picked employee's GETSHIFT rows for the date range. */
    @Test
    public void viewShiftSchedule() throws Exception {
        // Level 11 with SPV access is the session whose picker must offer ST3002, or indexOf
        // fails.
        loginAndSync("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
        ShiftFragment f = myShift(false);
        List<ShiftItem> shown = shiftsOf(f, "ST3002");

        // Asking with the exact range the fragment used means the two lists must match row for
        // row, in the same order.
        JSONArray rows = getShift("ST3002", f.startDate, f.endDate);
        assertEquals(rows.length(), shown.size());
        // The default start is today, so the default range begins today.
        assertEquals(LocalDate.now().toString(), f.startDate);
        for (int i = 0; i < rows.length(); i++) {
            assertEquals(rows.getJSONObject(i).getString("TANGGAL"), shown.get(i).date);
            assertEquals(rows.getJSONObject(i).getString("NAMASHIFT"), shown.get(i).shiftName);
        }
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
    }

    /** Job 21: Buat Shift by the branch head for his branch's staff, three days; unset days are refused; CRSHIFT stores day/night/off and My Shift shows them. */
    @Test
    public void createShifts() throws Exception {
        // Level 25 at branch BPN with SPV access; ISNEW true takes the create path, whereas
        // editShifts builds the activity without it.
        Application app = loginAndSync("SV2001", "Joko Susilo", "BMK", "BPN", "25", "OPERASIONAL", "SPV");
        Intent i = new Intent(app, ActCreateShift.class).putExtra("ISNEW", true);
        ActivityController<ActCreateShift> c = Robolectric.buildActivity(ActCreateShift.class, i).setup();
        ActCreateShift a = c.get();
        a.employeeInput.performClick();
        row(a.dialogView.findViewById(R.id.recycuser), indexOf(a.employees, "ST3003")).performClick();
        assertEquals("ST3003", a.employeeId);

        // With the start left at today, an end two days ahead gives three days (today, +1, +2),
        // which is why three rows are asserted after actionButton.
        LocalDate end = LocalDate.now().plusDays(2);
        a.endDateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months are zero-based, so getMonthValue() - 1 is passed; a date in March is
        // set as month 2.
        picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's listener run so endDate is updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(end.toString(), a.endDate);

        a.actionButton.performClick();
        // Checked right after the click with no wait, so the rows are built on the main thread
        // from the range alone.
        assertEquals(3, a.shiftList.size());
        a.submitButton.performClick();
        // With no row set the submit is refused with a toast that counts the unset rows, 3 here,
        // and the activity stays open.
        assertEquals("Masih Ada 3 Shift Belum Di Set", lastToast());

        // Each row offers day, night and off choices; setting one per row is what lets the second
        // submit go through.
        row(a.shiftRecycler, 0).findViewById(R.id.txtPagi).performClick();
        row(a.shiftRecycler, 1).findViewById(R.id.txtMalam).performClick();
        row(a.shiftRecycler, 2).findViewById(R.id.txtOff).performClick();
        a.submitButton.performClick();
        // The submit completes after the server replies, so the test waits for the activity to
        // finish before reading its result code and the NIKKAR extra.
        Device.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("ST3003", shadowOf(a).getResultIntent().getStringExtra("NIKKAR"));

        ShiftFragment f = myShift(false);
        // Copied because shiftsOf returns the fragment's live list.
        List<ShiftItem> shown = new ArrayList<>(shiftsOf(f, "ST3003"));
        assertEquals("PAGI", shown.get(0).shiftName);
        assertEquals("MALAM", shown.get(1).shiftName);
        assertEquals("OFF", shown.get(2).shiftName);
        // The last row carries the end date, so the range is inclusive at both ends.
        assertEquals(end.toString(), shown.get(2).date);
        // The middle day is also checked on the server directly, not only through the screen.
        assertEquals("MALAM", getShift("ST3003", end.minusDays(1).toString(), end.minusDays(1).toString())
                .getJSONObject(0).getString("NAMASHIFT"));
    }

    /**
     * Counts only non-null items that have a code; the list can hold other entries beside the real
     * rows, so size() is not the row count.
     */
    static long swapRows(List<app.model.ApprovalModel> items) {
        return items.stream().filter(m -> m != null && m.code != null).count();
    }

    /**
     * Only page 0 of 25 rows is read; JENIS ME gives the requests a user made (ST3001 in
     * requestSwap) and REQ those addressed to them (ST3002 in swapByScannedShift).
     */
    static JSONArray swaps(String id, String jenis) throws Exception {
        return post("tukarshift.php", "AKSI", "GETTT", "ID", id, "JENIS", jenis, "PAGE", "0", "PAGESIZE", "25");
    }

    /** Job 22 (a): Tukar Shift, tab 2's FAB, the swap dialog: a colleague is required; TUKARSHIFT stores it and the list shows it. */
    @Test
    public void requestSwap() throws Exception {
        loginAndSync("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
        com.evrolor.octa.myborneo.listtab.ListTabCuti tabs = LeaveJobsTest.listTab("TUKARSHIFT");
        // Page index 1 is the user's own requests; its fragment is fragments.get(1) in the
        // adapter.
        tabs.viewPager.setCurrentItem(1, false);
        app.evaluation.LeaveListFragment2 mine = tabs.shiftPagerAdapter.fragments.get(1);
        // Waits until the fragment has its view and its first load is done, so the count below is
        // not read from a half-filled list.
        Device.waitFor(() -> mine.recyclerView != null && !mine.loading);
        // The server count before the request; the list must match it, and both must grow by
        // exactly one.
        int before = swaps("ST3001", "ME").length();
        assertEquals(before, swapRows(mine.items));

        mine.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.dialog.TukarShiftDialog d = (app.dialog.TukarShiftDialog) tabs.getSupportFragmentManager().findFragmentByTag("TTSHIFT");
        assertNotNull(d);
        d.saveButton.performClick();
        // Saving without a partner is refused with this toast and nothing is sent.
        assertEquals("Silahkan Pilih Satu Rekan", lastToast());

        d.employeeLayout.performClick();
        row(d.dialogView.findViewById(R.id.recycuser), indexOf(d.employees, "ST3002")).performClick();
        assertEquals("ST3002", d.partnerId);
        d.notesEditText.setText("Ujian kuliah");
        d.saveButton.performClick();
        // The list refreshes after the save; waiting for before + 1 also proves no duplicate row
        // was added.
        Device.waitFor(() -> swapRows(mine.items) == before + 1);

        org.json.JSONObject stored = LeaveJobsTest.row(swaps("ST3001", "ME"), "KET", "Ujian kuliah");
        assertNotNull(stored);
        // A new request starts at STATUS "1"; approveSwap sees it move to "3" and then "5".
        assertEquals("1", stored.getString("STATUS"));
        assertEquals("ST3002", stored.getString("DENGAN"));
        assertEquals(LocalDate.now().toString(), stored.getString("TANGGAL"));
        assertEquals(before + 1, swapRows(mine.items));
        // A turn of the device while the dialog shows rebuilds the list without it.
        mine.addButton.performClick();
        assertEquals(null, Device.turn(tabs).getSupportFragmentManager().findFragmentByTag("TTSHIFT"));
    }

    /** Job 22 (b): My Shift, a day's sheet shows its code as a QR; "Tukar" scans a colleague's shift code, GETSHIFT checks it, and the filled dialog sends the swap. */
    @Test
    public void swapByScannedShift() throws Exception {
        loginAndSync("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
        // isView true loads the logged-in user's own shifts without picking anyone.
        ShiftFragment f = myShift(true);
        Device.waitFor(() -> !f.shiftList.isEmpty());
        assertEquals(LocalDate.now().toString(), f.shiftList.get(0).date);
        // Today's row code is what the day's sheet must show as text and as a QR image.
        String mine = f.shiftList.get(0).code;

        // txtPilih opens the sheet in the activity's fragment manager under the tag SHIFT.
        row(f.recyclerView, 0).findViewById(R.id.txtPilih).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.dialog.ShiftSheetFragment sheet = (app.dialog.ShiftSheetFragment) f.getActivity().getSupportFragmentManager()
                .findFragmentByTag("SHIFT");
        assertEquals(mine, sheet.codeText.getText().toString());
        assertNotNull(sheet.barcodeImage.getDrawable());

        sheet.swapButton.performClick();
        // The swap button starts ActScanQR for a result; Robolectric only records that start, so
        // the scan is answered by hand below.
        Intent scan = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ActScanQR.class.getName(), scan.getComponent().getClassName());
        // The colleague's code for today is taken from the server, so the app's own GETSHIFT check
        // of the scanned code must succeed.
        String theirs = getShift("ST3002", LocalDate.now().toString(), LocalDate.now().toString()).getJSONObject(0).getString("KODE");
        // The scanned text goes back in the extra "result" with RESULT_OK, as the scanner would
        // return it.
        shadowOf(f.getActivity()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", theirs));
        // The dialog appears only after the app checks the code with the server, hence the wait.
        Device.waitFor(() -> f.getActivity().getSupportFragmentManager().findFragmentByTag("TTSHIFT") != null);
        app.dialog.TukarShiftDialog d = (app.dialog.TukarShiftDialog) f.getActivity().getSupportFragmentManager()
                .findFragmentByTag("TTSHIFT");
        assertNotNull(d);
        assertEquals("ST3002", d.partnerId);
        // The dialog is filled from the scan: partner ST3002, and fromShift is the user's own
        // shift for today.
        assertEquals(f.shiftList.get(0).shiftName, d.fromShift);

        shadowOf(Looper.getMainLooper()).idle();
        d.notesEditText.setText("Tukar lewat QR");
        d.saveButton.performClick();
        // Waits on the toast prefix the app shows once the request is sent.
        Device.waitFor(() -> LeaveJobsTest.lastToast() != null && LeaveJobsTest.lastToast().startsWith("Pengajuan tukar shift"));
        // Read from the colleague's REQ list; ID is the requester ST3001.
        org.json.JSONObject stored = LeaveJobsTest.row(swaps("ST3002", "REQ"), "KET", "Tukar lewat QR");
        assertNotNull(stored);
        assertEquals("ST3001", stored.getString("ID"));
        assertEquals(LocalDate.now().toString(), stored.getString("TANGGAL"));
        // A turn of the device while the day's sheet shows rebuilds the schedule without it.
        row(f.recyclerView, 0).findViewById(R.id.txtPilih).performClick();
        assertTrue(Device.turn(f.getActivity()).getSupportFragmentManager().getFragments().stream()
                .noneMatch(sheetOrTab -> sheetOrTab instanceof app.dialog.ShiftSheetFragment));
    }

    /** One approval step from the Tukar Shift REQ tab: opens the swap's row and accepts it. */
    static void acceptSwap(String kode) {
        // Page index 0 of the Tukar Shift tabs holds requests addressed to the current session's
        // user.
        com.evrolor.octa.myborneo.listtab.ListTabCuti tabs = LeaveJobsTest.listTab("TUKARSHIFT");
        app.evaluation.LeaveListFragment2 req = tabs.shiftPagerAdapter.fragments.get(0);
        Device.waitFor(() -> req.recyclerView != null && !req.loading);
        int at = -1;
        // Keeps the last row with this code; at stays -1 when none is listed, which fails the next
        // assertion.
        for (int i = 0; i < req.items.size(); i++) {
            if (req.items.get(i) != null && kode.equals(req.items.get(i).code)) {
                at = i;
            }
        }
        assertTrue(kode + " listed", at >= 0);
        row(req.recyclerView, at).performClick();
        // The row click starts the detail for a result; Robolectric does not run it, so the
        // activity is built from that intent on the next lines.
        Intent detail = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("TTSHIFT", detail.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, detail).setup().get();
        app.ui.ApprovalDetailFragment d = (app.ui.ApprovalDetailFragment) host.getSupportFragmentManager().findFragmentByTag("TTSHIFT");
        // The approval layout must be visible for the session's user, or there is no accept button
        // to press.
        assertEquals(View.VISIBLE, d.approvalLayout.getVisibility());
        d.acceptButton.performClick();
        Device.waitFor(() -> host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // Hands RESULT_OK back to the tab activity, which reloads its list; the wait then lasts
        // until the accepted row has left it.
        shadowOf(tabs).receiveResult(detail, Activity.RESULT_OK, null);
        Device.waitFor(() -> !req.loading && req.items.stream().noneMatch(m -> m != null && kode.equals(m.code)));
        assertTrue(req.items.stream().noneMatch(m -> m != null && kode.equals(m.code)));
    }

    /** Job 23: the colleague accepts (TSAPRONE), then the leader (TSAPRTWO); the two shifts are swapped. */
    @Test
    public void approveSwap() throws Exception {
        Application app = loginAndSync("ST3002", "Rina Lestari", "BMK", "SMD", "20", "GUDANG", "STF");
        // The request is found by its date two days ahead, so exactly one REQ row for ST3002 is
        // expected on that day.
        String day = LocalDate.now().plusDays(2).toString();
        String kode = LeaveJobsTest.row(swaps("ST3002", "REQ"), "TANGGAL", day).getString("KODE");
        // Both shift names are kept before approval so the swap can be checked as an exchange.
        String before1 = getShift("ST3001", day, day).getJSONObject(0).getString("NAMASHIFT");
        String before2 = getShift("ST3002", day, day).getJSONObject(0).getString("NAMASHIFT");
        acceptSwap(kode);
        // After the colleague accepts, the request stands at STATUS "3".
        assertEquals("3", LeaveJobsTest.row(swaps("ST3001", "ME"), "KODE", kode).getString("STATUS"));

        // The session is switched in place to OM2001 with level 11 and SPV access; commit writes
        // synchronously, so the tab activity opened by the next acceptSwap reads the new user.
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putString("NIK", "OM2001").putString("NAMA", "Siti Rahmawati")
                .putString("IDLEVEL", "11").putString("TIM", "OPERASIONAL").putString("AKSES", "SPV").commit();
        acceptSwap(kode);
        // After the second acceptance the request is at "5", and the two shift names have changed
        // places.
        assertEquals("5", LeaveJobsTest.row(swaps("ST3001", "ME"), "KODE", kode).getString("STATUS"));
        assertEquals(before2, getShift("ST3001", day, day).getJSONObject(0).getString("NAMASHIFT"));
        assertEquals(before1, getShift("ST3002", day, day).getJSONObject(0).getString("NAMASHIFT"));
    }

    /** Job 21, editing: loaded shifts are sent back under their employee (CRSHIFT ISNEW N replaces the range). */
    @Test
    public void editShifts() throws Exception {
        Application app = loginAndSync("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
        // Without ISNEW the activity takes the editing path, so the rows for the range are loaded
        // from the server.
        ActCreateShift a = Robolectric.buildActivity(ActCreateShift.class, new Intent(app, ActCreateShift.class)).setup().get();
        a.employeeInput.performClick();
        row(a.dialogView.findViewById(R.id.recycuser), indexOf(a.employees, "ST3002")).performClick();
        LocalDate end = LocalDate.now().plusDays(2);
        a.endDateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.actionButton.performClick();
        // Loaded rows arrive after a server reply, unlike the new rows in createShifts, so the
        // test waits for all three.
        Device.waitFor(() -> a.shiftList.size() == 3);

        // Only the middle row is changed; the other two keep their loaded values and are sent
        // again unchanged.
        row(a.shiftRecycler, 1).findViewById(R.id.txtOff).performClick();
        a.submitButton.performClick();
        Device.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONArray stored = getShift("ST3002", LocalDate.now().toString(), end.toString());
        // Exactly three rows after the save shows the range was replaced, not appended to.
        assertEquals(3, stored.length());
        assertEquals("OFF", stored.getJSONObject(1).getString("NAMASHIFT"));
        for (int i = 0; i < 3; i++) {
            assertEquals("ST3002", stored.getJSONObject(i).getString("ID"));
        }
    }

    /** Job 23's list pages: 25 GETTT rows, then the next page once the last row comes into view. */
    @Test
    public void swapListPages() throws Exception {
        // A plain login without the splash sync is enough here, since no picker is used.
        LeaveJobsTest.login("ST3002", "Rina Lestari", "BMK", "SMD", "20", "GUDANG", "STF");
        // 26 requests from ST3001 to ST3002 (codes ST3001PAGE0 to ST3001PAGE25), one more than the
        // page size, so a second page always exists.
        for (int i = 0; i < 26; i++) {
            post("tukarshift.php", "AKSI", "TUKARSHIFT", "KODE", "ST3001PAGE" + i, "ID", "ST3001", "DENGAN", "ST3002",
                    "TANGGAL", LocalDate.now().toString(), "KET", "Antrian " + i);
        }
        JSONArray second = post("tukarshift.php", "AKSI", "GETTT", "ID", "ST3002", "JENIS", "REQ", "PAGE", "1", "PAGESIZE", "25");
        // The expected total is a full first page plus whatever page 1 returns, so rows already
        // seeded for ST3002 are counted too.
        int all = 25 + second.length();
        assertEquals(1, second.getJSONObject(0).getInt("success"));
        com.evrolor.octa.myborneo.listtab.ListTabCuti tabs = LeaveJobsTest.listTab("TUKARSHIFT");
        app.evaluation.LeaveListFragment2 req = tabs.shiftPagerAdapter.fragments.get(0);
        Device.waitFor(() -> req.recyclerView != null && !req.loading);
        // The first load stops at one full page of 25.
        assertEquals(25, swapRows(req.items));

        // Laying out the last position brings it into view, which makes the fragment load page 1
        // and then set endOfData.
        row(req.recyclerView, req.items.size() - 1);
        Device.waitFor(() -> swapRows(req.items) == all);
        assertEquals(all, swapRows(req.items));
        assertTrue(req.endOfData);
    }
}
