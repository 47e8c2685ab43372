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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: attendance jobs 15 to 19, run from their start screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    /** A form POST to the stand-in, as the app's own requests make it; returns the JSON array reply. */
    static JSONArray post(String page, String... fields) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("USERNAME", Server.GETUSNA());
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Server.getBaseUrl() + page).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONArray(reply.toString("UTF-8"));
    }

    /** Logs in at the stand-in and keeps the session values as LoginTask stores them. */
    static Application login(String id, String pass) throws Exception {
        Application app = Device.setUp(true);
        JSONObject u = post("getuser.php", "AKSI", "LOGIN", "ID", id, "PASS", pass, "TOKEN", "", "DEVID", "", "HP", "")
                .getJSONObject(0);
        assertEquals(u.toString(), 1, u.getInt("success"));
        SharedPreferences.Editor e = app.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE).edit();
        e.putBoolean("AUTOUPDATE", u.getString("AUTOUPDATE").equals("Y")).putBoolean("_.FIRST_LAUNCH", false)
                .putBoolean("GOREVIEW", false).putBoolean("BIOPRESENSI", u.getInt("BIOPRES") == 1)
                .putInt("VERSIBGSV", u.getInt("VERSIBG"));
        for (String[] k : new String[][]{{"NIK", "ID"}, {"NAMA", "NAMA"}, {"DIV", "DIV"}, {"CBG", "CBG"},
                {"IDLEVEL", "IDLEVEL"}, {"TIM", "TIM"}, {"AKSES", "AKSES"}, {"TTD", "TTD"}, {"JABATAN", "JABATAN"},
                {"ISSHIFT", "ISSHIFT"}, {"NAMACABANG", "NAMACABANG"}, {"NAMAPT", "NAMAPT"}, {"FOTO", "FOTO"}}) {
            e.putString(k[0], u.getString(k[1]));
        }
        e.commit();
        nameNetworks(app);
        return app;
    }

    /** Robolectric's network infos lack the type names a device gives them ("WIFI", "MOBILE"). */
    static void nameNetworks(Application app) {
        for (NetworkInfo ni : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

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
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** ActAbsen as Home's "Absen" button opens it (HomeFragment.openAbsenScreen). */
    static ActAbsen openAbsen(Application app) {
        Intent intent = new Intent(app, ActAbsen.class).putExtra("DARI", "MAIN").putExtra("KODEQR", "").putExtra("JENIS", "");
        ActAbsen absen = Robolectric.buildActivity(ActAbsen.class, intent).setup().get();
        waitFor(() -> absen.officeLatitude != null && absen.locationClient != null);
        return absen;
    }

    /** The scanner's reply, as ActScanQR hands it back to the launcher that started it. */
    static void scanned(Activity from, Class<?> scanner, String extra, String text) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(scanner.getName(), started.getComponent().getClassName());
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(extra, text));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void job15CheckInWithinRangeAndBranchQr() throws Exception {
        Application app = login("ST3001", "staf1234");
        ActAbsen absen = openAbsen(app);
        assertEquals("Sinar Mart Samarinda", text(absen, R.id.txtNamaCabang));

        fix(app, -0.50225, 117.15365);
        waitFor(() -> "Ready for attendance...".equals(text(absen, R.id.txtJamAbsenOut)));
        assertEquals(View.VISIBLE, absen.findViewById(R.id.lyScan).getVisibility());

        absen.findViewById(R.id.cekkin).performClick();
        scanned(absen, ActScanQR.class, "result", "SMD");
        ShadowActivity.IntentForResult forResult = shadowOf(absen).getNextStartedActivityForResult();
        Intent detail = forResult.intent;
        assertEquals("DTABSEN", detail.getStringExtra("KODELOAD"));

        ActivityController<ActMainFragment> form = Robolectric.buildActivity(ActMainFragment.class, detail).setup();
        form.get().findViewById(R.id.btnKirim).performClick();
        waitFor(() -> form.get().isFinishing());
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Intent done = shadowOf(form.get()).getNextStartedActivity();
        assertEquals("DONEPRES", done.getStringExtra("KODELOAD"));
        assertEquals("ST3001" + day, done.getStringExtra("KODE"));

        ActMainFragment success = Robolectric.buildActivity(ActMainFragment.class, done).setup().get();
        assertTrue(success.getSupportFragmentManager().findFragmentByTag("DONEPRES") instanceof SuccessDialogFragment);
        assertEquals("ST3001" + day, text(success, R.id.txtKode));

        JSONObject row = post("getabsen.php", "AKSI", "GETABSEN", "ID", "ST3001", "TGL1", today(), "TGL2", today()).getJSONObject(0);
        assertEquals("SMD", row.getString("ONCBG"));
        assertEquals("", row.getString("OFFCBG"));

        // The form's result, as the system hands it to ActAbsen's launcher once the form closes.
        absen.getActivityResultRegistry().dispatchResult(forResult.requestCode, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());
        waitFor(() -> absen.findViewById(R.id.checkmasukada).getVisibility() == View.VISIBLE);
        assertEquals("ST3001" + day, text(absen, R.id.kodeinon));
        assertEquals(row.getString("MASUK").substring(11), text(absen, R.id.jaminon));
    }

    @Test
    public void job15FixFarFromBranchIsRefused() throws Exception {
        Application app = login("OM2001", "manajer1");
        ActAbsen absen = openAbsen(app);
        fix(app, -0.5022 + 0.0045, 117.1536);
        waitFor(() -> absen.currentLatitude != null);

        absen.findViewById(R.id.cekkin).performClick();
        scanned(absen, ActScanQR.class, "result", "SMD");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog refused = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.message, refused.message.startsWith("Lokasi Masih Terlalu Jauh!"));
        assertNull(shadowOf(absen).getNextStartedActivityForResult());
        assertEquals(0, post("getabsen.php", "AKSI", "GETABSEN", "ID", "OM2001", "TGL1", today(), "TGL2", today())
                .getJSONObject(0).getInt("success"));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
