/*
 * Drives the attendance screens end to end under Robolectric against the HTTP server at
 * Server.getBaseUrl(), then checks that server's records with direct form POSTs. Helpers build a
 * logged-in session in "MY_SETTINGS", feed GPS fixes through LocationManager, answer scanner and
 * camera launches, and poll with waitFor for results that arrive later. The tests cover branch
 * check-in by location and QR, kiosk QR freshness, the history report with CSV export, a manual
 * check-in filed for a colleague, and approving, rejecting and paging manual requests. They depend
 * on data the server already holds, such as users ST3001, ST3002 and OM2001 and request
 * "AMST30011".
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.ui.SuccessDialogFragment;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabAbsen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Attendance jobs 15 to 19, run from their start screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    /**
     * Runs after every test, so the next test begins from a new Device.setUp.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /** A form POST to the stand-in, as the app's own requests make it; returns the JSON array reply. */
    static JSONArray post(String page, String... fields) throws Exception {
        // LinkedHashMap keeps insertion order, so USERNAME is sent first and the fields follow in
        // call order; passing USERNAME again replaces the first value in place.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("USERNAME", Server.GETUSNA());
        // fields must come as name, value pairs; with an odd count, fields[i + 1] runs past the
        // end on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // The separator is skipped only while the body is empty. For example, {USERNAME=x,
            // AKSI=LOGIN, KET=a b} becomes "USERNAME=x&AKSI=LOGIN&KET=a+b", because URLEncoder
            // turns a space into '+'.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Server.getBaseUrl() + page).openConnection();
        // For an HTTP URL, enabling output switches the request method from GET to POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // HttpURLConnection throws an IOException here on an error status, so a failing reply
        // fails the test instead of being parsed.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        // The reply must be a top-level JSON array; callers read element 0 for single answers, and
        // the tests treat success 0 there as "no record".
        return new JSONArray(reply.toString("UTF-8"));
    }

    /** Logs in at the stand-in and keeps the session values as LoginTask stores them. */
    static Application login(String id, String pass) throws Exception {
        return session(Device.setUp(true), id, pass);
    }

    /**
     * Logs in with getuser.php, asserting success 1 with the whole reply as the message, so a
     * refused login shows the server's answer. It then copies the reply into the same
     * "MY_SETTINGS" file that the screens read.
     */
    static Application session(Application app, String id, String pass) throws Exception {
        // FileProvider keeps its roots per JVM; each test's device has new app folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        JSONObject u = post("getuser.php", "AKSI", "LOGIN", "ID", id, "PASS", pass, "TOKEN", "", "DEVID", "", "HP", "")
                .getJSONObject(0);
        assertEquals(u.toString(), 1, u.getInt("success"));
        SharedPreferences.Editor e = app.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE).edit();
        // AUTOUPDATE is true only for the exact string "Y", and BIOPRESENSI only when BIOPRES is
        // exactly 1. The first-launch and review flags are forced off.
        e.putBoolean("AUTOUPDATE", u.getString("AUTOUPDATE").equals("Y")).putBoolean("_.FIRST_LAUNCH", false)
                .putBoolean("GOREVIEW", false).putBoolean("BIOPRESENSI", u.getInt("BIOPRES") == 1)
                .putInt("VERSIBGSV", u.getInt("VERSIBG"));
        // Each pair is {preference key, reply field}; only NIK is read from a differently named
        // field, ID. getString throws on any missing field, so the reply must carry all thirteen.
        for (String[] k : new String[][]{{"NIK", "ID"}, {"NAMA", "NAMA"}, {"DIV", "DIV"}, {"CBG", "CBG"},
                {"IDLEVEL", "IDLEVEL"}, {"TIM", "TIM"}, {"AKSES", "AKSES"}, {"TTD", "TTD"}, {"JABATAN", "JABATAN"},
                {"ISSHIFT", "ISSHIFT"}, {"NAMACABANG", "NAMACABANG"}, {"NAMAPT", "NAMAPT"}, {"FOTO", "FOTO"}}) {
            e.putString(k[0], u.getString(k[1]));
        }
        // commit writes synchronously, so the activities built right after this already see the
        // session.
        e.commit();
        nameNetworks(app);
        return app;
    }

    /** Robolectric's network infos lack the type names a device gives them ("WIFI", "MOBILE"). */
    static void nameNetworks(Application app) {
        for (NetworkInfo ni : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Every type other than Wi-Fi, not only cellular, is labelled "MOBILE".
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Device.waitFor alone does not fail the test; checking done again afterwards turns a wait
     * that ended unfinished into a "timed out" failure.
     */
    static void waitFor(BooleanSupplier done) {
        Device.waitFor(done);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A GPS fix delivered as the device would, through Robolectric's LocationManager. */
    static void fix(Application app, double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listeners registered on this application's
        // LocationManager, which is the path ActAbsen's location client listens on.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** ActAbsen as Home's "Absen" button opens it (HomeFragment.openAbsenScreen). */
    static ActAbsen openAbsen(Application app) {
        Intent intent = new Intent(app, ActAbsen.class).putExtra("DARI", "MAIN").putExtra("KODEQR", "").putExtra("JENIS", "");
        ActAbsen absen = Robolectric.buildActivity(ActAbsen.class, intent).setup().get();
        // Waits until ActAbsen has loaded the office coordinates and created its location client,
        // so the tests send fixes only after both exist.
        waitFor(() -> absen.officeLatitude != null && absen.locationClient != null);
        return absen;
    }

    /** The scanner's reply, as ActScanQR hands it back to the launcher that started it. */
    static void scanned(Activity from, Class<?> scanner, String extra, String text) {
        // Each call removes one pending for-result launch. Its request code is what lets
        // receiveResult route the reply back to the launcher that asked.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(scanner.getName(), started.getComponent().getClassName());
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(extra, text));
        // Idling the main looper runs the result callback and anything it posts before the test
        // continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void job15CheckInWithinRangeAndBranchQr() throws Exception {
        Application app = login("ST3001", "staf1234");
        ActAbsen absen = openAbsen(app);
        assertEquals("Sinar Mart Samarinda", text(absen, R.id.txtNamaCabang));

        // This fix is about five metres from -0.5022, 117.1536, since 0.00005 degrees is roughly
        // 5.5 m; the screen must then report that it is ready.
        fix(app, -0.50225, 117.15365);
        waitFor(() -> "Ready for attendance...".equals(text(absen, R.id.txtJamAbsenOut)));
        assertEquals(View.VISIBLE, absen.findViewById(R.id.lyScan).getVisibility());

        absen.findViewById(R.id.cekkin).performClick();
        // "SMD" is the branch code the server later records as ONCBG for this check-in.
        scanned(absen, ActScanQR.class, "result", "SMD");
        // The launch is kept rather than only read, because its request code is needed later to
        // return the form's result to ActAbsen.
        ShadowActivity.IntentForResult forResult = shadowOf(absen).getNextStartedActivityForResult();
        Intent detail = forResult.intent;
        assertEquals("DTABSEN", detail.getStringExtra("KODELOAD"));

        // Robolectric does not run started activities itself, so the form is built from the
        // captured intent.
        ActivityController<ActMainFragment> form = Robolectric.buildActivity(ActMainFragment.class, detail).setup();
        form.get().findViewById(R.id.btnKirim).performClick();
        waitFor(() -> form.get().isFinishing());
        // The expected code is the user id followed by today's date as yyyyMMdd.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Intent done = shadowOf(form.get()).getNextStartedActivity();
        assertEquals("DONEPRES", done.getStringExtra("KODELOAD"));
        assertEquals("ST3001" + day, done.getStringExtra("KODE"));

        ActMainFragment success = Robolectric.buildActivity(ActMainFragment.class, done).setup().get();
        assertTrue(success.getSupportFragmentManager().findFragmentByTag("DONEPRES") instanceof SuccessDialogFragment);
        assertEquals("ST3001" + day, text(success, R.id.txtKode));

        JSONObject row = post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3001", "TGL1", today(), "TGL2", today()).getJSONObject(0);
        assertEquals("SMD", row.getString("ONCBG"));
        // OFFCBG stays empty because only the check-in has been made so far.
        assertEquals("", row.getString("OFFCBG"));

        // The form's result, as the system hands it to ActAbsen's launcher once the form closes.
        absen.getActivityResultRegistry().dispatchResult(forResult.requestCode, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());
        waitFor(() -> absen.findViewById(R.id.checkmasukada).getVisibility() == View.VISIBLE);
        assertEquals("ST3001" + day, text(absen, R.id.kodeinon));
        // substring(11) drops the 10-character date and the space from "yyyy-MM-dd HH:mm:ss",
        // leaving HH:mm:ss for comparison with the screen.
        assertEquals(row.getString("MASUK").substring(11), text(absen, R.id.jaminon));
    }

    @Test
    public void job15FixFarFromBranchIsRefused() throws Exception {
        Application app = login("OM2001", "manajer1");
        ActAbsen absen = openAbsen(app);
        // 0.0045 degrees of latitude is about 500 m north of the point used in the in-range test.
        fix(app, -0.5022 + 0.0045, 117.1536);
        // Waits only until a position is known, not for the ready text, because this fix must be
        // refused after the scan.
        waitFor(() -> absen.currentLatitude != null);

        absen.findViewById(R.id.cekkin).performClick();
        scanned(absen, ActScanQR.class, "result", "SMD");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ((MessageDialog) ShadowDialog.getLatestDialog()).message.startsWith("Lokasi Masih Terlalu Jauh!"));
        // Null means ActAbsen never launched the detail form.
        assertNull(shadowOf(absen).getNextStartedActivityForResult());
        // success 0 here means the server holds no attendance row for today.
        assertEquals(0, post("getabsen.php", "AKSI", "GETABSEN", "ID", "OM2001", "TGL1", today(), "TGL2", today())
                .getJSONObject(0).getInt("success"));
    }

    /** The text of the app's custom toast (CommonUtils.showCustomShortToast) or of a plain one. */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // The custom toast carries a view with a TextView whose id is R.id.text; a plain toast has
        // none, so its text comes from ShadowToast instead.
        return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.text)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The kiosk's QR: Base64 JSON {DATE_PICK, DATA, ID} as the web page shows it. */
    static String kioskCode(String datePick, String post) throws Exception {
        // ID carries the kiosk post name, which the server stores in ONKET as "Kiosk " plus that
        // name.
        String json = new JSONObject().put("DATE_PICK", datePick).put("DATA", "K7F2Q9").put("ID", post).toString();
        // NO_WRAP keeps the encoded code free of line breaks.
        return android.util.Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * Moves a server timestamp by whole seconds in the same format, so a time part of 08:00:00
     * becomes 08:00:08 with +8 and 07:59:49 with -11.
     */
    static String shifted(String dateTime, int seconds) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(new Date(f.parse(dateTime).getTime() + seconds * 1000L));
    }

    @Test
    public void job16PostQrWithinTenSecondsIsRecorded() throws Exception {
        Application app = login("ST3002", "staf5678");
        ActAbsen absen = openAbsen(app);
        absen.findViewById(R.id.btnScanPress).performClick();
        // The code is dated 8 seconds after ActAbsen's serverTime, and the check-in is accepted.
        scanned(absen, ActScanQR.class, "result", kioskCode(shifted(absen.serverTime, 8), "POST01"));
        waitFor(() -> toast() != null && toast().startsWith("Absen masuk Rina Lestari berhasil"));
        JSONObject row = post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3002", "TGL1", today(), "TGL2", today()).getJSONObject(0);
        assertEquals("SMD", row.getString("ONCBG"));
        assertEquals("Kiosk POST01", row.getString("ONKET"));
    }

    @Test
    public void job16StaleQrIsRefused() throws Exception {
        Application app = login("ST3002", "staf5678");
        ActAbsen absen = openAbsen(app);
        absen.findViewById(R.id.btnScanPress).performClick();
        // Dated 11 seconds before serverTime, the code is refused at once with the "Kadaluarsa!"
        // dialog.
        scanned(absen, ActScanQR.class, "result", kioskCode(shifted(absen.serverTime, -11), "POST01"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MessageDialog);
        assertEquals("Kadaluarsa!", ((MessageDialog) d).title);
        // Waits for the full timeout, letting any request that did start finish before the test
        // checks that no row was stored.
        Device.waitFor(() -> false);
        assertEquals(0, post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3002", "TGL1", today(), "TGL2", today())
                .getJSONObject(0).getInt("success"));
    }

    static void pickDate(View field, int daysFromToday) {
        field.performClick();
        // Clicking the field must leave a DatePickerDialog as the newest dialog, or the cast
        // fails.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, daysFromToday);
        // Calendar.MONTH is zero-based, as updateDate expects, so the values pass through
        // unchanged.
        picker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DATE));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String day(int daysFromToday) {
        // The offset is multiplied as a long, so -3 days is 259,200,000 ms earlier, with no risk
        // of int overflow.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromToday * 86_400_000L));
    }

    @Test
    public void job17HistoryOfAnEmployeeAndCsvExport() throws Exception {
        Application app = login("OM2001", "manajer1");
        ActAbsen absen = openAbsen(app);
        absen.findViewById(R.id.btnRiwayat).performClick();
        Intent riwayat = shadowOf(absen).getNextStartedActivity();
        assertEquals("RPTABSEN", riwayat.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, riwayat).setup().get();
        app.ui.ShiftFragment report = (app.ui.ShiftFragment) host.getSupportFragmentManager().findFragmentByTag("SHIFT");
        // Waits for the employee list and the attendance adapter, because the picker and the date
        // filters need both.
        waitFor(() -> report.employees.size() > 0 && report.attendanceAdapter != null);

        host.findViewById(R.id.txtpilkar).performClick();
        androidx.recyclerview.widget.RecyclerView users = report.dialogView.findViewById(R.id.recycuser);
        // The loop keeps the last matching index; if ST3001 is missing, at stays -1 and the later
        // view-holder lookup returns null.
        int at = -1;
        for (int i = 0; i < report.employees.size(); i++) {
            at = report.employees.get(i).id.equals("ST3001") ? i : at;
        }
        // Idling lets the dialog's RecyclerView lay out its rows, so a view holder exists at that
        // position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        users.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.pilihUser).performClick();
        assertEquals("Budi Prasetyo", ((TextView) host.findViewById(R.id.txtpilkar)).getText().toString());

        pickDate(host.findViewById(R.id.txtTgl1), -3);
        pickDate(host.findViewById(R.id.txtTgl2), -1);
        // The same range is fetched directly, and the report must list the same rows in the same
        // order by KODE.
        JSONArray rows = post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3001", "TGL1", day(-3), "TGL2", day(-1));
        waitFor(() -> report.attendanceList.size() == rows.length());
        for (int i = 0; i < rows.length(); i++) {
            assertEquals(rows.getJSONObject(i).getString("KODE"), report.attendanceList.get(i).code);
        }
        assertEquals(View.GONE, host.findViewById(R.id.kosong).getVisibility());

        host.findViewById(R.id.btnBuatShift).performClick();
        // The export finishes later, so the test waits until a started intent is pending.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evrolor.octa.myborneo.provider", uri.getAuthority());
        // The file name is the range's start date followed by "_Presensi.csv", inside
        // filesDir/MyEvrolor, and must match the shared URI's last segment.
        java.io.File file = new java.io.File(new java.io.File(app.getFilesDir(), "MyEvrolor"), day(-3) + "_Presensi.csv");
        assertEquals(file.getName(), uri.getLastPathSegment());
        String csv = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String[] lines = csv.split("\n");
        JSONArray export = post("getabsen.php", "AKSI", "DOWNLOADABSEN", "ID", "ST3001", "TGL1", day(-3), "TGL2", day(-1));
        // One header line plus one line per row that DOWNLOADABSEN returns.
        assertEquals(export.length() + 1, lines.length);
        JSONObject first = export.getJSONObject(0);
        // Only the first data line, up to the end of its MASUK value, is compared, as KODE,
        // ST3001, name, TANGGAL and MASUK joined by commas.
        assertEquals(first.getString("KODE") + ",ST3001,Budi Prasetyo," + first.getString("TANGGAL") + "," + first.getString("MASUK"),
                lines[1].substring(0, lines[1].indexOf(first.getString("MASUK")) + first.getString("MASUK").length()));
        // A check-in note with a comma stays one field.
        assertTrue(csv.contains(",\"Ban motor bocor, ke bengkel dulu\","));
    }

    /** A camera app on the device, and the photo it writes to the EXTRA_OUTPUT file it was given. */
    static void cameraInstalled(Application app) {
        // Registering the activity with a DEFAULT-category ACTION_IMAGE_CAPTURE filter makes a
        // capture intent resolve to it.
        android.content.ComponentName camera = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    static void photoTaken(String path) throws Exception {
        // A 1200 by 1600 single-colour image is written as a JPEG at quality 90 to the exact path
        // the app gave the camera.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(1200, 1600, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF3366CC);
        try (OutputStream out = new java.io.FileOutputStream(path)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void job18ManualCheckInForAColleagueIsStoredAsWaiting() throws Exception {
        Application app = login("OM2001", "manajer1");
        cameraInstalled(app);
        ActAbsen absen = openAbsen(app);
        absen.findViewById(R.id.btnBantuManual).performClick();
        Intent request = shadowOf(absen).getNextStartedActivity();
        // The default passed is true, so the assertion fails both when ISME is true and when the
        // extra is missing.
        assertTrue(!request.getBooleanExtra("ISME", true));

        ActAbsenManual manual = Robolectric.buildActivity(ActAbsenManual.class, request).setup().get();
        waitFor(() -> manual.items.size() > 0);
        manual.findViewById(R.id.pilkar).performClick();
        androidx.recyclerview.widget.RecyclerView users = manual.dialogView.findViewById(R.id.recycuser);
        int at = -1;
        for (int i = 0; i < manual.items.size(); i++) {
            at = manual.items.get(i).id.equals("ST3002") ? i : at;
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        users.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.pilihUser).performClick();
        assertEquals("Rina Lestari", manual.employeeInput.getText().toString());
        // The branch is filled from the chosen employee's record, which arrives later.
        waitFor(() -> "Sinar Mart Samarinda".equals(text(manual, R.id.txtInstore)));
        // This latitude must appear both in the photo's EXIF data and in the stored request's LAT.
        fix(app, -0.50221, 117.15361);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        manual.findViewById(R.id.txtMasuk).performClick();
        manual.remarksInput.setText("Lupa absen masuk");

        manual.findViewById(R.id.takePhoto).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(manual).getNextStartedActivityForResult();
        // Earlier for-result launches without an action are skipped until the capture intent turns
        // up.
        while (capture.intent.getAction() == null) {
            capture = shadowOf(manual).getNextStartedActivityForResult();
        }
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo must exist at photoPath before the result is dispatched, since the activity
        // handles it on RESULT_OK.
        photoTaken(manual.photoPath);
        manual.getActivityResultRegistry().dispatchResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, manual.submitButton.getVisibility());
        java.io.File saved = new java.io.File(manual.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), manual.photoName + ".jpg");
        // "-0.50221" is eight characters including the sign, so only the leading digits of the
        // EXIF latitude must match.
        assertEquals("-0.50221", String.valueOf(new androidx.exifinterface.media.ExifInterface(saved.getPath()).getLatLong()[0]).substring(0, 8));

        manual.submitButton.performClick();
        waitFor(manual::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
        JSONArray waiting = post("getabsen.php", "AKSI", "GETABSENMAN", "ID", "OM2001", "DIV", "BMK", "IDLEVEL", "11",
                "PAGE", "0", "PAGESIZE", "25", "STATUS", "M");
        JSONObject mine = null;
        for (int i = 0; i < waiting.length(); i++) {
            JSONObject r = waiting.getJSONObject(i);
            // Keeps the last row whose KET matches this test's remark.
            mine = r.getString("KET").equals("Lupa absen masuk") ? r : mine;
        }
        assertNotNull(waiting.toString(), mine);
        assertEquals("ST3002", mine.getString("ID"));
        assertEquals("MASUK", mine.getString("JENIS"));
        assertEquals("Menunggu", mine.getString("STATUS"));
        assertEquals("Sinar Mart Samarinda", mine.getString("CABANG"));
        assertEquals("-0.50221", mine.getString("LAT"));
        assertEquals(manual.photoName + ".jpg", mine.getString("FOTO"));
    }

    /**
     * The status letter selects a list: the tests use "M" for waiting, "A" for approved and "R"
     * for rejected requests.
     */
    static JSONArray manualRequests(String status) throws Exception {
        return post("getabsen.php", "AKSI", "GETABSENMAN", "ID", "OM2001", "DIV", "BMK", "IDLEVEL", "11",
                "PAGE", "0", "PAGESIZE", "25", "STATUS", status);
    }

    /**
     * optString gives "" for a row without KODE, so such rows never match a real code.
     */
    static boolean listed(JSONArray rows, String kode) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("KODE").equals(kode)) {
                return true;
            }
        }
        return false;
    }

    /** ListTabAbsen as RequestBottomSheet's "PRESENSI" opens it (ListSelectListener), its tab shown. */
    static app.evaluation.AttendanceFragment tab(ListTabAbsen list, int page) {
        // The fragment lookup relies on the "f" plus position tag that FragmentStateAdapter gives
        // pages by default.
        list.viewPager.setCurrentItem(page, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.evaluation.AttendanceFragment tab =
                (app.evaluation.AttendanceFragment) list.getSupportFragmentManager().findFragmentByTag("f" + page);
        waitFor(() -> !tab.loading);
        return tab;
    }

    /** Opens the row of the "Menunggu" tab with this code in AbsenDetailFragment2 (DTLPRES). */
    static ActivityController<ActMainFragment> openRequest(ListTabAbsen list, app.evaluation.AttendanceFragment waiting,
            String kode, ShadowActivity.IntentForResult[] launched) {
        // Keeps the last matching index; an absent code leaves -1 and the view-holder lookup then
        // returns null.
        int at = -1;
        for (int i = 0; i < waiting.items.size(); i++) {
            at = kode.equals(waiting.items.get(i).code) ? i : at;
        }
        waiting.recyclerView.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.pilihAbsen).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
        // Clicks can start other for-result launches, so they are skipped until the one with
        // KODELOAD "DTLPRES".
        while (!"DTLPRES".equals(detail.intent.getStringExtra("KODELOAD"))) {
            detail = shadowOf(list).getNextStartedActivityForResult();
        }
        // The array works as an out-parameter, keeping the request code so the test can later send
        // the detail's result to the list.
        launched[0] = detail;
        return Robolectric.buildActivity(ActMainFragment.class, detail.intent).setup();
    }

    @Test
    public void job19ApproveWithDrawnSignature() throws Exception {
        Application app = Device.setUp(true);
        // Clears OM2001's stored signature before the session is built; the approval below expects
        // the drawing pad.
        post("getuser.php", "AKSI", "DELSIGNAT", "ID", "OM2001", "SIGNAT", "");
        session(app, "OM2001", "manajer1");
        ListTabAbsen list = Robolectric.buildActivity(ListTabAbsen.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ListTabAbsen.class).putExtra("ISME", true)).setup().get();
        app.evaluation.AttendanceFragment waiting = tab(list, 0);
        JSONArray m = manualRequests("M");
        // Only rows with a code are counted; rows without a code are not requests.
        assertEquals(m.length(), waiting.items.stream().filter(i -> i.code != null).count());
        assertTrue(waiting.adapter.showLastPage);
        assertEquals("AMST30011", waiting.items.get(0).code);

        ShadowActivity.IntentForResult[] launched = new ShadowActivity.IntentForResult[1];
        ActivityController<ActMainFragment> detail = openRequest(list, waiting, "AMST30011", launched);
        assertEquals("Budi Prasetyo", text(detail.get(), R.id.txtNama));
        detail.get().findViewById(R.id.btnTerima).performClick();
        app.dialog.SignatureDialog pad = (app.dialog.SignatureDialog) ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One stroke made of down, move and up events at t, t+50 and t+90 ms must enable the save
        // button.
        long t = android.os.SystemClock.uptimeMillis();
        pad.signatureView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 40, 60, 0));
        pad.signatureView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.signatureView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, 320, 80, 0));
        assertTrue(pad.btnSave.isEnabled());
        pad.btnSave.performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositif).performClick();
        waitFor(() -> detail.get().isFinishing());

        assertTrue(listed(manualRequests("A"), "AMST30011"));
        assertTrue(!listed(manualRequests("M"), "AMST30011"));
        JSONObject approved = manualRequests("A").getJSONObject(0);
        // Reading element 0 assumes the approved list puts this request first; PARAF must hold the
        // drawn signature's file name.
        assertEquals(pad.fileName, approved.getString("PARAF"));
        assertEquals("Siti Rahmawati", approved.getString("APRNAME"));
        JSONObject day = post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3001", "TGL1", day(-4), "TGL2", day(-4)).getJSONObject(0);
        // Approval writes the request's check-in into attendance, four days back at 07:12:00.
        assertEquals(day(-4) + " 07:12:00", day.getString("MASUK"));

        // Returning RESULT_OK to the list's launcher makes the waiting tab reload, and the test
        // waits until the row has left it.
        list.getActivityResultRegistry().dispatchResult(launched[0].requestCode, Activity.RESULT_OK, null);
        waitFor(() -> !waiting.loading && waiting.items.stream().noneMatch(i -> "AMST30011".equals(i.code)));
        app.evaluation.AttendanceFragment accepted = tab(list, 1);
        assertTrue(accepted.items.stream().anyMatch(i -> "AMST30011".equals(i.code)));
    }

    @Test
    public void job19RejectMovesRequestToDitolak() throws Exception {
        login("OM2001", "manajer1");
        ListTabAbsen list = Robolectric.buildActivity(ListTabAbsen.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ListTabAbsen.class).putExtra("ISME", true)).setup().get();
        app.evaluation.AttendanceFragment waiting = tab(list, 0);
        ShadowActivity.IntentForResult[] launched = new ShadowActivity.IntentForResult[1];
        ActivityController<ActMainFragment> detail = openRequest(list, waiting, "AMST30011", launched);
        detail.get().findViewById(R.id.btnTolak).performClick();
        waitFor(() -> detail.get().isFinishing());
        assertTrue(listed(manualRequests("R"), "AMST30011"));
        // A rejected request adds no attendance row for that day.
        assertEquals(0, post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3001", "TGL1", day(-4), "TGL2", day(-4))
                .getJSONObject(0).getInt("success"));
        list.getActivityResultRegistry().dispatchResult(launched[0].requestCode, Activity.RESULT_OK, null);
        app.evaluation.AttendanceFragment rejected = tab(list, 2);
        assertTrue(rejected.items.stream().anyMatch(i -> "AMST30011".equals(i.code)));
    }

    @Test
    public void job19WaitingTabPagesTwentyFiveAtATime() throws Exception {
        Application app = login("OM2001", "manajer1");
        // 49 requests alternate between two employees, each one day older than the last, starting
        // 10 days back, with KET "Pengajuan i".
        for (int i = 0; i < 49; i++) {
            post("getabsen.php", "AKSI", "CRABSENMAN", "ID", i % 2 == 0 ? "ST3001" : "ST3002", "JENIS", "MASUK",
                    "JAM", day(-10 - i) + " 07:30:00", "KET", "Pengajuan " + i);
        }
        ListTabAbsen list = Robolectric.buildActivity(ListTabAbsen.class, new Intent(app, ListTabAbsen.class).putExtra("ISME", true))
                .setup().get();
        app.evaluation.AttendanceFragment waiting = tab(list, 0);
        // The first page holds exactly 25 coded rows, and the adapter's loading flag shows that
        // more can follow.
        assertEquals(25, waiting.items.stream().filter(i -> i.code != null).count());
        assertTrue(waiting.adapter.loading);

        // Two full pages: the second still offers more, the third (past the end) closes the list.
        for (int page = 1; page <= 2; page++) {
            int p = page;
            // Scrolling to the last row asks for the next page; the wait ends when the page number
            // has advanced and that load has finished.
            waiting.recyclerView.scrollToPosition(waiting.items.size() - 1);
            waitFor(() -> waiting.page == p && !waiting.loadingMore);
        }
        assertTrue(waiting.endReached);
        // items holds 51 entries: the first 50 carry codes, so only the final entry is uncoded.
        assertEquals(50, waiting.items.size() - 1);
        assertTrue(waiting.items.subList(0, 50).stream().allMatch(i -> i.code != null));
        // The oldest of the created requests, "Pengajuan 48", sits at index 49, the end of the
        // coded rows.
        assertEquals("Pengajuan 48", waiting.items.get(49).note);
        assertTrue(waiting.adapter.showLastPage);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
