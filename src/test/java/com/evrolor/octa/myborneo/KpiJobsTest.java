/*
 * End-to-end Robolectric tests of the KPI screens. Each test first writes a logged-in session with
 * login, through staff or manager, so the keys exist before any activity is built. It then builds
 * the starting screen, clicks views and follows each started intent with next or
 * getNextStartedActivityForResult. Finally it checks the screen against what the KPI endpoint
 * returns through post and the lookups built on it. With the Choreographer paused, frames come
 * only while await moves the main looper clock forward, so waits go through await rather than
 * plain idling.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

import app.evaluation.TabKpiFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** KPI jobs 32 to 41, each from the screen where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class KpiJobsTest {

    /**
     * JUnit runs this after each test, whether or not the test passed, so the next test starts
     * from a settled Device.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /** The session a login of a seeded user leaves (LoginTask's keys). */
    static Application login(String nik, String nama, String div, String cbg, String level, String tim, String akses)
            throws Exception {
        Application app = Device.setUp(true);
        // ListTabKPI's offset listener restyles the app bar on every layout pass, which asks for the next
        // one: frames come only as the clock moves (await), as on a device, not all at once.
        ShadowChoreographer.setPaused(true);
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the session is stored before
        // the first activity is built. FOTO is derived from the NIK: "ST3001" gives "ST3001.jpg".
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putString("NIK", nik).putString("NAMA", nama).putString("DIV", div).putString("CBG", cbg)
                .putString("IDLEVEL", level).putString("TIM", tim).putString("AKSES", akses)
                .putString("FOTO", nik + ".jpg").putBoolean("BIOPRESENSI", false).commit();
        // The Application is returned so tests can read its shadow for activities started with
        // startActivity.
        return app;
    }

    /**
     * A session with IDLEVEL "20" and AKSES "STF". Tests that open only the user's own KPI screens
     * use it.
     */
    static Application staff() throws Exception {
        return login("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
    }

    /**
     * A session with IDLEVEL "11" and AKSES "SPV". The evaluation, reporting and master-data tests
     * need it to reach those screens.
     */
    static Application manager() throws Exception {
        return login("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
    }

    /** Device.waitFor, with the clock moving 20 ms a step so that frames (layout) come. */
    static void await(java.util.function.BooleanSupplier done) {
        // The deadline is wall-clock time. When it passes, await returns without failing, and the
        // assertion that follows reports the unmet condition.
        long end = System.currentTimeMillis() + 15_000;
        do {
            // Each step moves the paused main looper 20 ms, running the tasks and frames due in
            // that span, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The check runs only after the clock step, so a condition that is already true still
            // costs one 20 ms advance.
            if (done.getAsBoolean()) {
                return;
            }
            Device.waitFor(() -> true);
            try {
                // The real sleep paces the loop against the 15 s deadline, so about 15_000 / 40
                // steps fit in it. An interrupt ends the wait as if the condition had been met.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity lacks the view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next intent the application started; a second call reads the one after it. An
     * empty queue gives a NullPointerException on getComponent. setup takes the built activity
     * through the usual lifecycle up to visible.
     */
    static <T extends Activity> T next(Application app, Class<T> type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static int count(RecyclerView r) {
        // Returns -1 while no adapter is attached, so "not loaded yet" differs from a loaded empty
        // list (0), and a wait for count == 0 cannot pass too early.
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /** Job 32: Home's KPI button opens ListTabKPI for the session user: MYKPI header, ONPARAM and ALLTASK rows. */
    @Test
    public void myKpiShowsHeaderAndBothTabs() throws Exception {
        Application app = staff();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click calls startActivity, which the shadow records instead of launching; next then
        // builds ListTabKPI from that intent.
        main.findViewById(R.id.btnKPI).performClick();
        ListTabKPI kpi = next(app, ListTabKPI.class);
        // The header is filled asynchronously, so the test waits for the name before asserting the
        // header fields.
        await(() -> text(kpi, R.id.txtNama).equals("Budi Prasetyo"));
        assertEquals("Budi Prasetyo", text(kpi, R.id.txtNama));
        assertEquals("Task Finished : 1.0", text(kpi, R.id.txtTask));
        // ViewPager2's FragmentStateAdapter tags its pages "f" plus the item id; with default ids
        // "f0" is the first page.
        TabKpiFragment onProses = (TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f0");
        await(() -> count(onProses.recycler) == 3);
        assertEquals(3, count(onProses.recycler));
        // Page 1 is created only once the pager moves to it, so the wait checks that the fragment
        // exists before counting its rows.
        kpi.viewPager.setCurrentItem(1, false);
        await(() -> kpi.getSupportFragmentManager().findFragmentByTag("f1") != null
                && count(((TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f1")).recycler) == 2);
        assertEquals(2, count(((TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f1")).recycler));
    }

    /** Job 32: My Team's "Detail KPI" opens the same screen for that member (ISME false): the member's MYKPI header, no own-KPI buttons. */
    @Test
    public void teamMemberKpiOpensSameScreen() throws Exception {
        Application app = ProfileJobsTest.loggedIn("OM2001", "manajer1");
        ActHomeDiv div = Robolectric.buildActivity(ActHomeDiv.class, new Intent(app, ActHomeDiv.class)).setup().visible().get();
        ProfileJobsTest.tapMenu(div, "My Team");
        ActMainFragment host = (ActMainFragment) ProfileJobsTest.follow(app, ActMainFragment.class.getName());
        // The My Team list lives in the host activity under the "USERLIST" tag.
        app.ui.UserListFragment team = (app.ui.UserListFragment) host.getSupportFragmentManager().findFragmentByTag("USERLIST");
        Device.waitFor(() -> team.adapter != null);
        // Calls the adapter's listener with ST3002's index directly, which opens the action dialog
        // without laying out the row.
        team.adapter.listener.onItemClick(ShiftJobsTest.indexOf(team.users, "ST3002"));
        // Paused here as well, before ListTabKPI is built, because this test's session comes from
        // ProfileJobsTest.loggedIn rather than login.
        ShadowChoreographer.setPaused(true);
        // Item 1 of the latest dialog's list is the entry that leads to ListTabKPI for the chosen
        // member.
        shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView())
                .performItemClick(1);
        ListTabKPI kpi = next(app, ListTabKPI.class);
        await(() -> text(kpi, R.id.txtNama).equals("Rina Lestari"));
        assertEquals("Rina Lestari", text(kpi, R.id.txtNama));
        // lyApr1 stays GONE when the screen shows another member's KPI.
        assertEquals(View.GONE, kpi.findViewById(R.id.lyApr1).getVisibility());
    }

    /** The stand-in's reply to one action of the KPI page, posted as the app posts. */
    static org.json.JSONArray post(String... kv) throws Exception {
        // Every request carries USERNAME from Server.GETUSNA. The varargs are read as key, value
        // pairs; for example post("AKSI", "ALLTASK", "ID", "ST3001") sends USERNAME, AKSI=ALLTASK
        // and ID=ST3001. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
        // repeated key keeps its last value in the HashMap.
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("USERNAME", com.evrolor.octa.myborneo.data.Server.GETUSNA());
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1]);
        }
        // The reply must be a JSON array; any other reply makes the constructor throw
        // JSONException.
        return new org.json.JSONArray(app.dialog.HttpClient.sendRequest(com.evrolor.octa.myborneo.data.Server.getKpiUrl, form));
    }

    /**
     * Reads one field of the first ALLTASK row whose KODE matches, or returns null if none
     * matches. A row without KODE reads "" through optString and never matches. getString throws
     * if the matched row lacks the key.
     */
    static String kpiField(String id, String kode, String key) throws Exception {
        org.json.JSONArray rows = post("AKSI", "ALLTASK", "ID", id);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("KODE").equals(kode)) {
                return rows.getJSONObject(i).getString(key);
            }
        }
        return null;
    }

    static ActMainFragment host(String kodeLoad) {
        // Opens ActMainFragment straight on a KODELOAD, without the click that would normally
        // start it.
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), ActMainFragment.class).putExtra("KODELOAD", kodeLoad);
        return Robolectric.buildActivity(ActMainFragment.class, i).setup().get();
    }

    /** Clicks the row at a position of a laid-out RecyclerView. */
    static void clickRow(RecyclerView r, int position, int id) {
        // Scrolls first so the row's view holder exists. The 100 ms idle lets layout bind it;
        // otherwise findViewHolderForAdapterPosition returns null and the next line throws.
        r.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = r.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Job 33: a KPI row of the period tab opens ActDTKpi with PARAMKODE's rows; "Detail Evaluasi" opens ActLaporKPI, the parameter's evaluations. */
    @Test
    public void kpiRowOpensDetailAndParameterSheet() throws Exception {
        Application app = staff();
        // IDTOLOAD names whose KPIs to load, and ISME true marks them as the session user's own.
        Intent start = new Intent(app, ListTabKPI.class).putExtra("IDTOLOAD", "ST3001").putExtra("ISME", true);
        ListTabKPI kpi = Robolectric.buildActivity(ListTabKPI.class, start).setup().get();
        kpi.viewPager.setCurrentItem(1, false);
        await(() -> kpi.getSupportFragmentManager().findFragmentByTag("f1") != null
                && count(((TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f1")).recycler) == 2);
        TabKpiFragment periods = (TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f1");
        // The two period rows may come back in either order, so the test uses whichever index
        // holds KPI001: 0 if the first row is KPI001, otherwise 1.
        int row = periods.allTaskList.get(0).kode.equals("KPI001") ? 0 : 1;
        clickRow(periods.recycler, row, R.id.bgitemkpi);
        ActDTKpi detail = next(app, ActDTKpi.class);
        await(() -> count(detail.recycler) == 3);
        assertEquals(3, count(detail.recycler));
        // The expected label is the endpoint's SKOR at one decimal place in the default locale;
        // for example, "87.46" becomes "87.5".
        assertEquals(String.format("%.1f", Double.parseDouble(kpiField("ST3001", "KPI001", "SKOR"))), text(detail, R.id.txtSkorDTKpi));
        // For this staff session the finish area stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.lyFinish).getVisibility());
        // Tapping the whole first parameter row opens the bottom sheet tagged "PARAM" on the
        // detail screen.
        clickRow(detail.recycler, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        app.dialog.ParamSheet sheet = (app.dialog.ParamSheet) detail.getSupportFragmentManager().findFragmentByTag("PARAM");
        assertEquals("Detail Evaluasi", sheet.evalButton.getText().toString());
        sheet.evalButton.performClick();
        // ActLaporKPI is started for a result, so its intent comes from the detail activity's
        // result queue, not from the application's.
        Intent lapor = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ActLaporKPI.class.getName(), lapor.getComponent().getClassName());
        // The DATA extra carries the parameter; its kode must equal the code of the parameter row
        // that was tapped.
        assertEquals(detail.paramList.get(0).code, ((app.model.KpiData) lapor.getSerializableExtra("DATA")).kode);
        // It lists that parameter's evaluations in KPI001 (GETEVALLIST, RWEVAL): two for the first, none for the third.
        for (int p : new int[] {0, 2}) {
            // For p = 0 the intent from above is reused. For p = 2 the third row's sheet is opened
            // and its button clicked, which starts a fresh ActLaporKPI intent.
            if (p > 0) {
                clickRow(detail.recycler, p, 0);
                ((app.dialog.ParamSheet) detail.getSupportFragmentManager().findFragmentByTag("PARAM")).evalButton.performClick();
                lapor = shadowOf(detail).getNextStartedActivityForResult().intent;
            }
            java.util.List<String> stored = new java.util.ArrayList<>();
            // Fetches all evaluations of KPI001 and keeps only those of the current parameter,
            // giving the expected list in the endpoint's order.
            org.json.JSONArray all = post("AKSI", "GETEVALLIST", "ID", "ST3001", "JENIS", "KPI", "KODEKPIOKR", "KPI001");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("KODEPARAM").equals(detail.paramList.get(p).code)) {
                    stored.add(all.getJSONObject(i).getString("KODE"));
                }
            }
            assertEquals(p == 0 ? 2 : 0, stored.size());
            ActLaporKPI report = Robolectric.buildActivity(ActLaporKPI.class, lapor).setup().get();
            app.ui.HistoryFragment history = (app.ui.HistoryFragment) report.getSupportFragmentManager().findFragmentByTag("RWEVAL");
            await(() -> history.evalAdapter != null);
            java.util.List<String> listed = new java.util.ArrayList<>();
            for (app.model.EvalItem e : history.evalItems) {
                listed.add(e.code);
            }
            // The screen must list the same KODEs in the same order as the filtered reply, not
            // only the same count.
            assertEquals(stored, listed);
            assertEquals(stored.size(), count(history.recyclerView));
            // The empty icon shows exactly when the parameter has no evaluations, which is the p =
            // 2 case.
            assertEquals(stored.isEmpty() ? View.VISIBLE : View.GONE, history.emptyIcon.getVisibility());
        }
        // A turn of the device while the sheet shows rebuilds the detail screen without it.
        clickRow(detail.recycler, 0, 0);
        // Device.turn returns the rebuilt activity; the parameter sheet opened just before must
        // not come back with it.
        assertEquals(null, Device.turn(detail).getSupportFragmentManager().findFragmentByTag("PARAM"));
    }

    /** Job 33: the evaluator closes a KPI with "Selesai" (STARSTOP) and the KPI shows closed. */
    @Test
    public void evaluatorClosesKpi() throws Exception {
        Application app = manager();
        ActMainFragment host = host("LISTEVAL");
        // The KODELOAD "LISTEVAL" makes the host show KpiEvalFragment under the same tag.
        app.ui.KpiEvalFragment list = (app.ui.KpiEvalFragment) host.getSupportFragmentManager().findFragmentByTag("LISTEVAL");
        await(() -> count(list.recyc) == 3);
        int row = 0;
        // Walks to KPI002's position; if KPI002 is absent, get throws IndexOutOfBoundsException.
        while (!list.line.get(row).kode.equals("KPI002")) {
            row++;
        }
        clickRow(list.recyc, row, R.id.bgitemkpi);
        // The list starts ActDTKpi for a result from its host activity, so the intent is read from
        // the host's queue.
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        ActDTKpi detail = Robolectric.buildActivity(ActDTKpi.class, open).setup().get();
        // As the evaluator of this KPI, the manager sees the finish area that staff do not.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lyFinish).getVisibility());
        detail.findViewById(R.id.btnFinish).performClick();
        // Clicking Finish shows a MessageDialog; its positive button confirms the close.
        app.dialog.MessageDialog confirm = (app.dialog.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositif).performClick();
        // Uses kpiFieldQuiet because a BooleanSupplier cannot throw the checked exceptions
        // kpiField declares. The wait ends once the endpoint reports STATUS "F" and the detail
        // screen is finishing.
        await(() -> "F".equals(kpiFieldQuiet("ST3002", "KPI002", "STATUS")) && detail.isFinishing());
        assertEquals("F", kpiField("ST3002", "KPI002", "STATUS"));
        assertTrue(detail.isFinishing());
    }

    /**
     * Turns any failure, such as a network or JSON error, into null, so inside await it only reads
     * as "not yet".
     */
    static String kpiFieldQuiet(String id, String kode, String key) {
        try {
            return kpiField(id, kode, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Job 34: "Evaluasi" lists the evaluator's KPIs; search, pick, evaluate a parameter (GOEVAL with photo); the score changes. */
    @Test
    public void evaluatorScoresParameter() throws Exception {
        Application app = manager();
        Intent start = new Intent(app, ListTabKPI.class).putExtra("IDTOLOAD", "OM2001").putExtra("ISME", true);
        ListTabKPI kpi = Robolectric.buildActivity(ListTabKPI.class, start).setup().get();
        // The evaluation button becomes visible only after the screen has loaded, so the click
        // waits for it.
        await(() -> kpi.evalButton.getVisibility() == View.VISIBLE);
        kpi.evalButton.performClick();
        Intent evalIntent = shadowOf(app).getNextStartedActivity();
        // The button opens ActMainFragment on "LISTEVAL", the same list the evaluator-close test
        // opens directly.
        assertEquals("LISTEVAL", evalIntent.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, evalIntent).setup().get();
        app.ui.KpiEvalFragment list = (app.ui.KpiEvalFragment) host.getSupportFragmentManager().findFragmentByTag("LISTEVAL");
        await(() -> count(list.recyc) == 3);
        // Typing the search text filters the three KPIs down to two; the idle lets the filter run
        // before counting.
        list.edtCari.setText("berjalan");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, count(list.recyc));
        // After filtering, KPI001 is at index 0 or 1, whichever holds it.
        int row = list.line.get(0).kode.equals("KPI001") ? 0 : 1;
        clickRow(list.recyc, row, R.id.bgitemkpi);
        ActDTKpi detail = Robolectric.buildActivity(ActDTKpi.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        await(() -> count(detail.recycler) == 3);
        String before = text(detail, R.id.txtSkorDTKpi);
        int p = 0;
        // Walks to the PRM001 row; the parameters' order is not fixed.
        while (!detail.paramList.get(p).paramId.equals("PRM001")) {
            p++;
        }
        clickRow(detail.recycler, p, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        app.dialog.ParamSheet sheet = (app.dialog.ParamSheet) detail.getSupportFragmentManager().findFragmentByTag("PARAM");
        // For the evaluator the sheet's button reads "Evaluasi Sekarang", whereas staff get
        // "Detail Evaluasi".
        assertEquals("Evaluasi Sekarang", sheet.evalButton.getText().toString());
        sheet.evalButton.performClick();
        // The IntentForResult is kept so its intent can be used later to hand the form's RESULT_OK
        // back to the detail screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult go = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("GOEVAL", go.intent.getStringExtra("KODELOAD"));
        ActMainFragment form = Robolectric.buildActivity(ActMainFragment.class, go.intent).setup().get();
        app.ui.EvaluationFragment eval = (app.ui.EvaluationFragment) form.getSupportFragmentManager().findFragmentByTag("GOEVAL");
        assertEquals("Penjualan", text(form, R.id.txtParameter));
        eval.takePhotoButton.performClick();
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // Feeds a finished crop back to the form as if the cropper had returned, using the file
        // cropResult writes.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, cropResult(app));
        assertTrue(eval.hasPhoto);
        eval.achievementInput.setText("20000000");
        eval.remarkInput.setText("Penjualan minggu ketiga");
        eval.saveButton.performClick();
        // The form finishes only after a save succeeds, so finishing marks the end of the GOEVAL
        // request.
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        org.json.JSONArray hist = post("AKSI", "GETEVALLIST", "ID", "OM2001", "JENIS", "KPI", "KODEKPIOKR", "KPI001", "KODEPARAM", "PRM001");
        // Index 0 is taken as the newest evaluation, the one just saved.
        org.json.JSONObject newest = hist.getJSONObject(0);
        assertEquals("Penjualan minggu ketiga", newest.getString("DESK"));
        assertEquals("20000000", newest.getString("NOMINAL"));
        assertTrue(newest.getString("FOTO").endsWith(".jpg"));
        // Delivers the form's RESULT_OK to the detail screen; that result makes the detail screen
        // show the new score.
        shadowOf(detail).receiveResult(go.intent, Activity.RESULT_OK, null);
        // The expected label is the endpoint's new SKOR for KPI001 at one decimal place, read
        // after the save.
        String after = String.format("%.1f", Double.parseDouble(kpiField("ST3001", "KPI001", "SKOR")));
        await(() -> text(detail, R.id.txtSkorDTKpi).equals(after));
        assertEquals(after, text(detail, R.id.txtSkorDTKpi));
        // The saved achievement must move the displayed score away from its value before the
        // evaluation.
        assertTrue(!after.equals(before));
    }

    /** What the cropper hands back: a JPEG file it wrote. */
    static Intent cropResult(Application app) throws Exception {
        // Writes a real 40 by 30 solid blue JPEG at quality 90 into the cache directory. The
        // try-with-resources block closes the stream before the file is used.
        java.io.File f = new java.io.File(app.getCacheDir(), "crop.jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.net.Uri uri = android.net.Uri.fromFile(f);
        // The cropper's result uses the same file URI as both the original and the cropped image,
        // has no error, and has a crop rectangle covering the whole 40 by 30 bitmap.
        return new Intent().putExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT,
                new com.canhub.cropper.CropImage.ActivityResult(uri, uri, null, new float[8],
                        new android.graphics.Rect(0, 0, 40, 30), 0, new android.graphics.Rect(0, 0, 40, 30), 1));
    }

    /**
     * Depth-first search in child order that returns the first view of the given type, or v itself
     * if it matches. Returns null if no view in the tree matches.
     */
    static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Job 35: a parameter's "Detail Evaluasi" opens RWEVAL (HistoryFragment) with GETEVALLIST's rows. */
    @Test
    public void parameterHistoryListsEvaluations() throws Exception {
        Application app = staff();
        Intent start = new Intent(app, ListTabKPI.class).putExtra("IDTOLOAD", "ST3001").putExtra("ISME", true);
        ListTabKPI kpi = Robolectric.buildActivity(ListTabKPI.class, start).setup().get();
        await(() -> kpi.getSupportFragmentManager().findFragmentByTag("f0") != null
                && count(((TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f0")).recycler) == 3);
        TabKpiFragment onProses = (TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f0");
        int p = 0;
        // ONPARAM rows are searched by paramId because the row order is not fixed.
        while (!onProses.kpiList.get(p).paramId.equals("PRM001")) {
            p++;
        }
        // The sheet is added to ListTabKPI's own fragment manager, so it is looked up there.
        clickRow(onProses.recycler, p, 0);
        app.dialog.ParamSheet sheet = (app.dialog.ParamSheet) kpi.getSupportFragmentManager().findFragmentByTag("PARAM");
        sheet.evalButton.performClick();
        // This button uses a plain startActivity, so the intent is read from the application's
        // queue, not from an activity's result queue.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("RWEVAL", view.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, view).setup().get();
        // The HistoryFragment of this host sits under the "DTMEETING" tag.
        app.ui.HistoryFragment history = (app.ui.HistoryFragment) host.getSupportFragmentManager().findFragmentByTag("DTMEETING");
        // The expected count is the GETEVALLIST reply for KODEKPIOKR "KPI001.1" with PRM001. Its
        // value of 2 is asserted before waiting, so a change in the seeded data shows up here, not
        // as a timeout.
        int expected = post("AKSI", "GETEVALLIST", "ID", "ST3001", "JENIS", "KPI", "KODEKPIOKR", "KPI001.1", "KODEPARAM", "PRM001").length();
        assertEquals(2, expected);
        await(() -> count(history.recyclerView) == expected);
        assertEquals(expected, count(history.recyclerView));
    }

    /** Job 36: "Laporkan" (LAPORKAN, ReportFragment): employee, parameter, value and photo sent with GOEVAL; shows in the history. */
    @Test
    public void reportAchievementIsStored() throws Exception {
        Application app = manager();
        Intent start = new Intent(app, ListTabKPI.class).putExtra("IDTOLOAD", "OM2001").putExtra("ISME", true);
        ListTabKPI kpi = Robolectric.buildActivity(ListTabKPI.class, start).setup().get();
        // The create button opens ActMainFragment on "LAPORKAN", which holds ReportFragment.
        kpi.createButton.performClick();
        Intent lapor = shadowOf(app).getNextStartedActivity();
        assertEquals("LAPORKAN", lapor.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, lapor).setup().get();
        app.ui.ReportFragment report = (app.ui.ReportFragment) host.getSupportFragmentManager().findFragmentByTag("LAPORKAN");
        // The employee picker can be opened only after ReportFragment's user list has loaded.
        await(() -> !report.userList.isEmpty());
        report.employeeNameText.performClick();
        int u = 0;
        while (!report.userList.get(u).id.equals("ST3002")) {
            u++;
        }
        // report.dialog is the picker that the preceding click showed. Its list is the first
        // RecyclerView in the dialog window, and the tap lands on the row's pilihUser view.
        clickRow(first(report.dialog.getWindow().getDecorView(), RecyclerView.class), u, R.id.pilihUser);
        assertEquals("ST3002", report.selectedUserId);
        // Choosing an employee loads that employee's parameters, three for ST3002.
        await(() -> report.aboutList.size() == 3);
        report.parameterView.performClick();
        int p = 0;
        while (!report.aboutList.get(p).code.equals("PRM003")) {
            p++;
        }
        // report.dialog is read again after the parameter click, so it finds the list of the
        // picker showing now.
        clickRow(first(report.dialog.getWindow().getDecorView(), RecyclerView.class), p, R.id.pilihUser);
        assertEquals("PRM003", report.selectedReportType);
        assertEquals("Kehadiran", report.parameterView.getText().toString());
        report.takePhotoButton.performClick();
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, cropResult(app));
        assertTrue(report.hasPhoto);
        report.achievementField.setText("4");
        report.noteField.setText("Masuk penuh minggu ini");
        // The first Button in the fragment's view tree, in child order, is the one that sends the
        // report.
        first(report.getView(), android.widget.Button.class).performClick();
        await(host::isFinishing);
        assertTrue(host.isFinishing());
        // Index 0 is taken as the newest evaluation for KPI002's PRM003.
        org.json.JSONObject newest = post("AKSI", "GETEVALLIST", "ID", "OM2001", "JENIS", "KPI", "KODEKPIOKR", "KPI002", "KODEPARAM", "PRM003").getJSONObject(0);
        assertEquals("Masuk penuh minggu ini", newest.getString("DESK"));
        assertEquals("4", newest.getString("NOMINAL"));
        // The report must show in ST3002's ONPARAM row KPI002.3 as the CAPAI checked here.
        assertEquals("18", kpiItemCapai("ST3002", "KPI002.3"));
    }

    static org.json.JSONArray leaderboard() throws Exception {
        // GETLEADERBOARD replies with an object whose DATA.LEADERBOARD holds the ranking. Map.of
        // rejects null, so a null from GETUSNA throws NullPointerException.
        return new org.json.JSONObject(app.dialog.HttpClient.sendRequest(com.evrolor.octa.myborneo.data.Server.getKpiUrl,
                java.util.Map.of("USERNAME", com.evrolor.octa.myborneo.data.Server.GETUSNA(), "AKSI", "GETLEADERBOARD")))
                .getJSONObject("DATA").getJSONArray("LEADERBOARD");
    }

    /**
     * Like kpiField, but it scans ONPARAM rows and returns CAPAI, or null if no row has the KODE.
     */
    static String kpiItemCapai(String id, String kode) throws Exception {
        org.json.JSONArray rows = post("AKSI", "ONPARAM", "ID", id);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("KODE").equals(kode)) {
                return rows.getJSONObject(i).getString("CAPAI");
            }
        }
        return null;
    }

    /** Job 41: Home's KPI card shows LeaderboardFragment with GETLEADERBOARD's ranking; a row opens LkpiSheetDialog. */
    @Test
    public void leaderboardRanksAndOpensSheet() throws Exception {
        Application app = staff();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cardLkpi).performClick();
        // The card switches Home to the leaderboard tab; the idle lets the fragment change commit
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        app.ui.LeaderboardFragment board = main.fourthTabFragment;
        assertTrue(board.isVisible());
        assertTrue(!main.homeFragment.isVisible());
        org.json.JSONArray ranking = leaderboard();
        // Rank 0 goes to the header's nameView and the others to the list, so a ranking of 5 shows
        // 4 list rows.
        await(() -> count(board.recyclerView) == ranking.length() - 1);
        assertEquals(ranking.getJSONObject(0).getString("NAMA"), board.nameView.getText().toString());
        assertEquals(ranking.length() - 1, count(board.recyclerView));
        // List row 0 holds ranking entry 1, so the sheet opened from it must show that entry's
        // NAMA.
        clickRow(board.recyclerView, 0, R.id.selectme);
        app.dialog.LkpiSheetDialog sheet = (app.dialog.LkpiSheetDialog) main.getSupportFragmentManager().findFragmentByTag("LKPI");
        assertEquals(ranking.getJSONObject(1).getString("NAMA"), sheet.nameText.getText().toString());
    }

    /** Taps row position of the list in a picker dialog DialogHostFragment shows, on the view that takes the tap. */
    static void pick(app.ui.DialogHostFragment form, int position, int id) {
        // The picker's list is R.id.recycuser inside the fragment's dialogView. The 100 ms idle
        // lets the choice apply before the next step.
        ShiftJobsTest.row(form.dialogView.findViewById(R.id.recycuser), position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int person(app.ui.DialogHostFragment form, String id) {
        // Gives the picker position of a user id in the form's userList, using
        // ShiftJobsTest.indexOf.
        return ShiftJobsTest.indexOf(form.userList, id);
    }

    /**
     * Job 37: Lainnya's "Buat KPI" opens BUATKPI (KpiFragment): a period's KPIs (TASKPER), one deleted (HAPUSKPI);
     * its FAB opens CREATEKPI (DialogHostFragment), which assigns a template to an employee (BUATKPI), and the list follows.
     */
    @Test
    public void assignKpisListDeleteAndCreate() throws Exception {
        Application app = manager();
        // A launch's sync fills the access menu and the users table the pickers read.
        Robolectric.buildActivity(ActSplash.class).setup();
        // The splash screen starts its next activity once its launch work ends; the test waits for
        // that start.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Clears the splash's started intent, so next later reads the one that "Buat KPI" starts
        // instead.
        shadowOf(app).clearNextStartedActivities();
        ActHomeDiv more = Robolectric.buildActivity(ActHomeDiv.class).setup().get();
        int menu = 0;
        // The access menu is searched by name because its order comes from the sync.
        while (!more.accessList.get(menu).name.equals("Buat KPI")) {
            menu++;
        }
        clickRow(more.menuRecycler, menu, R.id.clickMenu);
        ActMainFragment host = next(app, ActMainFragment.class);
        app.evaluation.KpiFragment kpis = (app.evaluation.KpiFragment) host.getSupportFragmentManager().findFragmentByTag("BUATKPI");
        // Waits until the period drop-down has its adapter and the fragment is no longer loading,
        // so the period pick is not overwritten by a late load.
        await(() -> kpis.periodInput.getAdapter() != null && !kpis.isLoading);
        int per = 0;
        while (!kpis.periods.get(per).code.equals("PR001")) {
            per++;
        }
        // The period's row in the drop-down list, as the drop-down hands it to the listener.
        android.widget.ListView dropDown = new android.widget.ListView(host);
        dropDown.setAdapter((android.widget.ListAdapter) kpis.periodInput.getAdapter());
        // The position is also passed as the row id.
        kpis.periodInput.getOnItemClickListener().onItemClick(dropDown, null, per, per);
        // TASKPER for PR001 returns 3 KPIs; the list must show them all.
        int listed = post("AKSI", "TASKPER", "ID", "OM2001", "KODEPERIODE", "PR001", "PERIODE", "Periode Berjalan").length();
        assertEquals(3, listed);
        await(() -> kpis.kpiItems != null && count(kpis.recycler) == listed);
        assertEquals(listed, count(kpis.recycler));
        int row = 0;
        while (!kpis.kpiItems.get(row).kode.equals("KPI002")) {
            row++;
        }
        // Deletes KPI002 with its row's delete button, then confirms through the latest
        // MessageDialog.
        clickRow(kpis.recycler, row, R.id.btnHapus);
        ((app.dialog.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.btnPositif).performClick();
        await(() -> count(kpis.recycler) == listed - 1);
        assertEquals(listed - 1, count(kpis.recycler));
        // After HAPUSKPI, ST3002 has no ALLTASK row for KPI002, so the lookup gives null.
        assertEquals(null, kpiField("ST3002", "KPI002", "STATUS"));

        kpis.addButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult create = shadowOf(host).getNextStartedActivityForResult();
        ActMainFragment screen = Robolectric.buildActivity(ActMainFragment.class, create.intent).setup().get();
        // The form opened by the FAB sits under the "CRKPI" tag of its host.
        app.ui.DialogHostFragment form = (app.ui.DialogHostFragment) screen.getSupportFragmentManager().findFragmentByTag("CRKPI");
        await(() -> form.periodeItems != null && form.periodeItems.size() > 0);
        form.periodeLayout.performClick();
        int period = 0;
        while (!form.periodeItems.get(period).code.equals("PR001")) {
            period++;
        }
        // Period, template and evaluator are each chosen by tapping their field, which shows the
        // picker, and then the row.
        pick(form, period, R.id.lyNama);
        form.templateLayout.performClick();
        int template = 0;
        while (!form.templateList.get(template).kode.equals("TMP001")) {
            template++;
        }
        pick(form, template, R.id.lyNama);
        form.evaluatorLayout.performClick();
        pick(form, person(form, "SV2001"), R.id.pilihUser);
        // tambahButton adds an employee, shown as one row of templateRecycler.
        form.tambahButton.performClick();
        pick(form, person(form, "ST3003"), R.id.pilihUser);
        assertEquals(1, count(form.templateRecycler));
        form.simpanButton.performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        org.json.JSONObject made = null;
        // ST3003 is expected to have exactly one KPI after the save, the one just assigned.
        org.json.JSONArray now = post("AKSI", "ALLTASK", "ID", "ST3003");
        assertEquals(1, now.length());
        // With a single row, the loop leaves made on that row.
        for (int i = 0; i < now.length(); i++) {
            made = now.getJSONObject(i);
        }
        assertEquals("SV2001", made.getString("EVALUATOR"));
        assertEquals("OM2001", made.getString("IDCREATE"));
        assertEquals("Periode Berjalan", made.getString("PERIODE"));
        assertEquals("3", made.getString("PARAM"));
        // Handing RESULT_OK back reloads the list: 3 before the delete, 2 after it, and 3 again
        // with ST3003's new KPI.
        shadowOf(host).receiveResult(create.intent, Activity.RESULT_OK, null);
        await(() -> count(kpis.recycler) == listed);
        assertEquals(listed, count(kpis.recycler));
    }

    /** Sets a date on the date picker the field opens, as a user would, and confirms it. */
    static void pickDate(View field, int year, int month, int day) {
        // The click shows a DatePickerDialog. Its month is zero-based, so 0 is January.
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Clicking the positive button runs the dialog's date-set listener, which fills the field.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Job 40: Master KPI's Periode tab: PeriodeDialog creates a period (BUATPERIODE), the list follows; it is deleted again. */
    @Test
    public void periodsCreateAndDelete() throws Exception {
        Application app = manager();
        // Master KPI opens from the "CREATEKPI" host's btnMaster as a ListTabCuti.
        ActMainFragment host = host("CREATEKPI");
        host.findViewById(R.id.btnMaster).performClick();
        com.evrolor.octa.myborneo.listtab.ListTabCuti master = next(app, com.evrolor.octa.myborneo.listtab.ListTabCuti.class);
        // Page 2 (tag "f2") is the Periode tab; the wait needs its list loaded and loading false.
        master.viewPager.setCurrentItem(2, false);
        await(() -> master.getSupportFragmentManager().findFragmentByTag("f2") != null
                && ((app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f2")).periodList != null
                && !((app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f2")).loading);
        app.evaluation.MasterKpiFragment periods = (app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f2");
        int before = post("AKSI", "GETPERIODE").length();
        assertEquals(before, count(periods.recycler));
        periods.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The add dialog is shown under "ADDPERIODE" on the master activity.
        app.dialog.PeriodeDialog add = (app.dialog.PeriodeDialog) master.getSupportFragmentManager().findFragmentByTag("ADDPERIODE");
        add.nameInput.setText("Periode Depan");
        pickDate(add.startInput, 2027, 0, 1);
        pickDate(add.endInput, 2027, 0, 31);
        add.saveButton.performClick();
        // The list must gain exactly one row after the save.
        await(() -> count(periods.recycler) == before + 1);
        assertEquals(before + 1, count(periods.recycler));
        org.json.JSONObject made = null;
        org.json.JSONArray all = post("AKSI", "GETPERIODE");
        // If several periods share the name, the loop keeps the last one.
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("NAMA").equals("Periode Depan")) {
                made = all.getJSONObject(i);
            }
        }
        assertEquals("2027-01-01", made.getString("TGL1"));
        assertEquals("2027-01-31", made.getString("TGL2"));
        int row = 0;
        while (!periods.periodList.get(row).name.equals("Periode Depan")) {
            row++;
        }
        // Tapping the period's name opens PeriodeDialog in edit mode. Its tag is not used; the
        // last added PeriodeDialog in the manager is taken.
        clickRow(periods.recycler, row, R.id.lyNama);
        app.dialog.PeriodeDialog edit = null;
        for (androidx.fragment.app.Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.dialog.PeriodeDialog && f.isAdded()) {
                edit = (app.dialog.PeriodeDialog) f;
            }
        }
        assertTrue(edit.isEdit);
        edit.deleteButton.performClick();
        // Deleting brings the list back to its first count, and the endpoint's count must match.
        await(() -> count(periods.recycler) == before);
        assertEquals(before, post("AKSI", "GETPERIODE").length());
        periods.addButton.performClick();
        // The add dialog opened just before must not be restored after the device turns.
        assertEquals(null, Device.turn(master).getSupportFragmentManager().findFragmentByTag("ADDPERIODE"));
    }

    /**
     * The route to Master KPI shared by the parameter and template tests.
     */
    static com.evrolor.octa.myborneo.listtab.ListTabCuti masterKpi(Application app) {
        ActMainFragment host = host("CREATEKPI");
        host.findViewById(R.id.btnMaster).performClick();
        return next(app, com.evrolor.octa.myborneo.listtab.ListTabCuti.class);
    }

    /**
     * Returns the GETCRPARAM name for a KODE, or null once the parameter is gone.
     */
    static String paramName(String kode) throws Exception {
        org.json.JSONArray all = post("AKSI", "GETCRPARAM");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("KODE").equals(kode)) {
                return all.getJSONObject(i).getString("NAMA");
            }
        }
        return null;
    }

    /** Job 38: Master KPI's Parameter tab: AddParamSheet adds, edits and deletes a parameter (BUATPARAM). */
    @Test
    public void parametersAddEditDelete() throws Exception {
        Application app = manager();
        com.evrolor.octa.myborneo.listtab.ListTabCuti master = masterKpi(app);
        // Page 0 (tag "f0") is the Parameter tab; it must be present and finished loading before
        // counting.
        await(() -> master.getSupportFragmentManager().findFragmentByTag("f0") != null
                && !((app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f0")).loading);
        app.evaluation.MasterKpiFragment params = (app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f0");
        int before = post("AKSI", "GETCRPARAM").length();
        assertEquals(before, count(params.recycler));
        params.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        app.dialog.AddParamSheet add = (app.dialog.AddParamSheet) master.getSupportFragmentManager().findFragmentByTag("ADDPARAM");
        add.nameInput.setText("Retur Barang");
        add.unitInput.setText("Item");
        // The method typed here must be stored as inverted "1".
        add.methodInput.setText("Berbanding Terbalik");
        add.saveButton.performClick();
        await(() -> count(params.recycler) == before + 1);
        int row = 0;
        while (!params.paramList.get(row).name.equals("Retur Barang")) {
            row++;
        }
        // The code is kept because the name changes below; later lookups go by code.
        String kode = params.paramList.get(row).code;
        assertEquals("1", params.paramList.get(row).inverted);
        clickRow(params.recycler, row, R.id.lyNama);
        // A row tap opens the same AddParamSheet under "EDPARAM", in edit mode with the current
        // name filled in.
        app.dialog.AddParamSheet edit = (app.dialog.AddParamSheet) master.getSupportFragmentManager().findFragmentByTag("EDPARAM");
        assertTrue(edit.editMode);
        assertEquals("Retur Barang", edit.nameInput.getText().toString());
        edit.nameInput.setText("Retur Barang Rusak");
        edit.saveButton.performClick();
        // Waits until the reloaded local list shows the new name for the code, then checks the
        // endpoint.
        await(() -> "Retur Barang Rusak".equals(params.paramList.size() > 0 ? nameOf(params, kode) : null));
        assertEquals("Retur Barang Rusak", paramName(kode));
        // The same row position is tapped again, expecting the rename to keep the row in place.
        clickRow(params.recycler, row, R.id.lyNama);
        app.dialog.AddParamSheet again = (app.dialog.AddParamSheet) master.getSupportFragmentManager().findFragmentByTag("EDPARAM");
        again.deleteButton.performClick();
        await(() -> count(params.recycler) == before);
        // After deletion, GETCRPARAM no longer has the code.
        assertEquals(null, paramName(kode));
        params.addButton.performClick();
        assertEquals(null, Device.turn(master).getSupportFragmentManager().findFragmentByTag("ADDPARAM"));
    }

    /**
     * Returns null when no parameter in the list has the code.
     */
    static String nameOf(app.evaluation.MasterKpiFragment params, String kode) {
        for (app.model.ParamRef p : params.paramList) {
            if (p.code.equals(kode)) {
                return p.name;
            }
        }
        return null;
    }

    /**
     * Returns null when no template has the name; the test reads that as "not saved".
     */
    static String templateCode(String nama) throws Exception {
        org.json.JSONArray all = post("AKSI", "GETCRTEMP");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("NAMA").equals(nama)) {
                return all.getJSONObject(i).getString("KODE");
            }
        }
        return null;
    }

    /** Types into a template row's field (weight or target). */
    static void typeRow(RecyclerView r, int position, int id, String value) {
        // Scrolls and idles so the row's holder is bound before setText; an unbound row gives a
        // NullPointerException.
        r.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((TextView) r.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).setText(value);
    }

    /** Job 39: a template built from picked parameters (SELECTPARAM) saves only at weights 100 (BUATTEMPLATE), not 90, with each row's typed target; then deleted (HAPUSTEMPLATE). */
    @Test
    public void templateNeedsFullWeightThenDeletes() throws Exception {
        Application app = manager();
        com.evrolor.octa.myborneo.listtab.ListTabCuti master = masterKpi(app);
        // Page 1 (tag "f1") is the template tab.
        master.viewPager.setCurrentItem(1, false);
        await(() -> master.getSupportFragmentManager().findFragmentByTag("f1") != null
                && !((app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f1")).loading);
        app.evaluation.MasterKpiFragment templates = (app.evaluation.MasterKpiFragment) master.getSupportFragmentManager().findFragmentByTag("f1");
        int before = post("AKSI", "GETCRTEMP").length();
        assertEquals(before, count(templates.recycler));
        templates.addButton.performClick();
        // The add button starts ActMainFragment for a result with KODELOAD "ADDTEMPLATE".
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(master).getNextStartedActivityForResult();
        assertEquals("ADDTEMPLATE", add.intent.getStringExtra("KODELOAD"));
        ActMainFragment form = Robolectric.buildActivity(ActMainFragment.class, add.intent).setup().get();
        app.ui.AddTemplateFragment template = (app.ui.AddTemplateFragment) form.getSupportFragmentManager().findFragmentByTag("TEMPLATE");
        template.nameInput.setText("KPI Gudang");
        template.addButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult select = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("SELECTPARAM", select.intent.getStringExtra("KODELOAD"));
        ActMainFragment picker = Robolectric.buildActivity(ActMainFragment.class, select.intent).setup().get();
        app.ui.ParamListFragment list = (app.ui.ParamListFragment) picker.getSupportFragmentManager().findFragmentByTag("LISTPARAM");
        await(() -> list.adapter != null && count(list.recycler) == before + 3);
        // Taps PRM003 and PRM004 in the picker, selecting two parameters.
        for (int i = 0; i < list.items.size(); i++) {
            String code = ((app.model.ParamRef) list.items.get(i)).code;
            if (code.equals("PRM003") || code.equals("PRM004")) {
                clickRow(list.recycler, i, R.id.lyNama);
            }
        }
        // orderButton finishes the picker, and its result code and intent are forwarded to the
        // template form as its reply.
        list.orderButton.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(select.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The two picked parameters become two template rows with weight and target fields.
        assertEquals(2, count(template.recyclerView));
        typeRow(template.recyclerView, 0, R.id.edBobot, "50");
        typeRow(template.recyclerView, 0, R.id.edTarget, "26");
        typeRow(template.recyclerView, 1, R.id.edBobot, "40");
        typeRow(template.recyclerView, 1, R.id.edTarget, "10");
        // The weights add up to 50 + 40 = 90, so the save is refused: the form stays open and no
        // "KPI Gudang" template exists.
        template.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(!form.isFinishing());
        assertEquals(null, templateCode("KPI Gudang"));
        // The first row's target is typed as the value just typed in the second row.
        typeRow(template.recyclerView, 0, R.id.edTarget, "10");
        // Raising the second weight to 50 makes the total 100, so the save goes through.
        typeRow(template.recyclerView, 1, R.id.edBobot, "50");
        template.saveButton.performClick();
        await(form::isFinishing);
        String kode = templateCode("KPI Gudang");
        assertTrue(kode != null);
        org.json.JSONArray saved = post("AKSI", "GETTEMPLATE", "KODE", kode);
        assertEquals(2, saved.length());
        // Both saved rows carry target "10", matching what the rows held at the second save.
        assertEquals("10", saved.getJSONObject(0).getString("TARGET"));
        assertEquals("10", saved.getJSONObject(1).getString("TARGET"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The add screen's RESULT_OK under the request code it was started with (Robolectric's receiveResult keys
        // codes by intent filter, and the picker's ActMainFragment intent took the same key since).
        master.getActivityResultRegistry().dispatchResult(add.requestCode, Activity.RESULT_OK, null);
        // The template list reloads with one more row.
        await(() -> count(templates.recycler) == before + 1);
        assertEquals(before + 1, count(templates.recycler));
        int row = 0;
        while (!templates.templateList.get(row).kode.equals(kode)) {
            row++;
        }
        // Tapping a whole template row starts the edit form for a result from the master activity.
        clickRow(templates.recycler, row, 0);
        Intent edit = shadowOf(master).getNextStartedActivityForResult().intent;
        ActMainFragment editForm = Robolectric.buildActivity(ActMainFragment.class, edit).setup().get();
        app.ui.AddTemplateFragment editing = (app.ui.AddTemplateFragment) editForm.getSupportFragmentManager().findFragmentByTag("TEMPLATE");
        // Waits for the saved template's two parameter rows to load in the edit form.
        await(() -> count(editing.recyclerView) == 2);
        editing.deleteButton.performClick();
        await(editForm::isFinishing);
        // After HAPUSTEMPLATE, GETCRTEMP no longer lists "KPI Gudang".
        assertEquals(null, templateCode("KPI Gudang"));
    }
}
