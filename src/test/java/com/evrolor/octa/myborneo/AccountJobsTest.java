/*
 * Drives the account screens end to end under Robolectric: each test prepares the app with
 * Device.setUp(true), works the real activities, fragments and dialogs through their views, and
 * uses Device.waitFor to wait for their asynchronous work. Outcomes are read from the MY_SETTINGS
 * preferences, from the app's SQLite tables, from Robolectric's queue of started activities and
 * its latest dialog or toast, and from the server itself through post. The started helper empties
 * that queue, so helpers such as loggedIn leave it clear for the waits that follow. Device.settle
 * runs after every test.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import app.dialog.AppDatabaseHelper;
import app.dialog.EditPasswordSheet;
import app.dialog.EmailSheetDialog;
import app.dialog.HttpClient;
import app.dialog.MessageDialog;
import app.dialog.OtpBottomSheet;
import app.ui.HomeFragment;
import app.ui.ProfileFragment;
import app.ui.WarnFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, log in, recover a password, synchronise, log out, fake-GPS block (jobs 2, 3, 4, 5, 7, 12). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /**
     * Mode 0 is MODE_PRIVATE; the session keys read here (NIK, PASS, NAMA, _.FIRST_LAUNCH and
     * others) live in this file.
     */
    private static SharedPreferences session(Application app) {
        return app.getSharedPreferences("MY_SETTINGS", 0);
    }

    /** The activities the app started, in order. */
    private static List<Intent> started(Application app) {
        // Each popped intent is put at the front, so the list reverses the order in which the
        // queue hands them back; the loop also empties the queue, so later peeks see only new
        // starts.
        List<Intent> all = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            all.add(0, i);
        }
        return all;
    }

    /** ActLogin as ActSplash opens it on a first launch. */
    private static ActLogin openLogin(Application app) {
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(ActLogin.class, new Intent(app, ActLogin.class)).setup().get();
    }

    private static void login(ActLogin login, String id, String pass) {
        login.idInput.setText(id);
        login.passwordInput.setText(pass);
        login.loginButton.performClick();
    }

    @Test
    public void job3LoginStoresEmployeeAndOpensMain() throws Exception {
        Application app = Device.setUp(true);
        ActLogin login = openLogin(app);
        login(login, "OM2001", "manajer1");
        // The reply comes later, so right after the click the loading dialog is up.
        assertTrue(login.loadingDialog.isShowing());
        // Peeks without popping; started then collects every start at once.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        List<Intent> started = started(app);
        // A password login starts two screens: Main first, then ActMainFragment with KODELOAD
        // SYNC.
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(ActMainFragment.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("SYNC", started.get(1).getStringExtra("KODELOAD"));
        assertEquals("Siti Rahmawati", session(app).getString("NAMA", ""));
        assertEquals("SMD", session(app).getString("CBG", ""));
        assertEquals("SPV", session(app).getString("AKSES", ""));
        assertEquals("Sinar Mart Samarinda", session(app).getString("NAMACABANG", ""));
        assertTrue(!login.loadingDialog.isShowing());
        assertTrue(login.isFinishing());

        // Main built from the started intent shows the stored name on its home fragment, tag 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started.get(0)).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        assertEquals("Siti Rahmawati", ((TextView) home.findViewById(R.id.txtNama)).getText().toString());
    }

    @Test
    public void job3BiometricLoginUsesStoredPassword() throws Exception {
        Application app = Device.setUp(true);
        // Preset as after an earlier login with BIOMATRIC on, so ActLogin adds the biometric
        // prompt as soon as it opens.
        session(app).edit().putBoolean("_.FIRST_LAUNCH", false).putBoolean("BIOMATRIC", true)
                .putString("NIK", "ST3001").putString("PASS", "staf1234").commit();
        ShadowBiometricManager fingerprint = Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class));
        // The shadow must report that authentication is possible for the prompt fragment checked
        // below to appear.
        fingerprint.setCanAuthenticate(true);
        ActLogin login = openLogin(app);
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment") != null);

        // The result's constructor is not public, so one is built by reflection with no
        // CryptoObject and a biometric result type.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        // Calls the activity's callback directly, as the prompt does after a successful scan; the
        // stored NIK and PASS are then used.
        login.biometricCallback.onAuthenticationSucceeded(
                result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        List<Intent> started = started(app);
        // Unlike a password login, only Main starts, with no SYNC screen.
        assertEquals(1, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("Budi Prasetyo", session(app).getString("NAMA", ""));
    }

    @Test
    public void job3WrongPasswordShowsServerMessage() throws Exception {
        Application app = Device.setUp(true);
        ActLogin login = openLogin(app);
        login(login, "OM2001", "salah999");
        // The server's refusal text appears unchanged in a MessageDialog, and no screen is
        // started.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);

        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("ID atau password salah.", dialog.message);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The session a login of the seeded employee leaves behind (app/ui/LoginTask.java). */
    private static void loggedIn(Application app, String id) throws Exception {
        ActLogin login = openLogin(app);
        // The id must be one of SEED_PASS's keys, or a null password is typed.
        login(login, id, SEED_PASS.get(id));
        // The login screen finishing marks a successful login; the started intents are then
        // drained.
        Device.waitFor(() -> login.isFinishing());
        started(app);
        // Past the first session: no review prompt on Main and no offer of biometric login on ActLogin.
        session(app).edit().putBoolean("GOREVIEW", false).commit();
    }

    /**
     * Passwords of the three seeded accounts used by loggedIn.
     */
    private static final java.util.Map<String, String> SEED_PASS = java.util.Map.of(
            "HO1001", "direktur1", "OM2001", "manajer1", "ST3001", "staf1234");

    private static MainActivity openMain(Application app) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    private static MessageDialog latestMessage() {
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first column of the first row as text, or null when the query yields no rows;
     * the cursor is closed either way.
     */
    private static String one(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void job5ProfileSyncFillsTablesFromServer() throws Exception {
        Application app = Device.setUp(true);
        loggedIn(app, "ST3001");
        MainActivity main = openMain(app);
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("5");
        // Sync asks for confirmation first; only the positive button goes on to the SYNC screen.
        profile.syncRow.performClick();
        MessageDialog confirm = latestMessage();
        assertEquals("Konfirmasi", confirm.title);
        confirm.positiveButton.performClick();

        // Started for a result, so it is read from Main's own shadow rather than the application's
        // queue.
        Intent sync = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActMainFragment.class.getName(), sync.getComponent().getClassName());
        assertEquals("SYNC", sync.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, sync).setup().get();
        // The host finishes by itself once the sync is done.
        Device.waitFor(host::isFinishing);
        assertTrue(host.isFinishing());

        SQLiteDatabase db = new AppDatabaseHelper(app).getReadableDatabase();
        // Counts come back as text because one() reads the column with getString.
        assertEquals("4", one(db, "SELECT COUNT(*) FROM tbCBG"));
        assertEquals("Sinar Cemerlang Banjarmasin", one(db, "SELECT NAMA FROM tbCBG WHERE KODE=?", "BJM"));
        assertEquals("6", one(db, "SELECT COUNT(*) FROM tbAKSES"));
        assertEquals("Siti Rahmawati", one(db, "SELECT NAMA FROM tbUSER WHERE ID=?", "OM2001"));

        // Handing the host's result back to Main makes it offer to delete the stored
        // notifications.
        shadowOf(main).receiveResult(sync, Activity.RESULT_OK, shadowOf(host).getResultIntent());
        assertEquals("Apakah data notifikasi akan di hapus?", latestMessage().message);
    }

    @Test
    public void job7LogoutSetsFirstLaunchAndCloses() throws Exception {
        Application app = Device.setUp(true);
        loggedIn(app, "OM2001");
        // A login clears _.FIRST_LAUNCH; logout sets it again.
        assertTrue(!session(app).getBoolean("_.FIRST_LAUNCH", true));
        MainActivity main = openMain(app);
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("5");
        profile.logoutRow.performClick();
        MessageDialog confirm = latestMessage();
        assertEquals("Apakah Anda Yakin?", confirm.title);
        confirm.positiveButton.performClick();

        assertTrue(session(app).getBoolean("_.FIRST_LAUNCH", false));
        assertTrue(main.isFinishing());
        // Logout closes the app through CloseAll, which finishes at once.
        Intent close = shadowOf(app).getNextStartedActivity();
        assertEquals(CloseAll.class.getName(), close.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CloseAll.class, close).setup().get().isFinishing());

        ActLogin again = openLogin(app);
        // With _.FIRST_LAUNCH set, the login screen again shows the name field and the register
        // link.
        assertEquals(View.VISIBLE, again.nameInputLayout.getVisibility());
        assertEquals(View.VISIBLE, again.registerLink.getVisibility());
    }

    private static String lastToast() {
        // Reads the text view of a toast built on a layout with R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForSheet(ActLogin login, String tag) {
        Device.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) login.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void requestReset(ActLogin login, String email) {
        login.forgotPasswordLink.performClick();
        EmailSheetDialog emailSheet = waitForSheet(login, "EMAIL");
        emailSheet.emailInput.setText(email);
        emailSheet.sendButton.performClick();
        // The request is under way, so the loading dialog shows.
        assertTrue(login.loadingDialog.isShowing());
    }

    @Test
    public void job4ResetPasswordWithOtpThenLogIn() throws Exception {
        Application app = Device.setUp(true);
        ActLogin login = openLogin(app);
        // This address belongs to ST3001, whose password is changed and then used below.
        requestReset(login, "budi@portal.example");
        OtpBottomSheet otpSheet = waitForSheet(login, "VALIDASI");
        // The sheet shows the address in capitals.
        assertTrue(otpSheet.infoText.getText().toString().contains("BUDI@PORTAL.EXAMPLE"));
        // The expected code is read from the sheet itself and must be six digits.
        String otp = otpSheet.expectedOtp;
        assertTrue(otp.matches("[0-9]{6}"));

        // Types whichever of 000000 and 111111 differs from the real code, so the entry is surely
        // wrong: for a code of 000000 it types 111111.
        otpSheet.otpInput.setText(otp.equals("000000") ? "111111" : "000000");
        otpSheet.validateButton.performClick();
        assertEquals("Kode Verifikasi Tidak Sesuai", lastToast());
        // A wrong code leaves the password sheet closed.
        assertEquals(null, login.getSupportFragmentManager().findFragmentByTag("EDPASS"));

        otpSheet.otpInput.setText(otp);
        otpSheet.validateButton.performClick();
        EditPasswordSheet passSheet = waitForSheet(login, "EDPASS");
        assertEquals("Ubah Password", passSheet.titleView.getText().toString());
        passSheet.newPasswordInput.setText("budibaru9");
        passSheet.confirmPasswordInput.setText("budibaru9");
        passSheet.saveButton.performClick();
        // Saving starts CloseAll and then a fresh ActLogin, and stores the new password as PASS.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        List<Intent> started = started(app);
        assertEquals(CloseAll.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(ActLogin.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("budibaru9", session(app).getString("PASS", ""));

        ActLogin again = Robolectric.buildActivity(ActLogin.class, started.get(1)).setup().get();
        // The old password is now refused by the server.
        login(again, "ST3001", "staf1234");
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("ID atau password salah.", latestMessage().message);
        // The new password is accepted and opens Main for the same employee.
        login(again, "ST3001", "budibaru9");
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(app).get(0).getComponent().getClassName());
        assertEquals("Budi Prasetyo", session(app).getString("NAMA", ""));
    }

    @Test
    public void job4UnknownEmailShowsServerMessage() throws Exception {
        Application app = Device.setUp(true);
        ActLogin login = openLogin(app);
        requestReset(login, "nobody@portal.example");
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);

        assertEquals("Email nobody@portal.example tidak terdaftar.", latestMessage().message);
        assertEquals(null, login.getSupportFragmentManager().findFragmentByTag("VALIDASI"));
        // A turn of the device while the e-mail sheet shows rebuilds the login screen without it.
        login.forgotPasswordLink.performClick();
        waitForSheet(login, "EMAIL");
        assertEquals(null, Device.turn(login).getSupportFragmentManager().findFragmentByTag("EMAIL"));
    }

    /** A JPEG file in the app's picture folder. */
    private static Uri photoFile(Application app, String name, int width, int height) throws Exception {
        // The Pictures folder under the app's external files directory, created when missing.
        File dir = new File(app.getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single-colour image; the tests look only at its size.
        photo.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Picks a gallery photo through ActDaftar's chooser; the cropper's screen (which needs a newer
     * androidx.activity and GL than this build has) is played by the result it hands back.
     */
    private static void pickAndCropPhoto(Application app, ActDaftar daftar) throws Exception {
        daftar.iv.performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choose.getListView();
        // Item 1 of the source list is the gallery choice; performItemClick needs a view, which
        // the adapter builds.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        Intent chooser = shadowOf(daftar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = photoFile(app, "gallery.jpg", 240, 180);
        // Plays the gallery's answer: the picked file's Uri as the data.
        shadowOf(daftar).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(daftar).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = photoFile(app, "cropped.jpg", 180, 180);
        // The cropper's answer: the rectangle from x 30 to 210 over the full height is 180 by 180,
        // the size of cropped.jpg; the eight floats are its four corners, with rotation 0, the
        // whole 240x180 original and sample size 1.
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(
                picked, cropped, null, new float[] {30, 0, 210, 0, 210, 180, 30, 180}, new Rect(30, 0, 210, 180), 0, new Rect(0, 0, 240, 180), 1));
        shadowOf(daftar).receiveResult(crop, Activity.RESULT_OK, result);
    }

    @Test
    public void job2RegisterWithPhotoSyncsAndOpensMain() throws Exception {
        Application app = Device.setUp(true);
        ActLogin login = openLogin(app);
        login.registerLink.performClick();
        Intent toDaftar = shadowOf(app).getNextStartedActivity();
        assertEquals(ActDaftar.class.getName(), toDaftar.getComponent().getClassName());
        ActDaftar daftar = Robolectric.buildActivity(ActDaftar.class, toDaftar).setup().get();
        pickAndCropPhoto(app, daftar);
        // A width of 180 shows the cropped file was loaded, not the 240-wide original.
        assertTrue(daftar.isImageSet);
        assertEquals(180, daftar.bitmap.getWidth());

        // Typed in lower case; the session gets ST3003, so the code is upper-cased.
        daftar.codeInput.setText("st3003");
        daftar.emailInput.setText("andi.w@portal.example");
        // Stored as 6281250003999: the dashes are dropped, giving 081250003999, and the leading 0
        // becomes 62.
        daftar.phoneInput.setText("0812-5000-3999");
        daftar.passwordInput.setText("andi2024");
        daftar.txtPass2.setText("andi2024");
        daftar.btn.performClick();
        // NIK is written once the server accepts the registration, which is the point to go on
        // from.
        Device.waitFor(() -> session(app).getString("NIK", "").equals("ST3003"));

        Intent sync = shadowOf(daftar).getNextStartedActivityForResult().intent;
        assertEquals(ActMainFragment.class.getName(), sync.getComponent().getClassName());
        assertEquals("SYNC", sync.getStringExtra("KODELOAD"));
        assertEquals("Andi Wijaya", session(app).getString("NAMA", ""));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, sync).setup().get();
        Device.waitFor(host::isFinishing);
        // Only after the SYNC result comes back does ActDaftar open Main and finish.
        shadowOf(daftar).receiveResult(sync, Activity.RESULT_OK, shadowOf(host).getResultIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(daftar.isFinishing());

        // Logs in on the server directly, with the device id ActDaftar used, to read back what was
        // stored.
        JSONObject row = new JSONArray(post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3003", "PASS", "andi2024",
                "DEVID", daftar.deviceId)).getJSONObject(0);
        assertEquals(1, row.getInt("success"));
        assertEquals("andi.w@portal.example", row.getString("EMAIL"));
        assertEquals("6281250003999", row.getString("NOHP"));
        // The uploaded photo is fetched by the file name the server returned and has to decode as
        // an image.
        Bitmap stored = BitmapFactory.decodeStream(new URL(Server.getFileManUrl() + "user/" + row.getString("FOTO")).openStream());
        assertTrue(stored.getWidth() > 0);
    }

    @Test
    public void job2EmptyEmailIsRefusedBeforeSending() throws Exception {
        Application app = Device.setUp(true);
        ActDaftar daftar = Robolectric.buildActivity(ActDaftar.class, new Intent(app, ActDaftar.class)).setup().get();
        daftar.codeInput.setText("ST3003");
        daftar.phoneInput.setText("081250003999");
        daftar.passwordInput.setText("andi2024");
        daftar.txtPass2.setText("andi2024");
        daftar.btn.performClick();

        // The empty e-mail is refused before any request: a plain toast, no dialog, and no account
        // on the server (success 0).
        assertEquals("Email Tidak Boleh Kosong!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        JSONObject row = new JSONArray(post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3003", "PASS", "andi2024"))
                .getJSONObject(0);
        assertEquals(0, row.getInt("success"));
    }

    /**
     * Enables the GPS provider and delivers one fix at fixed coordinates, flagged as mock or not.
     */
    private static void simulateFix(Application app, boolean mock) {
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-0.5022);
        fix.setLongitude(117.1536);
        fix.setTime(System.currentTimeMillis());
        fix.setMock(mock);
        shadowOf(gps).simulateLocation(fix);
    }

    @Test
    public void job12RealFixOnHomeBansNobody() throws Exception {
        Application app = Device.setUp(true);
        loggedIn(app, "ST3001");
        MainActivity main = openMain(app);
        simulateFix(app, false);
        // MyBase keeps the latitude in label and the longitude in userKey, as text.
        Device.waitFor(() -> "-0.5022".equals(((MyBase) app).label));

        assertEquals("117.1536", ((MyBase) app).userKey);
        // A real fix starts nothing, and the account can still log in.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        JSONObject row = new JSONArray(post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3001", "PASS", "staf1234"))
                .getJSONObject(0);
        assertEquals(1, row.getInt("success"));
    }

    @Test
    public void job12MockFixOnHomeBansAccountAndBlocksLogin() throws Exception {
        Application app = Device.setUp(true);
        loggedIn(app, "ST3001");
        MainActivity main = openMain(app);
        simulateFix(app, true);
        // A mock fix makes Main open the WARNBAN screen on its own.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent warn = shadowOf(app).getNextStartedActivity();
        assertEquals(ActMainFragment.class.getName(), warn.getComponent().getClassName());
        assertEquals("WARNBAN", warn.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, warn).setup().get();
        // For KODELOAD WARNBAN the host shows WarnFragment under tag WARN.
        WarnFragment screen = (WarnFragment) host.getSupportFragmentManager().findFragmentByTag("WARN");
        assertEquals("Auto Banned!", screen.titleView.getText().toString());
        assertTrue(screen.messageView.getText().toString().startsWith("Akun ST3001 Atas Nama Budi Prasetyo"));
        // The button closes the app through CloseAll and finishes the host.
        screen.button.performClick();
        assertEquals(CloseAll.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());

        ActLogin login = openLogin(app);
        login(login, "ST3001", "staf1234");
        // Only a MessageDialog that is showing ends the wait.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && latestMessage().isShowing());
        // The ban is kept by the server: a new login is refused with the inactive-account message.
        assertEquals("Akun Anda tidak aktif, hubungi HRD.", latestMessage().message);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A device's networks carry their type names ("WIFI", "MOBILE"), which Robolectric's leave empty. */
    private static void namedNetworks(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // mTypeName has no setter, so it is set by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void job12MockFixInAbsenBansAccount() throws Exception {
        Application app = Device.setUp(true);
        namedNetworks(app);
        loggedIn(app, "ST3001");
        MainActivity main = openMain(app);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        // Cleared before the absence button is pressed; the ban then reaches Main through
        // ActAbsen's result.
        home.trackingLocation = false;
        home.absenButton.performClick();
        // ActAbsen is started for a result, so it is read from Main's shadow.
        Intent absen = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActAbsen.class.getName(), absen.getComponent().getClassName());
        // the started list holds ActAbsen's intent too: cleared, so that the wait below waits for the warning
        shadowOf(app).clearNextStartedActivities();
        // The mock fix is delivered before ActAbsen is built, so the screen gets it from its
        // start.
        simulateFix(app, true);
        ActAbsen screen = Robolectric.buildActivity(ActAbsen.class, absen).setup().get();
        Device.waitFor(screen::isFinishing);
        // ActAbsen ends by itself with BAN true in its result.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("BAN", false));
        // Main gets ActAbsen's code and intent as the framework would pass them, and reacts by
        // opening WARNBAN.
        shadowOf(main).receiveResult(absen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent warn = shadowOf(app).getNextStartedActivity();
        assertEquals("WARNBAN", warn.getStringExtra("KODELOAD"));
        // ISI carries the warning text that the host shows.
        assertTrue(warn.getStringExtra("ISI").startsWith("Akun ST3001 Atas Nama Budi Prasetyo"));
        JSONObject row = new JSONArray(post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3001", "PASS", "staf1234"))
                .getJSONObject(0);
        // The ban is also visible through the server's login reply.
        assertEquals("Akun Anda tidak aktif, hubungi HRD.", row.getString("message"));
    }

    /**
     * kv is read as key and value pairs, so it must have an even length; USERNAME from
     * Server.GETUSNA() goes into every form, and the reply text is returned as is, which the tests
     * parse as a JSON array.
     */
    private static String post(String url, String... kv) {
        HashMap<String, String> form = new HashMap<>();
        form.put("USERNAME", Server.GETUSNA());
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1]);
        }
        return HttpClient.sendRequest(url, form);
    }
}
