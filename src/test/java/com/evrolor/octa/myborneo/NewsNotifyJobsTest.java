package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppDatabaseHelper;
import app.model.NewsItem;
import app.ui.CreateNewsFragment;
import app.ui.NotificationDetailFragment;
import app.ui.NotificationFragment;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.BootReceiver;
import com.evrolor.octa.myborneo.tools.MyFirebaseMessagingService;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 18: news publishing, notifications, push, boot reminder, location service, camera screen (jobs 11, 69, 70, 71, 73, 74). */
@RunWith(RobolectricTestRunner.class)
public class NewsNotifyJobsTest {

    private static MainActivity openMain(Application app) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static void notification(Application app, long kode, String judul, String jenis, String tipe, int baca) {
        SQLiteDatabase db = new AppDatabaseHelper(app).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("kode", kode);
        v.put("judul", judul);
        v.put("isi", "<p>" + judul + "</p>");
        v.put("jenis", jenis);
        v.put("refcode", "");
        v.put("tipetrx", tipe);
        v.put("gambar", "");
        v.put("baca", baca);
        v.put("tanggal", kode);
        db.insert("tbNotifikasi", null, v);
    }

    private static int rows(Application app, String where) {
        return (int) android.database.DatabaseUtils.queryNumEntries(new AppDatabaseHelper(app).getReadableDatabase(),
                "tbNotifikasi", where);
    }

    @Test
    public void job69NotificationsListPageOpenJumpDeleteAndClear() throws Exception {
        Application app = ProfileJobsTest.loggedIn("ST3001", "staf1234");
        long t = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            notification(app, t - i * 60_000L, "Info " + i, "INFO", i == 0 ? "SLIP" : "", i < 3 ? 0 : 1);
        }
        MainActivity main = openMain(app);
        main.bottomNav.setSelectedItemId(R.id.btNotif);
        NotificationFragment list = main.secondTabFragment;
        Device.waitFor(() -> list.adapter.getItemCount() >= 20);
        assertEquals(20, list.adapter.getItemCount());
        assertEquals(3, main.bottomNav.getBadge(R.id.btNotif).getNumber());
        // Scrolling to the end loads the next page.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 100000);
        list.recyclerView.scrollBy(0, 10);
        Device.waitFor(() -> list.adapter.getItemCount() == 25);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(25, list.adapter.getItemCount());

        // The newest row opens INFO, which jumps to the slip screen its type names.
        RecyclerView.ViewHolder row = list.recyclerView.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.parenNotif).performClick();
        Intent info = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("INFO", info.getStringExtra("KODELOAD"));
        assertEquals(2, main.bottomNav.getBadge(R.id.btNotif).getNumber());
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, info).setup().visible().get();
        NotificationDetailFragment detail = (NotificationDetailFragment) host.getSupportFragmentManager().findFragmentByTag("INFO");
        assertEquals("Info 0", detail.titleView.getText().toString());
        detail.actionButton.performClick();
        Intent slip = shadowOf(host).getNextStartedActivity();
        assertEquals("SLIP", slip.getStringExtra("KODELOAD"));

        // Delete this one.
        detail.deleteButton.performClick();
        ProfileJobsTest.messageDialog().positiveButton.performClick();
        assertTrue(host.isFinishing());
        assertEquals(24, rows(app, null));
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, null);
        Device.waitFor(() -> list.adapter.getItemCount() == 20);
        assertEquals("Info 1", ((TextView) list.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.titleNotif)).getText().toString());

        // Clear all.
        list.clearImage.performClick();
        ProfileJobsTest.messageDialog().positiveButton.performClick();
        assertEquals(0, rows(app, null));
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void job70PushStoredShownAndListReloadedTokenSent() throws Exception {
        Application app = ProfileJobsTest.loggedIn("ST3001", "staf1234");
        MainActivity main = openMain(app);
        NotificationFragment list = main.secondTabFragment;
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("JUDUL", "Slip gaji terbit").putExtra("PESAN", "Slip gaji bulan ini sudah bisa dilihat.")
                .putExtra("TIPEOPEN", "SLIP").putExtra("GAMBAR", Server.getFileManUrl() + "news/news1.jpg")
                .putExtra("REFCODE", "SLIPST30012").putExtra("JENIS", "INFO").putExtra("from", "/topics/ALL");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Device.waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(1, rows(app, "judul='Slip gaji terbit' AND tipetrx='SLIP' AND jenis='INFO' AND baca=0"));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Slip gaji terbit", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(shown.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("INFO", tap.getStringExtra("KODELOAD"));
        // The open list reloaded on the INFO broadcast.
        assertEquals(1, list.adapter.getItemCount());
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, tap).setup().get();
        assertEquals("Slip gaji terbit", ((NotificationDetailFragment) host.getSupportFragmentManager()
                .findFragmentByTag("INFO")).titleView.getText().toString());

        // A new push token goes to the stand-in for this user.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-ST3001-new")).create()
                .startCommand(0, 2);
        Device.waitFor(() -> "tok-ST3001-new".equals(app.getSharedPreferences("MY_SETTINGS", 0).getString("TOKEN", "")));
        // UPDTOKENSTG finds a user by a stored token only.
        boolean[] stored = {false};
        Device.waitFor(() -> {
            try {
                stored[0] = ProfileJobsTest.post(Server.getUserUrl, "AKSI", "UPDTOKENSTG", "ID", "tok-ST3001-new",
                        "TOKEN", "tok-ST3001-new").getInt("success") == 1;
            } catch (Exception e) {
                stored[0] = false;
            }
            return stored[0];
        });
        assertTrue(stored[0]);
    }

    @Test
    public void job71BootReminderOpensSplash() throws Exception {
        Application app = ProfileJobsTest.loggedIn("ST3001", "staf1234");
        android.content.ComponentName receiver = new android.content.ComponentName(app, BootReceiver.class);
        openMain(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.waitFor(() -> !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Aktif Kembali", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(ActSplash.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void job73LocationServiceRunsForegroundLogsFixesAndStops() throws Exception {
        Application app = Device.setUp(true);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLog.clear();
        org.robolectric.android.controller.ServiceController<MyLocationServices> c = Robolectric.buildService(
                MyLocationServices.class, new Intent(app, MyLocationServices.class).setAction("StartLocationServices")).create();
        MyLocationServices service = c.get();
        c.startCommand(0, 1);
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Running", ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags & Notification.FLAG_ONGOING_EVENT);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-0.5022);
        fix.setLongitude(117.1536);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Device.waitFor(() -> false);
        assertTrue(ShadowLog.getLogsForTag("RESULT").stream().anyMatch(l -> l.msg.equals("-0.5022,117.1536")));

        c.withIntent(new Intent(app, MyLocationServices.class).setAction("StopLocationServices")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        ShadowLog.clear();
        fix.setLatitude(-1.0);
        shadowOf(lm).simulateLocation(fix);
        Device.waitFor(() -> false);
        assertTrue(ShadowLog.getLogsForTag("RESULT").isEmpty());
    }

    @Test
    public void job11NewsPublishedEditedAndDeleted() throws Exception {
        Application app = ProfileJobsTest.loggedIn("OM2001", "manajer1");
        ActHomeDiv div = Robolectric.buildActivity(ActHomeDiv.class, new Intent(app, ActHomeDiv.class)).setup().visible().get();
        Device.waitFor(() -> div.newsList != null && div.newsList.size() > 0);
        int before = div.newsList.size();
        int create = -1;
        for (int i = 0; i < div.accessList.size(); i++) {
            if (div.accessList.get(i).name.equals("Create News")) {
                create = i;
            }
        }
        new app.ui.HomeMenuClickListener(div).onItemClick(create);
        Intent crnews = shadowOf(div).getNextStartedActivityForResult().intent;
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, crnews).setup().visible().get();
        CreateNewsFragment form = (CreateNewsFragment) host.getSupportFragmentManager().findFragmentByTag("CRNEWS");
        // A picture from the gallery, then the cropper's result.
        form.newsImage.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                ProfileJobsTest.cropResult(app, 90, 54).<com.canhub.cropper.CropImage.ActivityResult>getParcelableExtra(
                        com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT).getUriContent()));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, ProfileJobsTest.cropResult(app, 90, 54));
        assertTrue(form.hasImage);
        String kode = form.newsCode;
        form.titleInput.setText("Promo Akhir Tahun");
        form.shortInput.setText("Diskon 20 persen.");
        form.descriptionInput.setText("<p>Diskon 20 persen untuk semua produk.</p>");
        form.saveButton.performClick();
        Device.waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        shadowOf(div).receiveResult(crnews, Activity.RESULT_OK, null);
        Device.waitFor(() -> div.newsList.size() == before + 1);
        NewsItem made = null;
        for (Object o : div.newsList) {
            if (((NewsItem) o).code.equals(kode)) {
                made = (NewsItem) o;
            }
        }
        assertNotNull(made);
        assertEquals("Promo Akhir Tahun", made.title);

        // Edit: the form loads the stored item and saves the change.
        int pos = div.newsList.indexOf(made);
        div.newsAdapter.listener.onItemClick("EDIT", pos);
        Intent edit = shadowOf(div).getNextStartedActivityForResult().intent;
        ActMainFragment host2 = Robolectric.buildActivity(ActMainFragment.class, edit).setup().visible().get();
        CreateNewsFragment form2 = (CreateNewsFragment) host2.getSupportFragmentManager().findFragmentByTag("CRNEWS");
        Device.waitFor(() -> form2.titleInput.getText().length() > 0 && form2.hasImage);
        assertEquals("Diskon 20 persen.", form2.shortInput.getText().toString());
        form2.titleInput.setText("Promo Akhir Tahun Diperpanjang");
        form2.saveButton.performClick();
        Device.waitFor(host2::isFinishing);
        JSONObject back = ProfileJobsTest.post(Server.beritaUrl, "AKSI", "GETNEWSKODE", "KODE", kode, "ID", "OM2001");
        assertEquals("Promo Akhir Tahun Diperpanjang", back.getString("JUDUL"));

        // Hapus: confirmed, the item is gone from the stand-in and the strip.
        shadowOf(div).receiveResult(edit, Activity.RESULT_OK, null);
        Device.waitFor(() -> div.newsList.size() == before + 1 && ((NewsItem) div.newsList.get(pos)).title.endsWith("Diperpanjang"));
        RecyclerView strip = div.newsRecycler;
        strip.measure(0, 0);
        strip.layout(0, 0, 100000, 2000);
        strip.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.btnHapus).performClick();
        ProfileJobsTest.messageDialog().positiveButton.performClick();
        Device.waitFor(() -> div.newsList.size() == before);
        assertEquals(before, div.newsList.size());
        assertEquals(0, ProfileJobsTest.post(Server.beritaUrl, "AKSI", "GETNEWSKODE", "KODE", kode, "ID", "OM2001").getInt("success"));
    }
}
