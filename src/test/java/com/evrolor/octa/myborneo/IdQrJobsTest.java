/*
 * Robolectric tests that start from a logged-in app, open its ID-card, profile, presence and
 * scanner screens, and check both the codes those screens draw and the text their scanners return.
 * Drawn codes are checked in one of two ways: decode reads an ImageView's bitmap back with ZXing,
 * and assertQrOf compares a logo-covered QR pixel by pixel with ZXing's own encoding. For scans,
 * frame builds a synthetic CameraX frame that holds a QR code, and scan feeds it to the analyzer
 * on a separate thread and waits for the scanner to finish. The test then hands the scanner's
 * result to the activity that launched it and reads the dialog that shows the text. Device.settle
 * runs after every test.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.Image;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import app.callback.CallbackDispatcher;
import app.dialog.MessageDialog;
import app.dialog.QrCodeDialog;
import app.ui.HomeFragment;
import app.ui.PresenceQrFragment;
import app.ui.ProfileFragment;
import app.ui.ProfileFragment2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ID card and QR codes (jobs 13, 14, 56, 62, 65). */
@RunWith(RobolectricTestRunner.class)
public class IdQrJobsTest {

    @After
    public void settle() {
        Device.settle();
    }

    /** The code shown in an ImageView, read back with ZXing. */
    static Result decode(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable; any other drawable makes this cast throw
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width packs the ARGB pixels row after row, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        try {
            // TRY_HARDER searches the whole picture for a code first. Only a NotFoundException
            // falls through to the pure-barcode read; checksum and format errors propagate and
            // fail the test.
            return new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (com.google.zxing.NotFoundException e) {
            // a code drawn alone on its image: read it module by module, as a scanner reads a clean print
            return new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        }
    }

    /**
     * QrCodeDialog's QR: the app's logo covers its centre (a fifth of each side), more than the lowest error
     * correction ZXing encodes with can restore, so every module outside the logo is compared with ZXing's QR of
     * the text (margin 1, the dialog's size).
     */
    static void assertQrOf(String text, ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int size = bitmap.getWidth();
        // The code is encoded at the bitmap's own size with margin 1, so each of its bits lines up
        // with one bitmap pixel. This only matches if the dialog draws with that same size and
        // margin.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.MARGIN, 1));
        // Centred square left out of the comparison. For a 500-pixel bitmap the logo is 100 pixels
        // wide, from is 200, and pixels with x and y in [200, 300) are skipped.
        int logo = size / 5;
        int from = (size - logo) / 2;
        int dark = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (x < from || y < from || x >= from + logo || y >= from + logo) {
                    // Exact ARGB equality: every compared pixel must be opaque pure black or pure
                    // white, with no anti-aliasing.
                    assertEquals(code.get(x, y) ? Color.BLACK : Color.WHITE, bitmap.getPixel(x, y));
                    dark += code.get(x, y) ? 1 : 0;
                }
            }
        }
        // More than a quarter of the whole area must be dark modules outside the logo, for example
        // over 62,500 of 250,000 pixels at size 500. Without this, a match against a nearly empty
        // matrix would also pass.
        assertTrue(dark > size * size / 4);
    }

    /** A 640x480 YUV_420_888 camera frame that shows a QR code of the text (none for null), as CameraX hands it to an analyzer. */
    static ImageProxy frame(String text) throws Exception {
        int width = 640;
        int height = 480;
        // For null, a 1x1 matrix with its only bit unset is used, so the whole frame stays light
        // and holds no code.
        BitMatrix code = text == null ? new BitMatrix(1) : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        byte[] y = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Centres the code: a 360-pixel code in a 640x480 frame starts 140 pixels across
                // ((640-360)/2) and 60 pixels down ((480-360)/2).
                int x = col - (width - code.getWidth()) / 2;
                int top = row - (height - code.getHeight()) / 2;
                boolean dark = x >= 0 && top >= 0 && x < code.getWidth() && top < code.getHeight() && code.get(x, top);
                // Luma 20 for dark modules and 230 for light ones gives the binarizer strong
                // contrast.
                y[row * width + col] = (byte) (dark ? 20 : 230);
            }
        }
        // Each chroma plane covers half the width and half the height, 320x240 = 76,800 bytes. The
        // value 128 means no colour, so the frame is pure grey.
        byte[] chroma = new byte[width * height / 4];
        java.util.Arrays.fill(chroma, (byte) 128);
        // The V plane gets its own copy of the array, so the U and V buffers do not share storage.
        ByteBuffer[] planes = {ByteBuffer.wrap(y), ByteBuffer.wrap(chroma), ByteBuffer.wrap(chroma.clone())};
        // android.media.Image is abstract, so the frame provides every abstract method itself;
        // close does nothing because the buffers are plain heap arrays.
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public void close() { }
            @Override public Plane[] getPlanes() {
                Plane[] out = new Plane[3];
                for (int i = 0; i < 3; i++) {
                    int index = i;
                    out[i] = new Plane() {
                        // The luma rows are 640 bytes and the chroma rows 320 bytes. A pixel
                        // stride of 1 makes the planes fully planar, not interleaved.
                        @Override public int getRowStride() { return index == 0 ? width : width / 2; }
                        @Override public int getPixelStride() { return 1; }
                        @Override public ByteBuffer getBuffer() { return planes[index]; }
                    };
                }
                return out;
            }
        };
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[]{ImageInfo.class},
                (p, m, a) -> m.getName().equals("getRotationDegrees") ? (Object) 0 : m.getName().equals("getTimestamp") ? (Object) 0L : null);
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, m, a) -> {
                    // Methods are dispatched by name only. Anything not listed returns null,
                    // including close, which is harmless for a void method.
                    switch (m.getName()) {
                        case "getImage": return image;
                        case "getImageInfo": return info;
                        case "getFormat": return image.getFormat();
                        case "getWidth": return width;
                        case "getHeight": return height;
                        case "getPlanes":
                            ImageProxy.PlaneProxy[] out = new ImageProxy.PlaneProxy[3];
                            for (int i = 0; i < 3; i++) {
                                Image.Plane plane = image.getPlanes()[i];
                                // Each PlaneProxy call is forwarded by name to the matching
                                // no-argument method of Image.Plane. This works because the
                                // methods the plane overrides (row stride, pixel stride, buffer)
                                // take no arguments.
                                out[i] = (ImageProxy.PlaneProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(),
                                        new Class<?>[]{ImageProxy.PlaneProxy.class}, (q, n, b) -> Image.Plane.class.getMethod(n.getName()).invoke(plane));
                            }
                            return out;
                        default: return null;
                    }
                });
    }

    static MainActivity main(Application app) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().visible().get();
        // Drops the activities started while MainActivity was being set up, so that later
        // getNextStartedActivity calls see only what the test itself starts.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Starts a camera screen as the device does: the camera is ready once its window is up. */
    static <T extends android.app.Activity> T camera(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().get();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t and a position 50 ms apart, so the view receives them
        // as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a person's pause after the tap: past the double-tap window, so that the next touch starts a new gesture
        // whatever the clock did before it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 + android.view.ViewConfiguration.getDoubleTapTimeout()));
    }

    @Test
    public void job13MyQrDialogAndIdCard() throws Exception {
        Application app = TibSlipJobsTest.loggedIn();
        // The stored system brightness of 102 is what the QR dialog must return to: 102/255, which
        // is 0.4, once it closes.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        MainActivity main = main(app);

        main.qrFab.performClick();
        QrCodeDialog qr = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("ST3001", qr.nikView.getText().toString());
        assertQrOf("ST3001", qr.qrImage);
        // While the dialog is showing, it forces its window to full brightness.
        assertEquals(1.0f, qr.getWindow().getAttributes().screenBrightness, 0f);
        // Clicking download must both close the dialog and put the window back to the system
        // brightness saved above.
        qr.downloadView.performClick();
        assertEquals(102 / 255f, qr.getWindow().getAttributes().screenBrightness, 0.001f);
        assertFalse(qr.isShowing());

        // Home's ID card: the card's barcode, a tap shows it large, a fling turns the card to its QR side.
        HomeFragment home = main.homeFragment;
        home.idCardButton.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActMyID.class.getName(), next.getComponent().getClassName());
        ActMyID card = Robolectric.buildActivity(ActMyID.class, next).setup().visible().get();
        assertEquals("Budi Prasetyo", card.nameText.getText().toString());
        Result barcode = decode(card.barcodeImage);
        assertEquals(BarcodeFormat.CODE_128, barcode.getBarcodeFormat());
        assertEquals("ST3001", barcode.getText());
        // A tap on the card's front opens the large barcode dialog; the second tap after the fling
        // opens the QR dialog instead.
        tap(card.cardMember, 100, 350);
        QrCodeDialog bar = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("BARCODE ID Kamu", bar.titleView.getText().toString());
        assertEquals("ST3001", decode(bar.qrImage).getText());
        bar.cancel();

        long t = SystemClock.uptimeMillis();
        // A rightward fling: x moves from 50 to 450 in 40 ms, which turns the card to its QR side.
        card.cardMember.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        card.cardMember.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 310, 0));
        card.cardMember.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 450, 320, 0));
        assertTrue(card.isBackSide);
        tap(card.cardMember, 100, 350);
        QrCodeDialog back = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("QR CODE ID Kamu", back.titleView.getText().toString());
        assertQrOf("ST3001", back.qrImage);
        back.cancel();

        // A fling to the left turns the card back: the front shows again, the back is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        card.cardMember.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 450, 300, 0));
        card.cardMember.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 310, 0));
        card.cardMember.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 320, 0));
        // This idle lets the flip animation run to its end, so the alpha values checked below are
        // the final ones.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(card.isBackSide);
        assertEquals(1f, card.cardFront.getAlpha(), 0f);
        assertEquals(0f, card.cardBack.getAlpha(), 0f);
    }

    @Test
    public void job14PresenceQrExpiresAndRestoresBrightness() throws Exception {
        Application app = TibSlipJobsTest.loggedIn();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        MainActivity main = main(app);
        main.cashInButton.performClick();
        // The activity is not started at once by the click, so the test waits until it is queued
        // before reading it.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("ABDESK", next.getStringExtra("KODELOAD"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, next).setup().visible().get();
        PresenceQrFragment presence = (PresenceQrFragment) host.getSupportFragmentManager().findFragmentByTag("ABDESK");

        // The presence QR holds Base64 text that decodes to a UTF-8 JSON object.
        JSONObject code = new JSONObject(new String(Base64.decode(decode(presence.qrImage).getText(), Base64.DEFAULT),
                StandardCharsets.UTF_8));
        assertEquals("ST3001", code.getString("ID"));
        assertEquals("Budi Prasetyo", code.getString("NAMA"));
        assertEquals("MASUK", code.getString("JENIS"));
        // The time inside the code must equal the JAM extra that the host activity was started
        // with.
        assertEquals(next.getStringExtra("JAM"), code.getString("JAM"));
        // While the presence code is shown, the fragment raises the system brightness to the
        // maximum of 255.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s the countdown still shows under a minute left. After 61 s the code has
        // expired, so its lifetime is over 30 and at most 61 seconds of looper time.
        assertTrue(presence.durationText.getText().toString().startsWith("Berlaku : 00:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Ketuk Gambar Untuk Generate Kode", presence.durationText.getText().toString());
        assertFalse(presence.tabSelected);
        // On expiry the system brightness returns to the 90 stored before the screen opened.
        assertEquals(90, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    /** Hands one camera frame to the scanner's analyzer on a camera thread, as CameraX does, and waits for the scan to end. */
    private static void scan(android.app.Activity scanner, Runnable analyze) throws Exception {
        Thread camera = new Thread(analyze);
        camera.start();
        // The join is bounded at 10 s so that a hung analyzer cannot block the test; the checks
        // below then fail on their own.
        camera.join(10_000);
        // The scanner may finish through work posted to the main looper, so the test waits for it
        // instead of checking at once.
        Device.waitFor(scanner::isFinishing);
        assertTrue(scanner.isFinishing());
    }

    private static String scanResultDialog() {
        // The latest dialog must be a showing MessageDialog with this title; otherwise the cast or
        // one of the asserts fails the test.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Scann Result", dialog.titleView.getText().toString());
        return dialog.messageView.getText().toString();
    }

    @Test
    public void job56ProfileCardCodesAndScannedColleague() throws Exception {
        Application app = TibSlipJobsTest.loggedIn();
        MainActivity main = main(app);
        main.fifthTabFragment.profileEditRow.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("VWPROFIL", next.getStringExtra("KODELOAD"));
        assertEquals("ST3001", next.getStringExtra("ID"));
        ActMainFragment host = Robolectric.buildActivity(ActMainFragment.class, next).setup().visible().get();
        ProfileFragment2 profile = (ProfileFragment2) host.getSupportFragmentManager().findFragmentByTag("VWPROFIL");
        // The profile's fields fill in asynchronously; a non-empty ID shows that the load has
        // finished.
        Device.waitFor(() -> profile.idView.getText().length() > 0);
        assertEquals("Budi Prasetyo", profile.nameView.getText().toString());
        assertEquals("ST3001", profile.idView.getText().toString());
        assertEquals("Staff Kasir", profile.positionView.getText().toString());
        assertEquals("Aktif", profile.statusView.getText().toString());
        assertEquals("BUDI@PORTAL.EXAMPLE", profile.emailView.getText().toString());

        profile.qrCodeButton.performClick();
        QrCodeDialog qr = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertQrOf("ST3001", qr.qrImage);
        qr.cancel();
        profile.barcodeButton.performClick();
        QrCodeDialog bar = (QrCodeDialog) ShadowDialog.getLatestDialog();
        Result barcode = decode(bar.qrImage);
        assertEquals(BarcodeFormat.CODE_128, barcode.getBarcodeFormat());
        assertEquals("ST3001", barcode.getText());
        bar.cancel();

        // A colleague's card under the camera loads the colleague's profile.
        profile.scanView.performClick();
        // The scan is started for a result from the host activity, so the result must later be
        // delivered to that same host.
        Intent scanIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ActScanQR.class.getName(), scanIntent.getComponent().getClassName());
        ActScanQR scanner = camera(ActScanQR.class, scanIntent);
        // Camera binding completes asynchronously, and frames are only fed once the provider is
        // set.
        Device.waitFor(() -> scanner.cameraProvider != null);
        ImageProxy frame = frame("OM2001");
        scan(scanner, () -> scanner.analyze(frame));
        // Robolectric does not pass results between separately built activities, so the scanner's
        // result code and intent are handed to the host by hand.
        shadowOf(host).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The scanned ID makes the profile load the colleague's record, which replaces the fields
        // shown.
        Device.waitFor(() -> profile.idView.getText().toString().equals("OM2001"));
        assertEquals("Siti Rahmawati", profile.nameView.getText().toString());
        assertEquals("OM2001", profile.idView.getText().toString());
    }

    @Test
    public void job62MlKitSwitchPicksTheScanner() throws Exception {
        Application app = TibSlipJobsTest.loggedIn();
        MainActivity main = main(app);
        ProfileFragment profile = main.fifthTabFragment;
        assertFalse(profile.mlKitSwitch.isChecked());

        profile.mlKitSwitch.performClick();
        // Switching on stores true under ISMLKIT in MY_SETTINGS, and the QR reader row then opens
        // CamQR.
        assertTrue(app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("ISMLKIT", false));
        profile.qrReaderRow.performClick();
        assertEquals(CamQR.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        profile.mlKitSwitch.performClick();
        // Switching off stores false, and the same row then opens ActScanQR.
        assertFalse(app.getSharedPreferences("MY_SETTINGS", 0).getBoolean("ISMLKIT", true));
        profile.qrReaderRow.performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActScanQR.class.getName(), scanIntent.getComponent().getClassName());

        // ActScanQR reads the camera's frames with ZXing and hands the text back as "result".
        ActScanQR scanner = camera(ActScanQR.class, scanIntent);
        Device.waitFor(() -> scanner.cameraProvider != null);
        scanner.qrButton.performClick();
        QrCodeDialog own = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("QR CODE ID Kamu", own.titleView.getText().toString());
        assertQrOf("ST3001", own.qrImage);
        own.cancel();
        ImageProxy empty = frame(null);
        ImageProxy frame = frame("https://portal.example/kartu/ST3002");
        // A frame with no code is analyzed first. After that thread ends and the looper is idle,
        // the scanner must still be running, so an empty frame does not end the scan.
        Thread blank = new Thread(() -> scanner.analyze(empty));
        blank.start();
        blank.join(10_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scanner.isFinishing());
        scan(scanner, () -> scanner.analyze(frame));
        // Only a frame that decodes ends the scan, with RESULT_OK and the text as its result.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(main).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("https://portal.example/kartu/ST3002", scanResultDialog());
    }

    @Test
    public void job65QrReaderShowsTheScannedText() throws Exception {
        Application app = TibSlipJobsTest.loggedIn();
        // commit writes the setting synchronously, so it is already in place when MainActivity and
        // the profile tab read it.
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("ISMLKIT", true).commit();
        MainActivity main = main(app);
        main.fifthTabFragment.qrReaderRow.performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CamQR.class.getName(), scanIntent.getComponent().getClassName());

        CamQR cam = camera(CamQR.class, scanIntent);
        // The frame is only analyzed after CamQR has created its ImageAnalysis.
        Device.waitFor(() -> cam.imageAnalysis != null);
        // The frame goes to the analyzer CamQR binds to its ImageAnalysis (ML Kit, here its stand-in).
        ImageProxy frame = frame("WIFI:S:Kantor;T:WPA;P:rahasia;;");
        scan(cam, () -> new CallbackDispatcher(5, cam).analyze(frame));
        shadowOf(main).receiveResult(scanIntent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        // The scanned text is shown verbatim, semicolons and colons included, in the result
        // dialog.
        assertEquals("WIFI:S:Kantor;T:WPA;P:rahasia;;", scanResultDialog());
    }
}
