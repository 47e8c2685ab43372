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
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.HomeFragment;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: the main shell and home (jobs 8, 9, 10, 53, 54, 66, 67, 68, 72, 75). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** A later launch (splash sync of the tables) by a user whose last login left LoginTask's keys. */
    private static Application loggedIn(String nik, String nama, String div, String cbg, String level, String akses,
            String jabatan, String namaCabang) throws Exception {
        Application app = Device.setUp(true);
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putBoolean("AUTOUPDATE", false).putString("NIK", nik).putString("NAMA", nama).putString("DIV", div)
                .putString("CBG", cbg).putString("IDLEVEL", level).putString("TIM", "").putBoolean("GOREVIEW", false)
                .putString("AKSES", akses).putString("JABATAN", jabatan).putString("ISSHIFT", "OFF")
                .putString("NAMACABANG", namaCabang).putString("NAMAPT", "Sinar Mart Kaltim")
                .putBoolean("BIOPRESENSI", false).putString("FOTO", nik + ".jpg").putInt("VERSIBGSV", 2).commit();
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        HomeFragment home = main.homeFragment;
        Device.waitFor(() -> home.menuItems != null && home.menuItems.size() > 0 && home.sliderAdapter != null
                && home.sliderAdapter.getCount() > 0 && home.kpiList.size() > 0
                && home.meetingLayout.getVisibility() == View.VISIBLE);
        return main;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // A list in a dialog's window: bind the row as the list would.
            RecyclerView.Adapter adapter = list.getAdapter();
            holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    private static void resolves(Application app, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.apps.maps";
        info.activityInfo.name = "Maps";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static boolean shown(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void job8HomeShowsSessionUserStandInRowsAndTabs() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        HomeFragment home = main.homeFragment;

        assertEquals("Siti Rahmawati", home.nameText.getText().toString());
        assertEquals("Operational Manager - Sinar Mart Samarinda", home.positionText.getText().toString());
        assertEquals(4, home.branchRecycler.getAdapter().getItemCount());
        assertEquals(2, home.menuItems.size());
        assertEquals(2, home.sliderAdapter.getCount());
        assertFalse(home.swipeRefreshLayout.isRefreshing());

        main.bottomNav.setSelectedItemId(R.id.btNotif);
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
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
        assertTrue(home.swipeRefreshLayout.isRefreshing());
        Device.waitFor(() -> !home.swipeRefreshLayout.isRefreshing());
        assertTrue(home.menuItems != before);
        assertEquals(2, home.menuItems.size());
    }

    @Test
    public void job9BranchCardAndLocationCardOpenMaps() throws Exception {
        Application app = manager();
        MainActivity main = openMain(app);
        HomeFragment home = main.homeFragment;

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
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric's geocoder knows no address, so the card keeps its text; the fix itself is stored.
        assertEquals("-0.5022", ((com.evrolor.octa.myborneo.tools.MyBase) app).label);
        assertEquals("117.1536", ((com.evrolor.octa.myborneo.tools.MyBase) app).userKey);

        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=-0.5022,117.1536(Siti Rahmawati)"));
        resolves(app, geo);
        home.locationCard.performClick();
        assertEquals(geo.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    /** ActWebview as the intent opens it; returns the page it loads after checking the stand-in serves it. */
    private static String webPage(Intent intent) throws Exception {
        ActWebview web = Robolectric.buildActivity(ActWebview.class, intent).setup().get();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        return url;
    }

    private static Intent next(Application app, Class<?> screen) {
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
        int web = slider.itemAdapter.get(0).action.equals("WEB") ? 0 : 1;
        app.ui2.SliderAdapter.SliderViewHolder holder = slider.onCreateViewHolder(home.imageSlider);
        slider.onBindViewHolder(holder, web);
        holder.rootView.performClick();
        assertEquals("https://portal.example/about.html", webPage(next(app, ActWebview.class)));
    }

    private static ActHomeDiv openLainnya(Application app, MainActivity main) {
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
        assertEquals(10, div.menuRecycler.getAdapter().getItemCount());
        assertEquals("Buku Panduan", div.accessList.get(0).name);
        assertEquals("Sinar Mart Kaltim", div.companyNameText.getText().toString());

        new app.dialog.AppDatabaseHelper(app).getWritableDatabase().delete("tbAKSES", null, null);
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
        assertEquals(3, div.divisionList.size());

        div.companyCard.performClick();
        RecyclerView choices = div.dialogView.findViewById(R.id.recycuser);
        int bmk = 0;
        while (!div.divisionList.get(bmk).code.equals("BMK")) {
            bmk++;
        }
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

        row(div.menuRecycler, 0).performClick();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guide = next(app, ActWebview.class);
        assertEquals("Buku Panduan", guide.getStringExtra("judul"));
        assertEquals("https://portal.example/fileman/panduan/BMK.html", webPage(guide));
    }
}
