/*
 * Tests the main shell under Robolectric: home cards, bottom-bar tabs, the Lainnya division
 * screen, the help and profile sheets, and the in-app update check. Each test prepares a returning
 * user by writing login keys into MY_SETTINGS and running the splash sync, then builds
 * MainActivity and waits until all home loads have landed. Clicks are followed by reading the next
 * started intent from the application's shadow. Web targets are checked by building ActWebview and
 * fetching the page it loads. A private post helper sends actions straight to the test server, so
 * screens can be compared with its replies.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.ui.HomeFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main shell and home (jobs 8, 9, 10, 53, 54, 66, 67, 68, 72, 75). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs after every test so network tasks still in flight finish here and do not land in the
     * next test's start.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /** A later launch (splash sync of the tables) by a user whose last login left LoginTask's keys. */
    private static Application loggedIn(String nik, String nama, String div, String cbg, String level, String akses,
            String jabatan, String namaCabang) throws Exception {
        // Permissions are granted and the server is reset to its seed data before any preference
        // is written.
        Application app = Device.setUp(true);
        // These keys make the splash treat the user as already logged in, with first launch,
        // auto-update and review off; single tests turn AUTOUPDATE or GOREVIEW on afterwards.
        // commit writes synchronously, so the values are in place before the splash reads them.
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putBoolean("AUTOUPDATE", false).putString("NIK", nik).putString("NAMA", nama).putString("DIV", div)
                .putString("CBG", cbg).putString("IDLEVEL", level).putString("TIM", "").putBoolean("GOREVIEW", false)
                .putString("AKSES", akses).putString("JABATAN", jabatan).putString("ISSHIFT", "OFF")
                .putString("NAMACABANG", namaCabang).putString("NAMAPT", "Sinar Mart Kaltim")
                .putBoolean("BIOPRESENSI", false).putString("FOTO", nik + ".jpg").putInt("VERSIBGSV", 2).commit();
        // The splash's next activity start marks the end of its sync; clearing the recorded starts
        // leaves later next() checks with only the starts made by the test.
        Robolectric.buildActivity(ActSplash.class).setup();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    private static Application manager() throws Exception {
        return loggedIn("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "SPV", "Operational Manager",
                "Sinar Mart Samarinda");
    }

    /** MainActivity as LoginTask starts it, with the home loads finished. */
    private static MainActivity openMain(Application app) {
        // Built visible so the views are attached to a window and take clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        HomeFragment home = main.homeFragment;
        // Waits for every home load (news menu, slider, KPI list, meeting card), so tests can read
        // these fields without waiting again.
        Device.waitFor(() -> home.menuItems != null && home.menuItems.size() > 0 && home.sliderAdapter != null
                && home.sliderAdapter.getCount() > 0 && home.kpiList.size() > 0
                && home.meetingLayout.getVisibility() == View.VISIBLE);
        return main;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out 1080 wide and at most 1920 high, so rows that fit on screen get
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // A list in a dialog's window: bind the row as the list would.
            RecyclerView.Adapter adapter = list.getAdapter();
            // This holder is created and bound outside the list's layout; its click listeners are
            // the ones onBindViewHolder sets, which is all the tests use.
            holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    private static void resolves(Application app, Intent intent) {
        // Registers a maps activity for this exact intent, so the package manager resolves it when
        // the app looks the intent up.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.apps.maps";
        info.activityInfo.name = "Maps";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static boolean shown(Fragment fragment) {
        // A tab fragment counts as shown only when it is both added and not hidden.
        return fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void job8HomeShowsSessionUserStandInRowsAndTabs() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        HomeFragment home = main.homeFragment;

        assertEquals("Siti Rahmawati", home.nameText.getText().toString());
        assertEquals("Operational Manager - Sinar Mart Samarinda", home.positionText.getText().toString());
        // Four branches, two news rows and two slider items are this user's seed counts.
        assertEquals(4, home.branchRecycler.getAdapter().getItemCount());
        assertEquals(2, home.menuItems.size());
        assertEquals(2, home.sliderAdapter.getCount());
        assertFalse(home.swipeRefreshLayout.isRefreshing());
        // The stand-in's background version (2) is above the stored one: the home picture is fetched.
        Device.waitFor(() -> app.getSharedPreferences("MY_SETTINGS", 0).getInt("VERSIBG", 0) == 2);
        assertTrue(new java.io.File(CommonUtils.getPictureDirectory(main), "pichome.jpg").exists());
        // The KPI list on screen must have as many rows as the server's GETPUNISHMENTKPI reply.
        int kpiRows = new org.json.JSONArray(post(com.evrolor.octa.myborneo.data.Server.getKpiUrl, "AKSI", "GETPUNISHMENTKPI")).length();
        assertEquals(kpiRows, home.kpiRecycler.getAdapter().getItemCount());
        // The one meeting OM2001 is invited to: its card opens its details.
        assertEquals("Evaluasi KPI Bulanan", home.titleText.getText().toString());
        assertEquals("Online", home.dateText.getText().toString());
        home.meetingCard.performClick();
        Intent meeting = next(app, ActMainFragment.class);
        assertEquals("DTMEETING", meeting.getStringExtra("KODELOAD"));
        assertEquals("MT002", ((app.model.MeetingItem) meeting.getSerializableExtra("DATA")).code);

        main.bottomNav.setSelectedItemId(R.id.btNotif);
        // The tab switch is waited out through MainActivity.busy before the fragments are checked.
        Device.waitFor(() -> !MainActivity.busy);
        assertSame(main.secondTabFragment, main.currentFragment);
        assertTrue(shown(main.secondTabFragment) && !shown(home));
        assertTrue(main.bottomNav.getMenu().findItem(R.id.btNotif).isChecked());

        main.bottomNav.setSelectedItemId(R.id.btFour);
        Device.waitFor(() -> !MainActivity.busy);
        assertTrue(shown(main.fourthTabFragment) && !shown(main.secondTabFragment));

        main.bottomNav.setSelectedItemId(R.id.btFive);
        Device.waitFor(() -> !MainActivity.busy);
        assertTrue(shown(main.fifthTabFragment) && !shown(main.fourthTabFragment));

        // Back from a tab other than home returns to home and checks its bar item.
        main.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(home) && !shown(main.fifthTabFragment));
        assertTrue(main.bottomNav.getMenu().findItem(R.id.bthome).isChecked());

        // The KPI card opens the fourth tab; home comes back with the bar.
        home.kpiCard.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main.fourthTabFragment) && !shown(home));
        main.bottomNav.setSelectedItemId(R.id.bthome);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(home) && home.getView() != null);

        // Pull-to-refresh runs the loads again.
        List<?> before = home.menuItems;
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a swipe would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
        assertTrue(home.swipeRefreshLayout.isRefreshing());
        Device.waitFor(() -> !home.swipeRefreshLayout.isRefreshing());
        // A new list object shows the loads ran again rather than keeping the old list.
        assertTrue(home.menuItems != before);
        assertEquals(2, home.menuItems.size());
    }

    /** Job 8: a turned device rebuilds the shell with one fragment per tab. */
    @Test
    public void job8RecreatedShellKeepsOneFragmentPerTab() throws Exception {
        Application app = manager();
        org.robolectric.android.controller.ActivityController<MainActivity> shell =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The first shell's loads end before it is turned.
        Device.settle();
        // The activity is rebuilt from its saved state; the looper is then idled so restored
        // fragments settle before they are counted.
        shell.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String tag : new String[]{"1", "2", "4", "5"}) {
            // Each tab tag must appear exactly once; a restored fragment plus a newly added one
            // under the same tag would count 2.
            assertEquals(1, shell.get().getSupportFragmentManager().getFragments().stream().filter(f -> tag.equals(f.getTag())).count());
        }
    }

    @Test
    public void job9BranchCardAndLocationCardOpenMaps() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        HomeFragment home = main.homeFragment;

        // The navigation intent is built from the first branch's coordinates, and the click must
        // start one with the same data URI.
        String lat = home.listItems.get(0).latitude;
        String lon = home.listItems.get(0).longitude;
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lon))
                .setPackage("com.google.android.apps.maps");
        resolves(app, navigation);
        row(home.branchRecycler, 0).findViewById(R.id.selectme).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(navigation.getData(), started.getData());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-0.5022);
        fix.setLongitude(117.1536);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix reaches the app's location listener once the looper is idled below.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric's geocoder knows no address, so the card keeps its text; the fix itself is stored.
        assertEquals("-0.5022", ((com.evrolor.octa.myborneo.tools.MyBase) app).label);
        assertEquals("117.1536", ((com.evrolor.octa.myborneo.tools.MyBase) app).userKey);

        // The location card opens a geo URI with the fix's coordinates and the user's name in
        // parentheses.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=-0.5022,117.1536(Siti Rahmawati)"));
        resolves(app, geo);
        home.locationCard.performClick();
        assertEquals(geo.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    /** ActWebview as the intent opens it; returns the page it loads after checking the stand-in serves it. */
    private static String webPage(Intent intent) throws Exception {
        // Builds the web screen from the intent and reads the URL its WebView was asked to load.
        ActWebview web = Robolectric.buildActivity(ActWebview.class, intent).setup().get();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // The page must also answer 200 from the server, so a link to a missing page fails here.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        return url;
    }

    private static Intent next(Application app, Class<?> screen) {
        // Takes the next started intent and checks its target class; assertNotNull fails if
        // nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void job10NewsOpensSheetAndLinkBannerOpensWebview() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        HomeFragment home = main.homeFragment;

        assertEquals("Jadwal Libur Nasional", ((app.model.NewsItem) home.menuItems.get(0)).title);
        row(home.menuRecycler, 0).findViewById(R.id.selectme).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.dialog.NewsSheet sheet = (app.dialog.NewsSheet) main.getSupportFragmentManager().findFragmentByTag("NEWS");
        assertEquals("Jadwal Libur Nasional", sheet.titleView.getText().toString());
        assertEquals("<p>Daftar libur nasional dan cuti bersama.</p>", shadowOf(sheet.descriptionView).getLastLoadData().data);
        assertEquals("Buka", sheet.actionButton.getText().toString());
        sheet.actionButton.performClick();
        assertEquals("https://portal.example/faq.html", webPage(next(app, ActWebview.class)));

        app.ui2.SliderAdapter slider = home.sliderAdapter;
        // Index of the WEB item, which this seed places among the first two slider items.
        int web = slider.itemAdapter.get(0).action.equals("WEB") ? 0 : 1;
        // The slider's rows are not laid out here, so a holder is created and bound by hand.
        app.ui2.SliderAdapter.SliderViewHolder holder = slider.onCreateViewHolder(home.imageSlider);
        slider.onBindViewHolder(holder, web);
        assertEquals("Pelatihan layanan prima untuk staf toko.", holder.titleText.getText().toString());
        holder.rootView.performClick();
        assertEquals("https://portal.example/about.html", webPage(next(app, ActWebview.class)));
    }

    private static ActHomeDiv openLainnya(Application app, MainActivity main) {
        // The Lainnya button starts ActHomeDiv; that intent is replayed into a new activity, which
        // is waited on until its news and divisions have loaded.
        main.homeFragment.otherButton.performClick();
        ActHomeDiv div = Robolectric.buildActivity(ActHomeDiv.class, next(app, ActHomeDiv.class)).setup().get();
        Device.waitFor(() -> div.newsList.size() > 0 && div.divisionList != null && div.divisionList.size() > 0);
        return div;
    }

    @Test
    public void job53LainnyaShowsDivisionNewsAndAccessMenu() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        ActHomeDiv div = openLainnya(app, main);

        assertEquals("Target Penjualan Bulan Ini", ((app.model.NewsItem) div.newsList.get(0)).title);
        assertEquals(1, div.newsList.size());
        // Eleven menu entries come from this user's access table.
        assertEquals(11, div.menuRecycler.getAdapter().getItemCount());
        assertEquals("Buku Panduan", div.accessList.get(0).name);
        assertEquals("Sinar Mart Kaltim", div.companyNameText.getText().toString());

        // With the tbAKSES rows deleted, the button starts nothing and shows a refusal dialog
        // instead.
        new AppDatabaseHelper(app).getWritableDatabase().delete("tbAKSES", null, null);
        main.homeFragment.otherButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.dialog.MessageDialog refusal = (app.dialog.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Otoritas Gagal...", refusal.title);
    }

    @Test
    public void job53HeadOfficeUserPicksDivision() throws Exception {
        Application app = loggedIn("HO1001", "Hadi Santoso", "HOF", "HO1", "3", "ADM", "Direktur Operasional",
                "Kantor Pusat Balikpapan");
        MainActivity main = openMain(app);
        ActHomeDiv div = openLainnya(app, main);
        // A head-office user gets three divisions to choose from.
        assertEquals(3, div.divisionList.size());

        div.companyCard.performClick();
        RecyclerView choices = div.dialogView.findViewById(R.id.recycuser);
        int bmk = 0;
        while (!div.divisionList.get(bmk).code.equals("BMK")) {
            bmk++;
        }
        // The division list lives in a dialog, so row() binds the row by hand before it is
        // clicked.
        row(choices, bmk).performClick();
        Device.waitFor(() -> div.newsList.size() > 0);
        assertEquals("BMK", div.accessLevel);
        assertEquals("Sinar Mart Kaltim", div.companyNameText.getText().toString());
        assertEquals("Target Penjualan Bulan Ini", ((app.model.NewsItem) div.newsList.get(0)).title);
    }

    @Test
    public void job54GuideOpensDivisionHandbook() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        ActHomeDiv div = openLainnya(app, main);

        // The first menu row is the guide, which opens the division's handbook page.
        row(div.menuRecycler, 0).performClick();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guide = next(app, ActWebview.class);
        assertEquals("Buku Panduan", guide.getStringExtra("judul"));
        assertEquals("https://portal.example/fileman/panduan/BMK.html", webPage(guide));
    }

    /** A form POST of an action to a page of the stand-in, as the app sends it; returns the reply. */
    private static String post(String page, String... fields) throws Exception {
        // The body always begins with USERNAME from Server.GETUSNA(); fields follow as name/value
        // pairs, with values URL-encoded in UTF-8 and names sent as is. For example post(page,
        // "AKSI", "X") sends USERNAME=...&AKSI=X, while an odd count of fields throws on the last
        // name.
        StringBuilder body = new StringBuilder("USERNAME=" + com.evrolor.octa.myborneo.data.Server.GETUSNA());
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(page).openConnection();
        // setDoOutput makes the request a POST; getInputStream then sends it and throws an
        // IOException on an error status.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The Profil tab as the bottom bar opens it. */
    private static app.ui.ProfileFragment profileTab(MainActivity main) {
        // Selecting the fifth bar item and idling the looper shows the profile fragment as the
        // current one.
        main.bottomNav.setSelectedItemId(R.id.btFive);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(main.fifthTabFragment, main.currentFragment);
        return main.fifthTabFragment;
    }

    @Test
    public void job66HelpSheetOpensFaqMailAndTelegram() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        main.homeFragment.helpIcon.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.dialog.SupportSheet sheet = (app.dialog.SupportSheet) main.getSupportFragmentManager().findFragmentByTag("HELP");
        assertTrue(sheet.isAdded());

        sheet.faqButton.performClick();
        Intent faq = next(app, ActWebview.class);
        assertEquals("FAQ", faq.getStringExtra("judul"));
        assertEquals("https://portal.example/faq.html", webPage(faq));

        sheet.emailLayout.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        sheet.telegramButton.performClick();
        Intent telegram = shadowOf(app).getNextStartedActivity();
        assertEquals("org.telegram.messenger", telegram.getPackage());
        assertEquals("t.me", telegram.getData().getHost());
    }

    @Test
    public void job67ProfileRowsOpenLegalPages() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        app.ui.ProfileFragment profile = profileTab(main);

        profile.privacyRow.performClick();
        assertEquals("https://portal.example/privacy.html", webPage(next(app, ActWebview.class)));
        profile.termsRow.performClick();
        assertEquals("https://portal.example/syarat.html", webPage(next(app, ActWebview.class)));
        profile.aboutRow.performClick();
        assertEquals("https://portal.example/about.html", webPage(next(app, ActWebview.class)));
    }

    @Test
    public void job68RatingAndFeedback() throws Exception {
        Application app = manager();
        // GOREVIEW on lets the rating row ask for a review.
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("GOREVIEW", true).commit();
        MainActivity main = openMain(app);
        app.ui.ProfileFragment profile = profileTab(main);

        // No Play Store here: the review client's request fails, so the app asks in its own dialog.
        profile.ratingRow.performClick();
        Device.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        // Accepting the app's own dialog opens the store page for this package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());

        profile.feedbackRow.performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:"), mail.getData());
        // The feedback row opens a mail intent, and the shell stays open after both rows.
        assertEquals("feedback@sample.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void job72UpdateCheckGoesOnWithoutUpdateAndClosesWhenDeclined() throws Exception {
        Application app = manager();
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("AUTOUPDATE", true).commit();
        MainActivity main = openMain(app);
        // With no update offered, the shell stays open and starts nothing.
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A required update that the user declines closes the app.
        com.google.android.play.core.appupdate.testing.FakeAppUpdateManager play =
                new com.google.android.play.core.appupdate.testing.FakeAppUpdateManager(app);
        // Swaps in Play Core's FakeAppUpdateManager with version 99 offered, so the test controls
        // the update flow.
        play.setUpdateAvailable(99);
        main.appUpdateManager = play;
        // Request code 123 with result 1 leads the shell to start the immediate update flow, as
        // isImmediateFlowVisible then confirms.
        main.onActivityResult(123, 1, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(play.isImmediateFlowVisible());
        play.userRejectsUpdate();
        // A cancelled result for the same request starts CloseAll and finishes the shell.
        main.onActivityResult(123, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(CloseAll.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void job75TokenButtonStoresTokenAndCrashRowThrows() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        app.ui.ProfileFragment profile = profileTab(main);
        String userPage = com.evrolor.octa.myborneo.data.Server.getUserUrl;
        String old = profile.sessionStore.getToken();
        // Waits until the server accepts UPDTOKENSTG for the stored token; any exception counts as
        // not yet.
        Device.waitFor(() -> {
            try {
                return post(userPage, "AKSI", "UPDTOKENSTG", "ID", old, "TOKEN", old).contains("\"success\":1");
            } catch (Exception e) {
                return false;
            }
        });

        // Firebase hands out a new token.
        app.getSharedPreferences("com.google.firebase.messaging", 0).edit().clear().commit();
        profile.testButton.performClick();
        Device.waitFor(() -> !profile.sessionStore.getToken().equals(old));
        String fresh = profile.sessionStore.getToken();
        assertFalse(fresh.isEmpty());
        assertTrue(post(userPage, "AKSI", "UPDTOKENSTG", "ID", fresh, "TOKEN", fresh).contains("\"success\":1"));
        // The new token is accepted by the server and the old one no longer is.
        assertFalse(post(userPage, "AKSI", "UPDTOKENSTG", "ID", old, "TOKEN", old).contains("\"success\":1"));

        // The crash row throws a RuntimeException straight out of performClick; fail() throws an
        // AssertionError, which this catch does not take, so the test fails only if nothing is
        // thrown.
        try {
            profile.crashRow.performClick();
            org.junit.Assert.fail();
        } catch (RuntimeException e) {
            assertEquals("Test Crash", e.getMessage());
        }
    }

    @Test
    public void job54DivisionWithoutHandbookSaysNotFound() throws Exception {
        // A user whose division has no handbook, so the guide row shows a not-found dialog and
        // starts nothing.
        Application app = loggedIn("ST4001", "Dewi Anggraini", "BCM", "BJM", "20", "STF", "Staff Sales",
                "Sinar Cemerlang Banjarmasin");
        MainActivity main = openMain(app);
        ActHomeDiv div = openLainnya(app, main);

        row(div.menuRecycler, 0).performClick();
        Device.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.dialog.MessageDialog);
        assertEquals("Tidak Ditemukan...", ((app.dialog.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).title);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
