/*
 * Robolectric tests that drive the profile and team screens end to end through the app's own
 * HttpClient, then check each result in the UI and again by asking the server. Each test logs in
 * through loggedIn or login, which sends a LOGIN request, copies the reply into the MY_SETTINGS
 * preferences the way the app does, and launches ActSplash. Most tests then open MainActivity on
 * its profile tab with profileTab. Helpers follow started intents into real activities, lay out
 * dialogs and lists so their child views exist and can be touched, and build cropper results from
 * JPEGs written to the cache directory. Waits go through Device.waitFor, and Device.settle runs
 * after every test.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.dialog.CommonUtils;
import app.dialog.EditPasswordSheet;
import app.dialog.HttpClient;
import app.dialog.MessageDialog;
import app.dialog.SignatureDialog;
import app.ui.DeviceFragment;
import app.ui.EditProfileFragment;
import app.ui.ProfileFragment;
import app.ui.UserListFragment;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile and team (jobs 55, 57, 58, 59, 60, 61, 63, 64). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @After
    public void settle() {
        Device.settle();
    }

    /** One POST to the stand-in through the app's own client; the first reply row. */
    static JSONObject post(String url, String... kv) throws Exception {
        // USERNAME is put in first from Server.GETUSNA(), and kv is read as alternating key and
        // value, so a later pair keyed USERNAME replaces it. For example, post(url, "AKSI",
        // "LOGIN", "ID", "X") sends {USERNAME, AKSI=LOGIN, ID=X}; an odd-length kv throws
        // ArrayIndexOutOfBoundsException on its last key.
        Map<String, String> m = new HashMap<>();
        m.put("USERNAME", Server.GETUSNA());
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        // The reply must be a JSON array, and only its element 0 is returned; an empty array makes
        // getJSONObject throw JSONException.
        return new JSONArray(HttpClient.sendRequest(url, m)).getJSONObject(0);
    }

    /**
     * Reads the whole body of a GET on url into memory; try-with-resources closes the stream even
     * when reading throws.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Logs in at the stand-in from this device (binding it), stores what LoginTask stores, then a later launch syncs. */
    static Application loggedIn(String id, String pass) throws Exception {
        return login(Device.setUp(true), id, pass);
    }

    static Application login(Application app, String id, String pass) throws Exception {
        // The account is logged in with the device id this app instance generates plus Build.MODEL
        // as HP, so later requests that send the same DEVID count as the same device.
        JSONObject r = post(Server.getUserUrl, "AKSI", "LOGIN", "ID", id, "PASS", pass, "TOKEN", "",
                "DEVID", CommonUtils.getOrCreateDeviceId(app), "HP", Build.MODEL);
        // success must be exactly 1, and the whole reply is the failure message, so a refused
        // login shows the server's reason.
        assertEquals(r.toString(), 1, r.getInt("success"));
        // commit writes synchronously, so the values are on disk before ActSplash starts on the
        // next line. Every getString or getInt throws JSONException if the reply lacks that key,
        // failing the login. BIOPRES is stored as a boolean that is true only for 1, and VERSIBG
        // is stored under the key VERSIBGSV.
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("AUTOUPDATE", false)
                .putString("NIK", r.getString("ID")).putString("PASS", pass).putString("NAMA", r.getString("NAMA"))
                .putString("DIV", r.getString("DIV")).putString("CBG", r.getString("CBG"))
                .putString("IDLEVEL", r.getString("IDLEVEL")).putString("TIM", r.getString("TIM"))
                .putBoolean("_.FIRST_LAUNCH", false).putBoolean("GOREVIEW", false).putString("AKSES", r.getString("AKSES"))
                .putString("TTD", r.getString("TTD")).putString("JABATAN", r.getString("JABATAN"))
                .putString("ISSHIFT", r.getString("ISSHIFT")).putString("NAMACABANG", r.getString("NAMACABANG"))
                .putString("NAMAPT", r.getString("NAMAPT")).putBoolean("BIOPRESENSI", r.getInt("BIOPRES") == 1)
                .putString("FOTO", r.getString("FOTO")).putInt("VERSIBGSV", r.getInt("VERSIBG")).commit();
        // The splash is launched as on a later start of the app. Once it has started its next
        // activity, the queue of started intents is cleared, so a test's getNextStartedActivity
        // sees only the starts that the test itself caused.
        Robolectric.buildActivity(ActSplash.class).setup();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** MainActivity as LoginTask starts it, and its profile tab (tag "5"). */
    static ProfileFragment profileTab(Application app) {
        // MainActivity is built from an explicit intent and made visible so its views take clicks,
        // and anything its setup started is dropped from the queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        shadowOf(app).clearNextStartedActivities();
        // The lookup by tag "5" depends on this selection having added the profile fragment; if
        // none is there the method returns null, and another fragment type under that tag throws
        // ClassCastException.
        main.bottomNav.setSelectedItemId(R.id.btFive);
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("5");
    }

    /** Starts the activity the app asked for, with the intent it gave. */
    static Activity follow(Application app, String className) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each call follows the next
        // start in order. It fails if nothing was started or if a different class was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(className, next.getComponent().getClassName());
        // The unchecked cast holds because the class loaded is the one whose name was just
        // asserted. The activity is built with the intent the app gave, so its extras reach
        // onCreate.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(className);
        return Robolectric.buildActivity(c, next).setup().visible().get();
    }

    static MessageDialog messageDialog() {
        // Only the most recently shown dialog is checked, so a dialog shown after the
        // MessageDialog makes this fail, with that dialog's toString as the message.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), d instanceof MessageDialog);
        return (MessageDialog) d;
    }

    /** Taps the Lainnya menu entry with this name, as laid out on the screen. */
    static void tapMenu(ActHomeDiv div, String name) {
        // The last entry whose name matches wins if names repeat. With no match pos stays -1, no
        // view holder is found, and the click line throws NullPointerException.
        int pos = -1;
        for (int i = 0; i < div.accessList.size(); i++) {
            if (div.accessList.get(i).name.equals(name)) {
                pos = i;
            }
        }
        // Nothing lays the list out during the test, so it is measured and laid out at a fixed
        // 1080 x 4000 px to create its item views.
        View menu = div.menuRecycler;
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        // scrollToPosition only requests the scroll; the second measure and layout pass applies
        // it, so the holder for pos is bound before it is clicked.
        div.menuRecycler.scrollToPosition(pos);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        div.menuRecycler.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.clickMenu).performClick();
    }

    /** The window manager's layout pass over a shown dialog, at the screen's size. */
    static void layOut(Dialog d) {
        // The decor is measured at exactly the display width and at most twice its height, then
        // placed at its measured size. This gives child views such as the signature pad real sizes
        // that touch coordinates can fall inside.
        View decor = d.getWindow().getDecorView();
        android.util.DisplayMetrics dm = d.getContext().getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels * 2, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
    }

    /** A small JPEG on disk and the cropper's result intent that names it. */
    static Intent cropResult(Application app, int w, int h) throws Exception {
        // Fills a w x h bitmap with one opaque colour and writes it as a JPEG at quality 90. The
        // nanoTime in the file name keeps files from separate calls apart.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        File f = new File(app.getCacheDir(), "crop" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The original and cropped Uri name the same file, and both rectangles span the whole w x
        // h. So cropResult(app, 64, 40) hands back a file that decodes to width 64.
        Uri uri = Uri.fromFile(f);
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[0], new android.graphics.Rect(0, 0, w, h), 0,
                        new android.graphics.Rect(0, 0, w, h), 1));
    }

    /** The Profile tab's password row opens the EDPASS sheet. */
    private static EditPasswordSheet passwordSheet(ProfileFragment profile) {
        // Waits until a fragment tagged EDPASS is present in the profile's parent fragment
        // manager. A fragment of another type under that tag throws ClassCastException on the
        // cast.
        profile.passwordRow.performClick();
        Device.waitFor(() -> profile.getParentFragmentManager().findFragmentByTag("EDPASS") != null);
        return (EditPasswordSheet) profile.getParentFragmentManager().findFragmentByTag("EDPASS");
    }

    @Test
    public void job59PasswordChangeThenNewOneLogsIn() throws Exception {
        // Both fields hold the same new password, so the sheet goes on to send the change.
        Application app = loggedIn("ST3001", "staf1234");
        EditPasswordSheet sheet = passwordSheet(profileTab(app));
        sheet.newPasswordInput.setText("baru5678");
        sheet.confirmPasswordInput.setText("baru5678");
        sheet.saveButton.performClick();
        // Waits for the first start, then drains the whole queue into a set, so the test passes
        // whichever order CloseAll and ActLogin were started in.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        java.util.Set<String> started = new java.util.HashSet<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertEquals(java.util.Set.of(CloseAll.class.getName(), ActLogin.class.getName()), started);
        // The new password must be stored locally. The server must then accept it and refuse the
        // old one for the same device id.
        assertEquals("baru5678", app.getSharedPreferences("MY_SETTINGS", 0).getString("PASS", ""));
        String dev = CommonUtils.getOrCreateDeviceId(app);
        assertEquals(1, post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3001", "PASS", "baru5678", "DEVID", dev).getInt("success"));
        assertEquals(0, post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3001", "PASS", "staf1234", "DEVID", dev).getInt("success"));
    }

    @Test
    public void job59MismatchedConfirmationIsRefusedBeforeSending() throws Exception {
        Application app = loggedIn("ST3001", "staf1234");
        EditPasswordSheet sheet = passwordSheet(profileTab(app));
        sheet.newPasswordInput.setText("baru5678");
        // The confirmation differs from the new password by its last character only.
        sheet.confirmPasswordInput.setText("baru5679");
        sheet.saveButton.performClick();
        // A condition that never holds turns this into a plain wait, giving any request, toast or
        // activity start time to happen before the checks below.
        Device.waitFor(() -> false);
        assertEquals("Password Baru Dan Konfirmasi Password Tidak Sesuai.", ShadowToast.getTextOfLatestToast());
        // No activity was started and the old password still logs in, so the server's password is
        // unchanged.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(1, post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3001", "PASS", "staf1234",
                "DEVID", CommonUtils.getOrCreateDeviceId(app)).getInt("success"));
    }

    @Test
    public void job63DeviceScreenShowsTheBoundDevice() throws Exception {
        Application app = loggedIn("OM2001", "manajer1");
        ProfileFragment profile = profileTab(app);
        // The device row starts ActMainFragment, which hosts the device screen under the tag
        // DEVICE.
        profile.deviceRow.performClick();
        Activity host = follow(app, ActMainFragment.class.getName());
        Fragment f = ((ActMainFragment) host).getSupportFragmentManager().findFragmentByTag("DEVICE");
        DeviceFragment device = (DeviceFragment) f;
        // Waits until the serial line is filled. The name must equal Build.MODEL, which login sent
        // as HP, and the serial must be this app's device id.
        Device.waitFor(() -> device.snoView != null && device.snoView.getText().toString().contains("Serial"));
        assertEquals(Build.MODEL, device.nameView.getText().toString());
        assertEquals("Serial Number : " + CommonUtils.getOrCreateDeviceId(app), device.snoView.getText().toString());
        assertTrue(device.versionView.getText().toString().contains("SITI@PORTAL.EXAMPLE"));
    }

    @Test
    public void job64HofResetClearsBindingAndClosesToFirstLaunch() throws Exception {
        Application app = loggedIn("HO1001", "direktur1");
        ProfileFragment profile = profileTab(app);
        // This account sees the reset row; confirming its MessageDialog must start CloseAll and
        // set _.FIRST_LAUNCH back to true.
        assertEquals(View.VISIBLE, profile.backupRow.getVisibility());
        profile.backupRow.performClick();
        MessageDialog confirm = messageDialog();
        confirm.positiveButton.performClick();
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CloseAll.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("_.FIRST_LAUNCH", false));
        // The binding is gone: another device may log in now.
        assertEquals(1, post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "HO1001", "PASS", "direktur1", "DEVID", "other-device").getInt("success"));
    }

    @Test
    public void job64HofStaffAboveLevelTenIsRefused() throws Exception {
        Application app = loggedIn("HO1002", "staf1002");
        ProfileFragment profile = profileTab(app);
        // HO1002 also sees the row, but clicking it only shows a dialog titled "Tidak
        // Diizinkan...". The binding stays, so a login from another device id still returns 0.
        assertEquals(View.VISIBLE, profile.backupRow.getVisibility());
        profile.backupRow.performClick();
        assertEquals("Tidak Diizinkan...", messageDialog().title);
        assertEquals(0, post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "HO1002", "PASS", "staf1002", "DEVID", "other-device").getInt("success"));
    }

    @Test
    public void job64OtherDivisionDoesNotSeeTheResetRow() throws Exception {
        Application app = loggedIn("OM2001", "manajer1");
        // For OM2001 the reset row is hidden entirely, not just disabled.
        assertEquals(View.GONE, profileTab(app).backupRow.getVisibility());
    }

    @Test
    public void job61BiometricOnAfterAuthenticationOffClears() throws Exception {
        Application app = loggedIn("OM2001", "manajer1");
        ProfileFragment profile = profileTab(app);
        MainActivity main = (MainActivity) profile.getActivity();
        // The click alone turns the switch on; the preference waits for the biometric callback.
        profile.bioSwitch.performClick();
        assertTrue(profile.bioSwitch.isChecked());
        // The device's prompt answers: the finger is recognised.
        main.biometricCallback.onAuthenticationSucceeded(null);
        // BIOMATRIC is the key the app reads and writes, spelled as it stands.
        Device.waitFor(() -> app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("BIOMATRIC", false));
        assertTrue(app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("BIOMATRIC", false));
        assertTrue(profile.bioSwitch.isChecked());
        // The login screen follows it: its fingerprint button now authenticates instead of pointing to the profile.
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        assertEquals(View.VISIBLE, login.bioButton.getVisibility());
        // The toast record is cleared first, so an earlier toast cannot satisfy the check. A null
        // from lastToast also passes, as long as no hint toast appears.
        ShadowToast.reset();
        login.bioButton.performClick();
        assertTrue(!"Aktifkan Biomatric Pada Menu Profil.".equals(lastToast()));

        // Turning the switch off needs no authentication. The preference is read with default
        // true, so a missing key would fail. The login button then falls back to the hint toast.
        profile.bioSwitch.performClick();
        assertTrue(!app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("BIOMATRIC", true));
        assertTrue(!profile.bioSwitch.isChecked());
        login.bioButton.performClick();
        assertEquals("Aktifkan Biomatric Pada Menu Profil.", lastToast());
    }

    /** The text of the latest toast, plain or the app's custom one. */
    static String lastToast() {
        // Returns null when no toast has been shown since the last reset.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A custom toast carries its own view, and its message sits in the TextView R.id.text,
        // which getTextOfLatestToast does not read.
        if (t.getView() != null) {
            return ((android.widget.TextView) t.getView().findViewById(R.id.text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void job61FailedAuthenticationLeavesItOff() throws Exception {
        Application app = loggedIn("OM2001", "manajer1");
        ProfileFragment profile = profileTab(app);
        profile.bioSwitch.performClick();
        ((MainActivity) profile.getActivity()).biometricCallback.onAuthenticationFailed();
        Device.waitFor(() -> !profile.bioSwitch.isChecked());
        assertTrue(!profile.bioSwitch.isChecked());
        // Read with default false, so this also passes when the key was never written.
        assertTrue(!app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("BIOMATRIC", false));
    }

    @Test
    public void job60SignatureDrawnSavedReplacedThenDeleted() throws Exception {
        Application app = loggedIn("ST3001", "staf1234");
        ProfileFragment profile = profileTab(app);
        profile.signatureRow.performClick();
        SignatureDialog pad = (SignatureDialog) ShadowDialog.getLatestDialog();
        // The pad is laid out first so the touch points below fall inside a view of real size.
        layOut(pad);
        // One stroke made of three MotionEvents: action 0 (DOWN) at (10,10) at time 0, 2 (MOVE) at
        // (80,60) at 5 ms, and 1 (UP) at (120,40) at 9 ms. After it, the save button must be
        // enabled.
        pad.signatureView.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0));
        pad.signatureView.onTouchEvent(android.view.MotionEvent.obtain(0, 5, 2, 80, 60, 0));
        pad.signatureView.onTouchEvent(android.view.MotionEvent.obtain(0, 9, 1, 120, 40, 0));
        assertTrue(pad.btnSave.isEnabled());
        pad.btnSave.performClick();
        // Save asks for confirmation first. fileName is read after saving, and the test waits
        // until the TTD preference holds that name. The file is then fetched from signature/<name>
        // on the file server and must decode as an image.
        messageDialog().positiveButton.performClick();
        String name = pad.fileName;
        Device.waitFor(() -> name.equals(app.getSharedPreferences("MY_SETTINGS", 0).getString("TTD", "")));
        assertEquals(name, app.getSharedPreferences("MY_SETTINGS", 0).getString("TTD", ""));
        byte[] png = fetch(Server.getFileManUrl() + "signature/" + name);
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        // Replace: the stored signature opens, is redrawn and saved under its name.
        ShadowDialog.reset();
        profile.signatureRow.performClick();
        SignatureDialog stored = (SignatureDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SignatureDialog).findFirst().get();
        // A stored signature shows the edit bar. Edit clears the pad for drawing, and the pad is
        // laid out again before the touches.
        assertEquals(View.VISIBLE, stored.lyBtnEdit.getVisibility());
        stored.btnEdit.performClick();
        layOut(stored);
        // A DOWN at (200,200) then an UP at (400,300) redraw it as a single segment.
        stored.signatureView.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 200, 200, 0));
        stored.signatureView.onTouchEvent(android.view.MotionEvent.obtain(0, 9, 1, 400, 300, 0));
        stored.btnSave.performClick();
        messageDialog().positiveButton.performClick();
        SignatureDialog replaced = stored;
        // After confirming, the dialog closes. The same name still serves a decodable image and
        // TTD is unchanged, so replacing keeps the original file name.
        Device.waitFor(() -> !replaced.isShowing());
        assertTrue(!replaced.isShowing());
        byte[] again = fetch(Server.getFileManUrl() + "signature/" + name);
        assertNotNull(BitmapFactory.decodeByteArray(again, 0, again.length));
        assertEquals(name, app.getSharedPreferences("MY_SETTINGS", 0).getString("TTD", ""));

        ShadowDialog.reset();
        profile.signatureRow.performClick();
        stored = (SignatureDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SignatureDialog).findFirst().get();
        // Delete needs no confirmation here. TTD is read with default "x" so a missing key fails
        // rather than counting as empty, and the server's login reply must also carry an empty
        // TTD.
        stored.btnHapus.performClick();
        Device.waitFor(() -> app.getSharedPreferences("MY_SETTINGS", 0).getString("TTD", "x").isEmpty());
        assertEquals("", app.getSharedPreferences("MY_SETTINGS", 0).getString("TTD", "x"));
        assertEquals("", post(Server.getUserUrl, "AKSI", "LOGIN", "ID", "ST3001", "PASS", "staf1234",
                "DEVID", CommonUtils.getOrCreateDeviceId(app)).getString("TTD"));
    }

    @Test
    public void job57EditProfileLoadsSavesAndReadsBack() throws Exception {
        Application app = loggedIn("ST3001", "staf1234");
        ProfileFragment profile = profileTab(app);
        profile.editRow.performClick();
        Activity host = follow(app, ActMainFragment.class.getName());
        EditProfileFragment edit = (EditProfileFragment) ((ActMainFragment) host).getSupportFragmentManager()
                .findFragmentByTag("EDITPROFILE");
        // Waits until the loaded profile fills the NIK field; the expected values are the server's
        // record for ST3001.
        Device.waitFor(() -> edit.nikInput.getText().length() > 0);
        assertEquals("6472011402960003", edit.nikInput.getText().toString());
        assertEquals("Jl. Anggrek No. 12, Samarinda", edit.addressInput.getText().toString());
        edit.addressInput.setText("Jl. Anggrek No. 14, Samarinda");
        edit.phoneInput.setText("0812-5000-3001");
        // The KTP photo: the camera writes its picture to the file the app names, then the cropper hands back its result.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        edit.ktpImage.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The capture intent comes from the host's started-for-result queue. The test writes a 384
        // x 240 JPEG to edit.photoPath as a camera would, then returns RESULT_OK with no data.
        Intent shot = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.getAction());
        Bitmap photo = Bitmap.createBitmap(384, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF996633);
        try (FileOutputStream out = new FileOutputStream(edit.photoPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(shot, Activity.RESULT_OK, null);
        // The app then starts the cropper. Its result is 64 x 40, and the uploaded KTP must be 64
        // wide, so the cropped file is sent, not the 384-wide photo.
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, cropResult(app, 64, 40));
        assertTrue(edit.photoChanged);
        edit.saveButton.performClick();
        // Saving finishes the host activity once it is done.
        Device.waitFor(() -> host.isFinishing());
        // Read back from the server, "0812-5000-3001" becomes "6281250003001": the dashes are gone
        // and the leading 0 is replaced by 62.
        JSONObject back = post(Server.getAkunUrl, "AKSI", "GETPROFILE", "ID", "ST3001");
        assertEquals("Jl. Anggrek No. 14, Samarinda", back.getString("ALAMAT"));
        assertEquals("6281250003001", back.getString("NOHP"));
        byte[] ktp = fetch(Server.getFileManUrl() + "user/" + back.getString("FOTOKTP"));
        assertEquals(64, BitmapFactory.decodeByteArray(ktp, 0, ktp.length).getWidth());
        // Again with the gallery option: the chooser hands back the picked image's Uri, then the cropper its result.
        profile.editRow.performClick();
        Activity host2 = follow(app, ActMainFragment.class.getName());
        EditProfileFragment edit2 = (EditProfileFragment) ((ActMainFragment) host2).getSupportFragmentManager()
                .findFragmentByTag("EDITPROFILE");
        Device.waitFor(() -> edit2.nikInput.getText().length() > 0);
        edit2.ktpImage.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent chooser = shadowOf(host2).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picked = cropResult(app, 80, 50);
        // The picked Uri is taken from the crop result built above, so the picked image and the
        // crop result name the same file.
        shadowOf(host2).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                picked.<CropImage.ActivityResult>getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT).getUriContent()));
        crop = shadowOf(host2).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(host2).receiveResult(crop, Activity.RESULT_OK, picked);
        assertTrue(edit2.photoChanged);
        edit2.saveButton.performClick();
        Device.waitFor(() -> host2.isFinishing());
        String fotoKtp = post(Server.getAkunUrl, "AKSI", "GETPROFILE", "ID", "ST3001").getString("FOTOKTP");
        // The second save must store a new FOTOKTP name, and that file decodes to width 80.
        assertTrue(fotoKtp, !fotoKtp.equals(back.getString("FOTOKTP")));
        ktp = fetch(Server.getFileManUrl() + "user/" + fotoKtp);
        assertEquals(80, BitmapFactory.decodeByteArray(ktp, 0, ktp.length).getWidth());
    }

    @Test
    public void job58ProfilePhotoCroppedIsUploaded() throws Exception {
        Application app = loggedIn("OM2001", "manajer1");
        ProfileFragment profile = profileTab(app);
        profile.userPhoto.performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the photo dialog leads straight to the cropper. Peek leaves the intent in the
        // queue, and it is answered with a 48 x 48 result.
        shadowOf(choose.getListView()).performItemClick(1);
        Activity main = profile.getActivity();
        Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropResult(app, 48, 48));
        Device.waitFor(() -> "Foto profil berhasil diperbarui.".equals(ShadowToast.getTextOfLatestToast()));
        // The photo is stored under the user id as user/OM2001.jpg and keeps the cropped width.
        byte[] jpg = fetch(Server.getFileManUrl() + "user/OM2001.jpg");
        Bitmap stored = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals(48, stored.getWidth());
    }

    @Test
    public void job58HomePromptsForAMissingPhotoAndUploadsIt() throws Exception {
        // A fresh device registers ST3003 with an empty FOTO, then logs in with the same app.
        Application app = Device.setUp(true);
        // A newly registered employee who gave no photo.
        assertEquals(1, post(Server.getUserUrl, "AKSI", "DAFTAR", "ID", "ST3003", "PASS", "andi1234",
                "DEVID", CommonUtils.getOrCreateDeviceId(app), "TOKEN", "", "EMAIL", "", "NOMOR", "", "HP", Build.MODEL,
                "FOTO", "").getInt("success"));
        login(app, "ST3003", "andi1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        // Opening MainActivity must show a MessageDialog titled "Update Profil", picked from all
        // shown dialogs by its title.
        MessageDialog prompt = (MessageDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MessageDialog && "Update Profil".equals(((MessageDialog) d).title)).findFirst().get();
        // Its positive button starts the cropper directly. The 36 x 36 result must reach both the
        // server file and the home screen's profile image.
        prompt.positiveButton.performClick();
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropResult(app, 36, 36));
        Device.waitFor(() -> "Foto profil berhasil diperbarui.".equals(ShadowToast.getTextOfLatestToast()));
        byte[] jpg = fetch(Server.getFileManUrl() + "user/ST3003.jpg");
        assertEquals(36, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());
        assertEquals(36, ((android.graphics.drawable.BitmapDrawable) main.homeFragment.profileImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void job55MyTeamListsTheBranchAndOpensAMemberProfile() throws Exception {
        // The supervisor opens ActHomeDiv and taps "My Team" in its menu, which starts
        // ActMainFragment with the list tagged USERLIST.
        Application app = loggedIn("SV2001", "kepala01");
        ActHomeDiv div = Robolectric.buildActivity(ActHomeDiv.class, new Intent(app, ActHomeDiv.class)).setup().visible().get();
        tapMenu(div, "My Team");
        Activity host = follow(app, ActMainFragment.class.getName());
        UserListFragment list = (UserListFragment) ((ActMainFragment) host).getSupportFragmentManager().findFragmentByTag("USERLIST");
        // Once the adapter exists, the list must count exactly one user, ST3003.
        Device.waitFor(() -> list.adapter != null);
        assertEquals("1 User Found", list.totalText.getText().toString());
        assertEquals("ST3003", list.users.get(0).id);
        // The row click is sent through the adapter's listener. Item 0 of the menu it shows starts
        // an activity with KODELOAD VWPROFIL and that user's ID.
        list.adapter.listener.onItemClick(0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("VWPROFIL", open.getStringExtra("KODELOAD"));
        assertEquals(list.users.get(0).id, open.getStringExtra("ID"));
    }
}
