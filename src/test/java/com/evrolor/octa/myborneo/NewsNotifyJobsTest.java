/*
 * Robolectric tests that drive the app's news, notification, push, boot, location and camera
 * features from start to finish. Each test starts a session or device through helpers in other
 * test classes, builds the real activities and services, and feeds them simulated taps, pushes,
 * broadcasts, location fixes or camera frames. It then checks the results in the local
 * tbNotifikasi table, in server replies, in posted notifications and in toasts. The private
 * helpers seed and count notification rows, lay out lists so that rows get view holders, register
 * a fake back camera, and use reflection to reach CameraX's pending capture requests so a test can
 * complete them by hand. Device.settle runs after every test.
 */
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** News publishing, notifications, push, boot reminder, location service, camera screen (jobs 11, 69, 70, 71, 73, 74). */
@RunWith(RobolectricTestRunner.class)
public class NewsNotifyJobsTest {

    @After
    public void settle() {
        Device.settle();
    }

    /**
     * Builds MainActivity through setup and makes it visible, then forgets the activities its
     * startup launched, so later getNextStartedActivity calls see only what the test's own taps
     * started.
     */
    private static MainActivity openMain(Application app) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** The layout pass the window would give the list, at the screen's width and the given height. */
    private static void layOut(android.view.View v, int height) {
        // A RecyclerView binds no rows until it is measured and laid out, so without this pass
        // findViewHolderForAdapterPosition returns null and scrollBy has nothing to move. Both
        // specs are EXACTLY, so the list is 1080 wide and exactly the given height.
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /**
     * Inserts one row straight into tbNotifikasi, bypassing the app's own code. The kode value
     * doubles as tanggal, so a larger kode is a newer row. The body is the title wrapped in a
     * paragraph tag, and refcode and gambar are empty. In job69, baca 0 rows are the ones the
     * badge counts.
     */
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

    /**
     * Counts tbNotifikasi rows that match a SQL where clause without the WHERE keyword. A null
     * clause counts every row.
     */
    private static int rows(Application app, String where) {
        return (int) android.database.DatabaseUtils.queryNumEntries(new AppDatabaseHelper(app).getReadableDatabase(),
                "tbNotifikasi", where);
    }

    @Test
    public void job69NotificationsListPageOpenJumpDeleteAndClear() throws Exception {
        // The rows are seeded one minute apart, so i = 0 ("Info 0") is the newest. Only the first
        // two get type SLIP and only the first three are unread, which is why the badge reads 3.
        Application app = ProfileJobsTest.loggedIn("ST3001", "staf1234");
        long t = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            notification(app, t - i * 60_000L, "Info " + i, "INFO", i < 2 ? "SLIP" : "", i < 3 ? 0 : 1);
        }
        MainActivity main = openMain(app);
        main.bottomNav.setSelectedItemId(R.id.btNotif);
        NotificationFragment list = main.secondTabFragment;
        // The first page holds 20 of the 25 rows.
        Device.waitFor(() -> list.adapter.getItemCount() >= 20);
        assertEquals(20, list.adapter.getItemCount());
        assertEquals(3, main.bottomNav.getBadge(R.id.btNotif).getNumber());
        // Scrolling to the end loads the next page.
        layOut(list.recyclerView, 1920);
        // Scrolling far past the end asks for the next page. The count rises to 21 at once, and
        // only after the main looper has idled 600 ms and the list is laid out again does it reach
        // all 25.
        list.recyclerView.scrollBy(0, 1_000_000);
        assertEquals(21, list.adapter.getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        layOut(list.recyclerView, 1920);
        list.recyclerView.scrollToPosition(0);
        layOut(list.recyclerView, 1920);
        assertEquals(25, list.adapter.getItemCount());

        // The newest row opens INFO; it is deleted there and the list reloads on the result.
        RecyclerView.ViewHolder row = list.recyclerView.findViewHolderForAdapterPosition(0);
        // Tapping the newest row starts the detail screen for a result. Since Info 0 was unread,
        // the badge drops from 3 to 2.
        row.itemView.findViewById(R.id.parenNotif).performClick();
        Intent info = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("INFO", info.getStringExtra("KODELOAD"));
        assertEquals(2, main.bottomNav.getBadge(R.id.btNotif).getNumber());
        // The detail host is built from the exact intent main started. Its fragment is found under
        // the tag that equals the intent's KODELOAD value.
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, info).setup().visible().get();
        NotificationDetailFragment detail = (NotificationDetailFragment) host.getSupportFragmentManager().findFragmentByTag("INFO");
        assertEquals("Info 0", detail.titleView.getText().toString());
        detail.deleteButton.performClick();
        // Delete asks for confirmation. Once it is accepted the row is removed (24 left) and the
        // host finishes with RESULT_OK.
        ProfileJobsTest.messageDialog().positiveButton.performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(24, rows(app, null));
        // Handing that result back to main makes the list reload from page one, so the count
        // returns to 20 with Info 1 on top.
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, null);
        Device.waitFor(() -> list.adapter.getItemCount() == 20);
        assertEquals("Info 1", list.adapter.items.get(0).judul);

        // The next one jumps to the slip screen its type names.
        layOut(list.recyclerView, 1920);
        // Info 1 has tipetrx SLIP, so its detail screen offers an action button that starts the
        // SLIP screen.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parenNotif).performClick();
        ActMainFragment host2 = Robolectric.buildActivity(ActMainFragment.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        NotificationDetailFragment detail2 = (NotificationDetailFragment) host2.getSupportFragmentManager().findFragmentByTag("INFO");
        assertEquals("Periksa Sekarang", detail2.actionButton.getText().toString());
        detail2.actionButton.performClick();
        assertEquals("SLIP", shadowOf(host2).getNextStartedActivity().getStringExtra("KODELOAD"));

        // Clear all.
        list.clearImage.performClick();
        // Clearing all is also confirmed by a dialog, after which both the table and the adapter
        // are empty.
        ProfileJobsTest.messageDialog().positiveButton.performClick();
        assertEquals(0, rows(app, null));
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void job70PushStoredShownAndListReloadedTokenSent() throws Exception {
        Application app = ProfileJobsTest.loggedIn("ST3001", "staf1234");
        MainActivity main = openMain(app);
        NotificationFragment list = main.secondTabFragment;
        // The intent mimics a Firebase data message, with the payload in extras. GAMBAR points to
        // an image under the server's file URL, and the picture style checked below depends on
        // that image being fetched.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("JUDUL", "Slip gaji terbit").putExtra("PESAN", "Slip gaji bulan ini sudah bisa dilihat.")
                .putExtra("TIPEOPEN", "SLIP").putExtra("GAMBAR", Server.getFileManUrl() + "news/news1.jpg")
                .putExtra("REFCODE", "SLIPST30012").putExtra("JENIS", "INFO").putExtra("from", "/topics/ALL");
        // create() followed by startCommand delivers the push to the service just as the platform
        // would.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class, push).create()
                .startCommand(0, 1).get();
        // The service works on its own thread; the main looper (and so the list) has not run yet.
        for (int round = 0; rows(app, null) == 0 && round < 750; round++) {
            // Polls for up to 750 rounds of 20 ms, about 15 seconds, by sleeping the test thread.
            // The main looper does not run meanwhile, so the status-bar notification can still be
            // read before the list reloads and removes it.
            Thread.sleep(20);
        }
        // The push is stored unread, with its type and kind copied from the TIPEOPEN and JENIS
        // extras.
        assertEquals(1, rows(app, "judul='Slip gaji terbit' AND tipetrx='SLIP' AND jenis='INFO' AND baca=0"));
        List<Notification> shown = shadowOf(fcm.notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Slip gaji terbit", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(shown.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        // The notification's tap intent opens the INFO detail screen.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("INFO", tap.getStringExtra("KODELOAD"));
        // The open list reloads on the INFO broadcast and clears the status bar.
        Device.waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(1, list.adapter.getItemCount());
        // The list's reload on the INFO broadcast also cancels the posted notification, so none
        // remain.
        assertEquals(0, shadowOf(fcm.notificationManager).getAllNotifications().size());
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, tap).setup().get();
        assertEquals("Slip gaji terbit", ((NotificationDetailFragment) host.getSupportFragmentManager()
                .findFragmentByTag("INFO")).titleView.getText().toString());

        // A new push token goes to the stand-in for this user.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-ST3001-new")).create()
                .startCommand(0, 2);
        // The service first stores the new token in the MY_SETTINGS preferences under TOKEN.
        Device.waitFor(() -> "tok-ST3001-new".equals(app.getSharedPreferences("MY_SETTINGS", 0).getString("TOKEN", "")));
        // UPDTOKENSTG finds a user by a stored token only.
        boolean[] stored = {false};
        // Polls UPDTOKENSTG, passing the new token as both ID and TOKEN. It succeeds only once the
        // server holds that token for a user. Any exception counts as "not yet", so the wait keeps
        // trying.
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
        // Opening main leaves BootReceiver enabled, which is the precondition for it to react to
        // boot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        // A boot broadcast makes the receiver post a single "Aktif Kembali" notification whose tap
        // opens ActSplash.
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
        // The GPS provider must be enabled for the service's location request to receive the
        // simulated fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLog.clear();
        // The controller is kept so the stop command can later be sent to the same service
        // instance.
        org.robolectric.android.controller.ServiceController<MyLocationServices> c = Robolectric.buildService(
                MyLocationServices.class, new Intent(app, MyLocationServices.class).setAction("StartLocationServices")).create();
        MyLocationServices service = c.get();
        c.startCommand(0, 1);
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Running", ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The ongoing flag is tested by masking, since the notification may carry other flags too.
        assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags & Notification.FLAG_ONGOING_EVENT);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-0.5022);
        fix.setLongitude(117.1536);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The condition never holds, so this wait simply lets time pass while the fix reaches the
        // service's listener.
        Device.waitFor(() -> false);
        // Each fix is logged under the tag RESULT as "latitude,longitude", for example
        // "-0.5022,117.1536".
        assertTrue(ShadowLog.getLogsForTag("RESULT").stream().anyMatch(l -> l.msg.equals("-0.5022,117.1536")));

        // The stop action makes the service call stopSelf.
        c.withIntent(new Intent(app, MyLocationServices.class).setAction("StopLocationServices")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        ShadowLog.clear();
        fix.setLatitude(-1.0);
        // A fix sent after stopping (latitude -1.0) produces no RESULT log, which shows the
        // updates were removed.
        shadowOf(lm).simulateLocation(fix);
        Device.waitFor(() -> false);
        assertTrue(ShadowLog.getLogsForTag("RESULT").isEmpty());
    }

    @Test
    public void job11NewsPublishedEditedAndDeleted() throws Exception {
        // The test uses a manager account, the role that has the Create News menu.
        Application app = ProfileJobsTest.loggedIn("OM2001", "manajer1");
        ActHomeDiv div = Robolectric.buildActivity(ActHomeDiv.class, new Intent(app, ActHomeDiv.class)).setup().visible().get();
        // News loads asynchronously. The size before creating is recorded so the new item can be
        // detected as size + 1.
        Device.waitFor(() -> div.newsList != null && div.newsList.size() > 0);
        int before = div.newsList.size();
        ProfileJobsTest.tapMenu(div, "Create News");
        Intent crnews = shadowOf(div).getNextStartedActivityForResult().intent;
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, crnews).setup().visible().get();
        CreateNewsFragment form = (CreateNewsFragment) host.getSupportFragmentManager().findFragmentByTag("CRNEWS");
        // A picture from the gallery, then the cropper's result.
        form.newsImage.performClick();
        // Item 1 of the picker dialog starts an image-pick activity for a result.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                ProfileJobsTest.cropResult(app, 90, 54).<com.canhub.cropper.CropImage.ActivityResult>getParcelableExtra(
                        com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT).getUriContent()));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, ProfileJobsTest.cropResult(app, 90, 54));
        assertTrue(form.hasImage);
        // The news code is assigned by the form before it saves. It is the only way to find the
        // new item among existing ones.
        String kode = form.newsCode;
        form.titleInput.setText("Promo Akhir Tahun");
        form.shortInput.setText("Diskon 20 persen.");
        form.descriptionInput.setText("<p>Diskon 20 persen untuk semua produk.</p>");
        form.saveButton.performClick();
        Device.waitFor(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // Passing the form's result to the home screen makes it reload its news list.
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
        // The EDIT action is called directly on the adapter's listener with the item's position,
        // instead of by tapping a button.
        div.newsAdapter.listener.onItemClick("EDIT", pos);
        Intent edit = shadowOf(div).getNextStartedActivityForResult().intent;
        ActMainFragment host2 = Robolectric.buildActivity(ActMainFragment.class, edit).setup().visible().get();
        CreateNewsFragment form2 = (CreateNewsFragment) host2.getSupportFragmentManager().findFragmentByTag("CRNEWS");
        // The edit form fills its fields and image asynchronously from the stored item, so the
        // test waits for both.
        Device.waitFor(() -> form2.titleInput.getText().length() > 0 && form2.hasImage);
        assertEquals("Diskon 20 persen.", form2.shortInput.getText().toString());
        form2.titleInput.setText("Promo Akhir Tahun Diperpanjang");
        form2.saveButton.performClick();
        Device.waitFor(host2::isFinishing);
        // GETNEWSKODE reads the item back from the server to confirm the edit was saved.
        JSONObject back = ProfileJobsTest.post(Server.beritaUrl, "AKSI", "GETNEWSKODE", "KODE", kode, "ID", "OM2001");
        assertEquals("Promo Akhir Tahun Diperpanjang", back.getString("JUDUL"));

        // Hapus: confirmed, the item is gone from the stand-in and the strip.
        shadowOf(div).receiveResult(edit, Activity.RESULT_OK, null);
        // After the reload, the item must still sit at the same position with the edited title,
        // because the delete button is looked up at that position.
        Device.waitFor(() -> div.newsList.size() == before + 1 && ((NewsItem) div.newsList.get(pos)).title.endsWith("Diperpanjang"));
        RecyclerView strip = div.newsRecycler;
        strip.measure(0, 0);
        // A measure with zero specs (UNSPECIFIED) followed by a very wide layout binds every item
        // of the strip, including the one at pos.
        strip.layout(0, 0, 100000, 2000);
        strip.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.btnHapus).performClick();
        ProfileJobsTest.messageDialog().positiveButton.performClick();
        Device.waitFor(() -> div.newsList.size() == before);
        assertEquals(before, div.newsList.size());
        // Once the item is deleted, GETNEWSKODE for its code returns success 0.
        assertEquals(0, ProfileJobsTest.post(Server.beritaUrl, "AKSI", "GETNEWSKODE", "KODE", kode, "ID", "OM2001").getInt("success"));
    }

    /** The device's back camera as camera2 reports it (Robolectric's CameraManager). */
    private static void backCamera(Application app) {
        // Builds the characteristics of camera id "0": back-facing, LIMITED hardware level, sensor
        // orientation 90, backward-compatible capability, and a 1920 × 1080 active array. Each of
        // four sizes, from 1920 × 1080 down to 320 × 240, is offered in every listed output
        // format, and the camera is registered with the shadow CameraManager.
        android.hardware.camera2.CameraCharacteristics cc = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        org.robolectric.shadows.ShadowCameraCharacteristics s = org.robolectric.shadow.api.Shadow.extract(cc);
        s.set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK);
        s.set(android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        s.set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 90);
        s.set(android.hardware.camera2.CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{android.hardware.camera2.CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        s.set(android.hardware.camera2.CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new android.graphics.Rect(0, 0, 1920, 1080));
        org.robolectric.shadows.StreamConfigurationMapBuilder b = org.robolectric.shadows.StreamConfigurationMapBuilder.newBuilder();
        for (android.util.Size z : new android.util.Size[]{new android.util.Size(1920, 1080), new android.util.Size(1280, 720),
                new android.util.Size(640, 480), new android.util.Size(320, 240)}) {
            // HAL formats: BLOB (JPEG), IMPLEMENTATION_DEFINED (PRIVATE), YCbCr_420_888.
            b.addOutputSize(0x21, z).addOutputSize(0x22, z).addOutputSize(0x23, z).addOutputSize(z);
        }
        s.set(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, b.build());
        shadowOf(app.getSystemService(android.hardware.camera2.CameraManager.class)).addCamera("0", cc);
    }

    /** The still-capture requests the camera pipeline holds for an ImageCapture use case. */
    private static List<androidx.camera.core.imagecapture.TakePictureRequest> pending(androidx.camera.core.ImageCapture capture)
            throws Exception {
        // Reads CameraX internals by reflection: the queue of requests not yet started, plus the
        // requests already in flight, each unwrapped from its RequestWithCallback. If a field name
        // is missing, getDeclaredField throws NoSuchFieldException. The list returned is a fresh
        // copy that callers complete by hand.
        java.lang.reflect.Field f = androidx.camera.core.ImageCapture.class.getDeclaredField("mTakePictureManager");
        f.setAccessible(true);
        androidx.camera.core.imagecapture.TakePictureManagerImpl m = (androidx.camera.core.imagecapture.TakePictureManagerImpl) f.get(capture);
        java.lang.reflect.Field q = androidx.camera.core.imagecapture.TakePictureManagerImpl.class.getDeclaredField("mNewRequests");
        q.setAccessible(true);
        List<androidx.camera.core.imagecapture.TakePictureRequest> out = new java.util.ArrayList<>(
                (java.util.Collection<androidx.camera.core.imagecapture.TakePictureRequest>) q.get(m));
        java.lang.reflect.Field r = androidx.camera.core.imagecapture.RequestWithCallback.class.getDeclaredField("mTakePictureRequest");
        r.setAccessible(true);
        for (androidx.camera.core.imagecapture.RequestWithCallback c : m.getIncompleteRequests()) {
            out.add((androidx.camera.core.imagecapture.TakePictureRequest) r.get(c));
        }
        return out;
    }

    /** A captured JPEG frame as the camera hands it to an in-memory capture callback. */
    private static androidx.camera.core.ImageProxy frame(byte[] jpeg, int w, int h) {
        // Both the plane and the image are dynamic proxies. The plane answers getBuffer with the
        // given bytes. The image reports one plane, the given width and height, and JPEG format.
        // Any other method returns 0 when it returns int and null otherwise.
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(jpeg);
        Object plane = java.lang.reflect.Proxy.newProxyInstance(NewsNotifyJobsTest.class.getClassLoader(),
                new Class<?>[]{androidx.camera.core.ImageProxy.PlaneProxy.class}, (p, m, a) ->
                        m.getName().equals("getBuffer") ? buffer : m.getReturnType() == int.class ? 0 : null);
        Object[] planes = (Object[]) java.lang.reflect.Array.newInstance(androidx.camera.core.ImageProxy.PlaneProxy.class, 1);
        planes[0] = plane;
        return (androidx.camera.core.ImageProxy) java.lang.reflect.Proxy.newProxyInstance(NewsNotifyJobsTest.class.getClassLoader(),
                new Class<?>[]{androidx.camera.core.ImageProxy.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getPlanes": return planes;
                        case "getWidth": return w;
                        case "getHeight": return h;
                        case "getFormat": return android.graphics.ImageFormat.JPEG;
                        default: return m.getReturnType() == int.class ? 0 : null;
                    }
                });
    }

    @Test
    public void job74CameraScreenBindsScansAndSavesCapture() throws Exception {
        Application app = Device.setUp(true);
        // Write permission is granted up front so that the save path later in the test can write
        // its file.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backCamera(app);
        // CameraX keeps one provider per process: start it afresh on this device's cameras, and leave none behind.
        shutDownCameraX();
        try {
            cameraScreen(app);
        } finally {
            shutDownCameraX();
        }
    }

    /**
     * shutdown returns a future. The wait blocks until the process-wide provider is fully
     * released, so the next start sees the freshly registered camera.
     */
    private static void shutDownCameraX() {
        com.google.common.util.concurrent.ListenableFuture<Void> done = androidx.camera.lifecycle.ProcessCameraProvider.shutdown();
        Device.waitFor(done::isDone);
    }

    private static void cameraScreen(Application app) throws Exception {
        CameraX cam = Robolectric.buildActivity(CameraX.class, new Intent(app, CameraX.class)).setup().visible().get();
        // The click listener is attached only after the camera has been bound, so its presence
        // marks the end of binding.
        Device.waitFor(() -> cam.captureButton.hasOnClickListeners());
        // The ImageCapture under test is the one held by the button's listener, so completing its
        // requests drives the screen itself.
        androidx.camera.core.ImageCapture capture = ((app.ui.CaptureClickListener) shadowOf(cam.captureButton).getOnClickListener()).capture;
        assertTrue(androidx.camera.lifecycle.ProcessCameraProvider.getInstance(app).get().isBound(capture));

        // The frame taken at bind time shows a QR code; its text is read and the screen closes.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("QRMT001", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        // Each of the 240 × 240 QR modules is drawn as an opaque black or white pixel. The bitmap
        // is then compressed to PNG bytes to serve as the frame's data.
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                code.setPixel(x, y, qr.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Binding alone leaves exactly one capture request pending, the one used to scan.
        List<androidx.camera.core.imagecapture.TakePictureRequest> first = pending(capture);
        assertEquals(1, first.size());
        androidx.camera.core.ImageProxy shot = frame(png.toByteArray(), 240, 240);
        // The success callback runs on the screen's analysis executor, and get() blocks until it
        // returns. Decoding the frame toasts "QRMT001" and finishes the screen.
        cam.analysisExecutor.submit(() -> first.get(0).getInMemoryCallback().onCaptureSuccess(shot)).get();
        Device.waitFor(cam::isFinishing);
        assertEquals("QRMT001", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(cam.isFinishing());

        // The capture button saves a picture; once the camera has written it the save is confirmed.
        cam.captureButton.performClick();
        // Among the pending requests, the one started by the button is the only one that has an
        // on-disk callback.
        androidx.camera.core.imagecapture.TakePictureRequest save = pending(capture).stream()
                .filter(r -> r.getOnDiskCallback() != null).findFirst().get();
        // The test writes the bytes to the file the request names, as the camera would, before
        // reporting the save.
        java.io.File out = save.getOutputFileOptions().getFile();
        try (FileOutputStream o = new FileOutputStream(out)) {
            o.write(png.toByteArray());
        }
        cam.analysisExecutor.submit(() -> save.getOnDiskCallback().onImageSaved(
                new androidx.camera.core.ImageCapture.OutputFileResults(android.net.Uri.fromFile(out)))).get();
        // Reporting the save shows the upload dialog and a success toast.
        Device.waitFor(() -> cam.uploadDialog != null);
        assertTrue(cam.uploadDialog.isShowing());
        assertEquals("Image Saved successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
