/*
 * Robolectric tests that drive the leave (CUTI), permit (IZIN) and KIB flows from the screens
 * users see, then check the results against the server the app talks to. Each test follows the
 * same path. It writes a login session into shared preferences and opens ListTabCuti with a
 * KODELOAD extra. It picks a tab's fragment, waits for its list, and taps the add button or a row.
 * It takes the intent that tap started and hosts it in a fresh ActMainFragment, then acts on the
 * fragment tagged with that intent's KODELOAD. Finally it reads the stored records back through
 * direct form POSTs. It also hands RESULT_OK back to the list to check that the list reloads. The
 * static helpers post, row and fetch do the server checks, and clickRow and lastToast do the UI
 * steps.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.evaluation.LeaveFragment;
import app.ui.CreateLeaveFragment;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Leave, permits and KIB documents (jobs 24 to 29), from the screens the app opens them on. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobsTest {

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /** The session a login of the seeded user leaves (LoginTask's keys), with the first-visit tours done. */
    static Application login(String nik, String nama, String div, String cbg, String level, String tim, String akses)
            throws Exception {
        // commit() writes synchronously, so the keys are in place before the caller builds an
        // activity that reads them.
        Application app = Device.setUp(true);
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putString("NIK", nik).putString("NAMA", nama).putString("DIV", div).putString("CBG", cbg)
                .putString("IDLEVEL", level).putString("TIM", tim).putString("AKSES", akses).commit();
        return app;
    }

    /** A form POST of our own to the stand-in; returns its JSON array reply. */
    static JSONArray post(String page, String... kv) throws Exception {
        // Every body starts with USERNAME=test. The varargs alternate key and value, and only
        // values are URL-encoded. For example, post("getcuti.php", "AKSI", "GETINFOCUTI", "ID",
        // "OM2001") sends USERNAME=test&AKSI=GETINFOCUTI&ID=OM2001. An odd count of arguments
        // fails at kv[i + 1].
        StringBuilder body = new StringBuilder("USERNAME=test");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://portal.example/" + page).openConnection();
        // With output enabled, writing the body turns the request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Reading the reply throws on an error status, and anything that is not a JSON array fails
        // in the JSONArray constructor.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(got);
        }
        return new JSONArray(got.toString("UTF-8"));
    }

    /**
     * Returns the first row whose value for key equals value, or null if none does. optString
     * yields an empty string for a missing key, so such rows never match a non-empty value.
     */
    static JSONObject row(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** List rows that hold a record (the adapters append an empty item as the last-page footer). */
    static long rows(java.util.List<app.model.LeaveItem> items) {
        return items.stream().filter(l -> l.code != null).count();
    }

    /**
     * Returns null before any toast is shown. Toasts with a custom view are read from its TextView
     * with id text; plain toasts are read from the shadow's text.
     */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a list row as the user does, scrolled into view first. */
    static void clickRow(RecyclerView list, int position) {
        // The first idle lets pending adapter updates land. Measure and layout at a fixed
        // 1080x1920 then bind a view holder at the scrolled position. Without them,
        // findViewHolderForAdapterPosition can return null, and the click fails with a
        // NullPointerException. The same happens for a position of -1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The second idle runs the work the click posted, such as starting the next activity, so
        // callers can read it right away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static ListTabCuti listTab(String kodeLoad) {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), ListTabCuti.class).putExtra("KODELOAD", kodeLoad);
        // setup() takes the activity through create, start, resume and visible before the test
        // reads its tabs.
        return Robolectric.buildActivity(ListTabCuti.class, i).setup().get();
    }

    static ActivityController<ActMainFragment> host(Intent started) {
        // The intent a list started is replayed here. Callers then find the screen's fragment by a
        // tag equal to the intent's KODELOAD extra.
        return Robolectric.buildActivity(ActMainFragment.class, started).setup();
    }

    /** Job 24: Pengajuan tab, FAB, leave form; an empty type is refused; the leave is stored waiting and listed. */
    @Test
    public void requestLeave() throws Exception {
        Application app = login("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
        ListTabCuti tabs = listTab("CUTI");
        // Switches to tab 1 without animation. Its fragment is then element 1 of the adapter's
        // fragments list.
        tabs.viewPager.setCurrentItem(1, false);
        LeaveFragment mine = tabs.cutiPagerAdapter.fragments.get(1);
        // The list must exist and have finished its first load before the seeded count is checked.
        // The rows helper leaves out the footer item.
        Device.waitFor(() -> mine.recyclerView != null && !mine.loading);
        assertEquals(2, rows(mine.items));

        mine.fab.performClick();
        // The FAB starts the form for a result. That is why the same intent is handed back with
        // RESULT_OK further down.
        Intent form = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("CRCUTI", form.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> hc = host(form);
        CreateLeaveFragment f = (CreateLeaveFragment) hc.get().getSupportFragmentManager().findFragmentByTag("CRCUTI");
        // The substitute picker reads userItemsList, so the test waits for it to load before the
        // picker can show rows.
        Device.waitFor(() -> !f.userItemsList.isEmpty());

        // Submitting without a leave type only shows this toast, and the activity stays open.
        f.submitButton.performClick();
        assertEquals("Silahkan Pilih Jenis Cuti!", lastToast());

        f.typeInput.setText("TAHUNAN");
        f.positionInput.performClick();
        RecyclerView people = f.viewDialog.findViewById(R.id.recycuser);
        // pick ends as the last index whose id is ST3002. It stays -1 if no such user is listed,
        // and clickRow then fails.
        int pick = -1;
        for (int i = 0; i < f.userItemsList.size(); i++) {
            if (f.userItemsList.get(i).id.equals("ST3002")) {
                pick = i;
            }
        }
        clickRow(people, pick);
        assertEquals("ST3002", f.substitute);
        // The picker opens again after a pick.
        f.positionInput.performClick();
        assertTrue(f.dialog.isShowing());
        // The row is looked up again in the reopened dialog's view rather than reusing the earlier
        // reference.
        clickRow(f.viewDialog.findViewById(R.id.recycuser), pick);
        f.notesInput.setText("Menikah");
        f.submitButton.performClick();
        // Sending the leave finishes the host with RESULT_OK once the server call returns.
        Device.waitFor(() -> hc.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hc.get()).getResultCode());

        // Reads the requester's leaves, page 0 with 25 per page, and picks the new record by its
        // note. It is expected with STATUS 1, the picked substitute and the form's start date.
        JSONObject stored = row(post("getcuti.php", "AKSI", "GETDTCUTI", "ID", "ST3001", "JENIS", "ME",
                "PAGE", "0", "PAGESIZE", "25"), "KET", "Menikah");
        assertNotNull(stored);
        assertEquals("1", stored.getString("STATUS"));
        assertEquals("ST3002", stored.getString("PENGGANTI"));
        assertEquals(f.dateFrom, stored.getString("DARI"));

        // Handing the result back makes the list reload. The count goes from 2 to 3 real rows.
        shadowOf(tabs).receiveResult(form, Activity.RESULT_OK, null);
        Device.waitFor(() -> rows(mine.items) == 3);
        assertTrue(mine.items.stream().anyMatch(l -> "Menikah".equals(l.note)));
    }

    static int indexOf(java.util.List<app.model.LeaveItem> items, String kodePrefix) {
        // Items with a null code are skipped, so the footer never matches. The first code starting
        // with the prefix wins, and no match fails the test with the prefix in its message.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).code != null && items.get(i).code.startsWith(kodePrefix)) {
                return i;
            }
        }
        throw new AssertionError(kodePrefix + " not listed");
    }

    /** Days of a leave the stand-in's data gives: the range, less Sundays and the branch's holidays (none seeded there). */
    static int leaveDays(int fromDays, int toDays) {
        // Counts each date from today plus fromDays to today plus toDays, both ends included,
        // except Sundays. For example, leaveDays(20, 22) covers three dates and gives 2 if one is
        // a Sunday, else 3. The result depends on the day the test runs, so tests compare it
        // against the app's own figure instead of a fixed number.
        int n = 0;
        for (int d = fromDays; d <= toDays; d++) {
            if (java.time.LocalDate.now().plusDays(d).getDayOfWeek() != java.time.DayOfWeek.SUNDAY) {
                n++;
            }
        }
        return n;
    }

    /** Job 25: head office opens a waiting leave from Permintaan, sees the counts, approves it; Riwayat lists the history. */
    @Test
    public void approveLeave() throws Exception {
        // Logs in as the head-office account at level 3, whose Permintaan tab, tab 0, is expected
        // to hold three waiting leaves.
        login("HO1001", "Hadi Santoso", "HOF", "HO1", "3", "MANAJEMEN", "ADM");
        ListTabCuti tabs = listTab("CUTI");
        LeaveFragment req = tabs.cutiPagerAdapter.fragments.get(0);
        Device.waitFor(() -> req.recyclerView != null && rows(req.items) > 0);
        assertEquals(3, rows(req.items));

        clickRow(req.recyclerView, indexOf(req.items, "CTOM2001"));
        Intent detail = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("DTLCUTI", detail.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> hc = host(detail);
        app.ui.LeaveDetailFragment d = (app.ui.LeaveDetailFragment) hc.get().getSupportFragmentManager()
                .findFragmentByTag("DTLCUTI");
        // A filled remaining-days field shows that the detail's counts have loaded.
        Device.waitFor(() -> d.txtSisa.getText().length() > 0);
        // The expected day count for the record opened here is taken over 20 to 22 days from
        // today. It is shown as that number followed by " Hari", next to a remaining balance of
        // 10.
        int days = leaveDays(20, 22);
        assertEquals(days + " Hari", d.txtJlh.getText().toString());
        assertEquals("10 Hari", d.txtSisa.getText().toString());
        assertEquals(View.VISIBLE, d.lyApr1.getVisibility());

        // Approving finishes the detail. The record is then expected with STATUS 7 and the
        // approver's NIK in APR.
        d.btnTerima.performClick();
        Device.waitFor(() -> hc.get().isFinishing());
        JSONObject stored = row(post("getcuti.php", "AKSI", "GETDTCUTI", "ID", "OM2001", "JENIS", "ME",
                "PAGE", "0", "PAGESIZE", "25"), "KET", "Liburan keluarga");
        assertEquals("7", stored.getString("STATUS"));
        assertEquals("HO1001", stored.getString("APR"));
        JSONObject info = post("getcuti.php", "AKSI", "GETINFOCUTI", "ID", "OM2001").getJSONObject(0);
        // The balance drops by the approved days. For example, 3 days gives SISA "7".
        assertEquals(String.valueOf(10 - days), info.getString("SISA"));

        shadowOf(tabs).receiveResult(detail, Activity.RESULT_OK, null);
        // After the reload, the approved leave no longer counts among the tab's rows, leaving 2.
        Device.waitFor(() -> rows(req.items) == 2);
        assertEquals(2, rows(req.items));

        // Riwayat of another requester: the requester's own leaves (ShadowInstrumentation keys results by intent filter,
        // so the history is opened after the approval's result came back).
        clickRow(req.recyclerView, indexOf(req.items, "CTST3002"));
        // The second detail comes from the next intent started for a result, now that the first
        // one has been answered.
        ActivityController<ActMainFragment> hc2 = host(shadowOf(tabs).getNextStartedActivityForResult().intent);
        app.ui.LeaveDetailFragment d2 = (app.ui.LeaveDetailFragment) hc2.get().getSupportFragmentManager()
                .findFragmentByTag("DTLCUTI");
        d2.btnRiwayat.performClick();
        // Riwayat is started with a plain startActivity, so it is read from the detail activity's
        // started list rather than its for-result list.
        Intent history = shadowOf(hc2.get()).getNextStartedActivity();
        assertEquals("RWCUTI", history.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> rc = host(history);
        app.ui.HistoryFragment h = (app.ui.HistoryFragment) rc.get().getSupportFragmentManager().findFragmentByTag("RWCUTI");
        Device.waitFor(() -> rows(h.leaveItems) > 0);
        assertEquals(2, rows(h.leaveItems));
        // Every real row must belong to the requester of the tapped leave. Footer rows, with a
        // null code, pass.
        assertTrue(h.leaveItems.stream().allMatch(l -> l.code == null || l.id.equals("ST3002")));
    }

    /** The document picker's side: a provider that hands out the picked file's name, size and bytes. */
    public static final class PickedFiles extends android.content.ContentProvider {
        /**
         * Maps each file name to its file, keyed by the URI's last path segment. pickedPdf fills
         * it, and it is static, so entries stay for the rest of the JVM's tests.
         */
        static final java.util.Map<String, java.io.File> FILES = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // Always returns one row with the name and size, whatever projection is asked for. An
            // unregistered name gives a null file and a NullPointerException here.
            java.io.File file = FILES.get(uri.getLastPathSegment());
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{
                    android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            c.addRow(new Object[]{file.getName(), file.length()});
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode)
                throws java.io.FileNotFoundException {
            // Opens the file read-only on every call. A file deleted after it was picked makes
            // this throw FileNotFoundException, which submitKib relies on.
            return android.os.ParcelFileDescriptor.open(FILES.get(uri.getLastPathSegment()),
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every URI reports the PDF type.
            return "application/pdf";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The picker side is read-only, so writes change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The picked file as the document picker hands it back: a content URI. */
    static android.net.Uri pickedPdf(Application app, String name, String text) throws Exception {
        java.io.File file = new java.io.File(app.getCacheDir(), name);
        // ISO-8859-1 maps each character to one byte, so the bytes stored on the server can be
        // turned back into the same text with that charset.
        java.nio.file.Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        PickedFiles.FILES.put(name, file);
        // Registers the provider under the authority test.documents, so the content resolver can
        // serve the returned URI. The URI's last segment equals name, which is the FILES key.
        Robolectric.buildContentProvider(PickedFiles.class).create("test.documents");
        return android.net.Uri.parse("content://test.documents/document/" + name);
    }

    static byte[] fetch(String path) throws Exception {
        // A plain GET that returns the raw body. Tests use it to compare uploaded file contents.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://portal.example/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static long izinRows(java.util.List<app.model.LeaveItem2> items) {
        // Counts permit rows the same way rows counts leaves, leaving out the footer item with a
        // null code.
        return items.stream().filter(l -> l.code != null).count();
    }

    /** Job 26: IZIN tab 2, FAB, permit form with a picked PDF; CREATEIZIN stores it waiting with its file; the list shows it. */
    @Test
    public void requestPermit() throws Exception {
        Application app = login("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
        ListTabCuti tabs = listTab("IZIN");
        tabs.viewPager.setCurrentItem(1, false);
        app.evaluation.LeaveListFragment mine = tabs.izinPagerAdapter.fragments.get(1);
        Device.waitFor(() -> mine.recyclerView != null && !mine.loading);
        assertEquals(1, izinRows(mine.items));

        mine.addButton.performClick();
        Intent form = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("CRIZIN", form.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> hc = host(form);
        app.ui.BuatIzinFragment f = (app.ui.BuatIzinFragment) hc.get().getSupportFragmentManager().findFragmentByTag("CRIZIN");
        // Submitting without a permit type shows only this toast.
        f.kirimButton.performClick();
        assertEquals("Silahkan Pilih Jenis Izin!", lastToast());

        f.jenisInput.setText("Sakit");
        f.keteranganInput.setText("Periksa gigi");
        f.attachmentLabel.performClick();
        // Tapping the attachment label starts ACTION_GET_CONTENT for a result. Handing back a
        // content URI takes the place of the system picker.
        Intent pick = shadowOf(hc.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(hc.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(pickedPdf(app, "surat_gigi.pdf", "%PDF-1.4 surat gigi")));
        // The attachment name comes from the provider's DISPLAY_NAME column.
        assertEquals("surat_gigi.pdf", f.attachmentName);
        f.kirimButton.performClick();
        Device.waitFor(() -> hc.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hc.get()).getResultCode());

        // The new permit is expected with STATUS 1, its type and the file name. Its bytes must be
        // fetchable under fileman/izin/.
        JSONObject stored = row(post("getizin.php", "AKSI", "GETDTIZIN", "ID", "ST3001", "JENIS", "ME",
                "PAGE", "0", "PAGESIZE", "25"), "KET", "Periksa gigi");
        assertNotNull(stored);
        assertEquals("1", stored.getString("STATUS"));
        assertEquals("Sakit", stored.getString("JENIS"));
        assertEquals("surat_gigi.pdf", stored.getString("ATCH"));
        assertEquals("%PDF-1.4 surat gigi", new String(fetch("fileman/izin/surat_gigi.pdf"), StandardCharsets.ISO_8859_1));

        shadowOf(tabs).receiveResult(form, Activity.RESULT_OK, null);
        Device.waitFor(() -> izinRows(mine.items) == 2);
        assertEquals(2, izinRows(mine.items));
    }

    /** Job 27: the branch manager opens a staff permit from tab 1, sees its attachment link, accepts it. */
    @Test
    public void approvePermit() throws Exception {
        // Logs in as the branch account at level 11, which is expected to see exactly one waiting
        // permit, from ST3001.
        login("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
        ListTabCuti tabs = listTab("IZIN");
        app.evaluation.LeaveListFragment req = tabs.izinPagerAdapter.fragments.get(0);
        Device.waitFor(() -> req.recyclerView != null && izinRows(req.items) > 0);
        assertEquals(1, izinRows(req.items));
        assertEquals("ST3001", req.items.get(0).employeeId);

        clickRow(req.recyclerView, 0);
        Intent detail = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("DTIZIN", detail.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> hc = host(detail);
        app.ui.ViewIzinFragment v = (app.ui.ViewIzinFragment) hc.get().getSupportFragmentManager().findFragmentByTag("DTIZIN");
        assertEquals("Budi Prasetyo", v.txtNama.getText().toString());
        assertEquals("Demam", v.txtCatatan.getText().toString());
        assertEquals(View.VISIBLE, v.lyAprLeader.getVisibility());
        // Tapping the attachment starts a viewer with aksi PDF and a URL ending in the stored
        // path. The URL's host is stripped so fetch can check that the file is non-empty.
        v.txtAttact.performClick();
        Intent pdf = shadowOf(hc.get()).getNextStartedActivity();
        assertEquals("PDF", pdf.getStringExtra("aksi"));
        assertTrue(pdf.getStringExtra("url").endsWith("izin/surat_sakit.pdf"));
        assertTrue(fetch(pdf.getStringExtra("url").replace("https://portal.example/", "")).length > 0);

        // Accepting is expected to store STATUS 3 with this account in APR.
        v.btnTerima.performClick();
        Device.waitFor(() -> hc.get().isFinishing());
        JSONObject stored = row(post("getizin.php", "AKSI", "GETDTIZIN", "ID", "ST3001", "JENIS", "ME",
                "PAGE", "0", "PAGESIZE", "25"), "KET", "Demam");
        assertEquals("3", stored.getString("STATUS"));
        assertEquals("OM2001", stored.getString("APR"));

        shadowOf(tabs).receiveResult(detail, Activity.RESULT_OK, null);
        // Once the accepted permit is gone, the tab shows its empty view and has no real rows.
        Device.waitFor(() -> req.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, izinRows(req.items));
    }

    static long kibRows(java.util.List<app.model.DocumentItem> items) {
        // Counts KIB rows, leaving out the footer item with a null code.
        return items.stream().filter(l -> l.code != null).count();
    }

    /** The KIB tab's page (FragmentStateAdapter tags its pages "f" + position). */
    static app.evaluation.DocumentListFragment kibTab(ListTabCuti tabs, int position) {
        tabs.viewPager.setCurrentItem(position, false);
        // Idling lets the pager attach the page's fragment before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.evaluation.DocumentListFragment f = (app.evaluation.DocumentListFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag("f" + position);
        // Returns only after the list exists, the refresh spinner has stopped and loading is done.
        Device.waitFor(() -> f.recyclerView != null && !f.refreshLayout.isRefreshing() && !f.loading);
        return f;
    }

    static JSONArray kib(String status) throws Exception {
        // Lists KIB rows with the given status code, queried as the head-office account whoever is
        // logged in. Tests use M for tab 0 and A for tab 1.
        return post("gettib.php", "AKSI", "GETKIB", "ID", "HO1001", "IDLEVEL", "3", "DIV", "HOF", "STATUS", status,
                "PAGE", "0", "PAGESIZE", "25");
    }

    /** Job 28: Home's KIB list, FAB, KIB form; empty fields refused; CRKIB stores the work with its PDF, waiting. */
    @Test
    public void submitKib() throws Exception {
        Application app = login("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
        ListTabCuti tabs = listTab("KIB");
        // Tab 0 is expected to start with one real row for this staff account.
        app.evaluation.DocumentListFragment waiting = kibTab(tabs, 0);
        assertEquals(1, kibRows(waiting.items));

        waiting.addButton.performClick();
        Intent form = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("CRKIB", form.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> hc = host(form);
        app.ui.CreateKibFragment f = (app.ui.CreateKibFragment) hc.get().getSupportFragmentManager().findFragmentByTag("CRKIB");
        f.jenisInput.setText("Penambahan Value");
        f.namaInput.setText("Kasir mandiri");
        // With the type and name filled but no description, submit shows only this toast.
        f.submitButton.performClick();
        assertEquals("Silahkan Isi Perihal Tentang Karya Kamu!", lastToast());

        f.tentangInput.setText("Pelanggan membayar sendiri");
        f.alurInput.setText("1. Pindai barang\n2. Bayar");
        // A picked file that can no longer be read fails the upload: nothing is stored, the form stays.
        f.attachmentLabel.performClick();
        Intent pick = shadowOf(hc.get()).getNextStartedActivityForResult().intent;
        shadowOf(hc.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedPdf(app, "hilang.pdf", "%PDF-1.4")));
        // Deleting the cached copy after the pick makes the provider's openFile fail when the form
        // reads the file. The assert checks that the delete happened.
        assertTrue(new java.io.File(app.getCacheDir(), "hilang.pdf").delete());
        f.submitButton.performClick();
        // Waits until the validation toast is replaced by the upload's error toast.
        Device.waitFor(() -> !lastToast().startsWith("Silahkan"));
        assertTrue(lastToast(), lastToast().contains("FileNotFoundException"));
        // The failed upload leaves no record with this title, and the form stays open.
        assertEquals(null, row(kib("M"), "JUDUL", "Kasir mandiri"));
        assertTrue(!hc.get().isFinishing());

        f.attachmentLabel.performClick();
        pick = shadowOf(hc.get()).getNextStartedActivityForResult().intent;
        // A second pick with a readable file replaces the failed attachment.
        shadowOf(hc.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(pickedPdf(app, "kasir_mandiri.pdf", "%PDF-1.4 kasir")));
        f.submitButton.performClick();
        Device.waitFor(() -> hc.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hc.get()).getResultCode());

        // The work is expected under status M with its author, description and file name, and the
        // file's bytes under kib/.
        JSONObject stored = row(kib("M"), "JUDUL", "Kasir mandiri");
        assertNotNull(stored);
        assertEquals("ST3001", stored.getString("ID"));
        assertEquals("Pelanggan membayar sendiri", stored.getString("DESK"));
        assertEquals("kasir_mandiri.pdf", stored.getString("DOC"));
        assertEquals("%PDF-1.4 kasir", new String(fetch("kib/kasir_mandiri.pdf"), StandardCharsets.ISO_8859_1));

        shadowOf(tabs).receiveResult(form, Activity.RESULT_OK, null);
        Device.waitFor(() -> kibRows(waiting.items) == 2);
        assertEquals(2, kibRows(waiting.items));
    }

    /** Job 29: head office opens a waiting KIB from tab M, approves it, and it moves to tab A. */
    @Test
    public void approveKib() throws Exception {
        login("HO1001", "Hadi Santoso", "HOF", "HO1", "3", "MANAJEMEN", "ADM");
        ListTabCuti tabs = listTab("KIB");
        app.evaluation.DocumentListFragment waiting = kibTab(tabs, 0);
        // The waiting tab must show as many real rows as the server lists under M.
        assertEquals(kib("M").length(), kibRows(waiting.items));
        // at ends as the last row with this title, or stays -1 so that clickRow fails.
        int at = -1;
        for (int i = 0; i < waiting.items.size(); i++) {
            if ("Rute kunjungan sales".equals(waiting.items.get(i).innovationName)) {
                at = i;
            }
        }
        clickRow(waiting.recyclerView, at);
        Intent detail = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("DTLKIB", detail.getStringExtra("KODELOAD"));
        ActivityController<ActMainFragment> hc = host(detail);
        app.ui.KibDetailFragment d = (app.ui.KibDetailFragment) hc.get().getSupportFragmentManager().findFragmentByTag("DTLKIB");
        // A waiting KIB shows MENUNGGU and the approval controls to this account.
        assertEquals("MENUNGGU", d.statusText.getText().toString());
        assertEquals(View.VISIBLE, d.approvalLayout.getVisibility());
        d.approveButton.performClick();
        Device.waitFor(() -> hc.get().isFinishing());

        // After approval, the record is listed under A with the approver in APR.
        JSONObject moved = row(kib("A"), "JUDUL", "Rute kunjungan sales");
        assertNotNull(moved);
        assertEquals("HO1001", moved.getString("APR"));
        shadowOf(tabs).receiveResult(detail, Activity.RESULT_OK, null);
        Device.waitFor(() -> kibRows(waiting.items) == 1);
        assertEquals(1, kibRows(waiting.items));
        // Tab 1 is loaded only now, so its first load already includes the approved record.
        app.evaluation.DocumentListFragment approved = kibTab(tabs, 1);
        assertTrue(approved.items.stream().anyMatch(k -> "Rute kunjungan sales".equals(k.innovationName)));
    }

    /** Job 25's rules: leave days leave out Sundays and the national holidays in the range; the substitute may reject. */
    @Test
    public void substituteRejectsLeaveOverHolidays() throws Exception {
        // Logs in as the substitute named in the leave created below.
        login("ST3002", "Rina Lestari", "BMK", "SMD", "20", "GUDANG", "STF");
        java.time.LocalDate today = java.time.LocalDate.now();
        // Creates a leave directly on the server, running from 9 to 12 days from today with ST3002
        // as substitute. LocalDate prints each date as yyyy-MM-dd.
        post("getcuti.php", "AKSI", "CREATECUTI", "DATA", "[{\"KODE\":\"CTST3001TEST\",\"ID\":\"ST3001\",\"JENIS\":\"TAHUNAN\","
                + "\"DARI\":\"" + today.plusDays(9) + "\",\"SAMPAI\":\"" + today.plusDays(12) + "\",\"KET\":\"Mudik\","
                + "\"PENGGANTI\":\"ST3002\"}]");
        ListTabCuti tabs = listTab("CUTI");
        LeaveFragment req = tabs.cutiPagerAdapter.fragments.get(0);
        Device.waitFor(() -> req.recyclerView != null && rows(req.items) > 0);
        clickRow(req.recyclerView, indexOf(req.items, "CTST3001TEST"));
        ActivityController<ActMainFragment> hc = host(shadowOf(tabs).getNextStartedActivityForResult().intent);
        app.ui.LeaveDetailFragment d = (app.ui.LeaveDetailFragment) hc.get().getSupportFragmentManager()
                .findFragmentByTag("DTLCUTI");
        // jumlahCuti stays 0 until the detail has computed the leave's days.
        Device.waitFor(() -> d.jumlahCuti != 0);
        // The expected count is the Sunday-free count less 2 for the holidays seeded in that
        // range. For example, a range with no Sunday gives 4 - 2 = 2.
        assertEquals(leaveDays(9, 12) - 2, d.jumlahCuti);
        assertEquals(View.GONE, d.lyInformasi.getVisibility());
        assertEquals(View.VISIBLE, d.lyApr1.getVisibility());

        // Rejecting is expected to store STATUS 2 and leave the requester's balance at 10.
        d.btnTolak.performClick();
        Device.waitFor(() -> hc.get().isFinishing());
        JSONObject stored = row(post("getcuti.php", "AKSI", "GETDTCUTI", "ID", "ST3001", "JENIS", "ME",
                "PAGE", "0", "PAGESIZE", "25"), "KODE", "CTST3001TEST");
        assertEquals("2", stored.getString("STATUS"));
        assertEquals("10", post("getcuti.php", "AKSI", "GETINFOCUTI", "ID", "ST3001").getJSONObject(0).getString("SISA"));
    }
}
