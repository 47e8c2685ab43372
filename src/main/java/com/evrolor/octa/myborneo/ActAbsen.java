/*
 * Runs the attendance screen: on start it reads the user's NIK from the session, sends a GETABSEN
 * request whose rows fill the check-in and check-out cards, and sends a REQABSEN request with the
 * weekday to AbsenLoadCallback. Tapping a card stores MASUK or KELUAR in attendanceType and opens
 * a QR scanner. The result is either matched against branchCode on the device or sent to the
 * server. The separate scan text instead expects a Base64 JSON code stamped with a time, and posts
 * it only if that time lies within 10 seconds of serverTime. Once tracking is on, location fixes
 * feed updateDistanceAndAddress, which measures the device against the office coordinates with a
 * 25 metre limit and switches between the scan panel and the manual request button. The public
 * fields carry state between these steps and into the Bundles sent to ActMainFragment, and a fix
 * from a mock provider closes the screen with a result flagged BAN.
 */
package com.evrolor.octa.myborneo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.LocationHelper;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import app.ui.AbsenCodeResponseHandler;
import app.ui.AbsenLoadCallback;
import app.ui.AbsenResponseListener;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;

import app.net.HttpParams;

import app.util.MapUtil;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * State lives in public fields, and the activity itself is passed to AbsenLoadCallback,
 * AbsenCodeResponseHandler and AbsenResponseListener; activity and context both refer to this same
 * instance once onCreate has run.
 */
public class ActAbsen extends AppCompatActivity {

    /**
     * Coordinates are kept as strings and parsed with Double.parseDouble before any distance
     * maths, so a non-numeric value throws NumberFormatException there. serverTime uses the
     * yyyy-MM-dd HH:mm:ss pattern wherever it is parsed; it starts from
     * CommonUtils.currentTimestamp in onCreate and clockRunnable advances it one second per tick.
     * officeType is compared with "0" and "1" and must be non-null before a scan result or an
     * out-of-range distance update arrives.
     */
    public String userId, dateToday, branchName, shiftMode, officeLatitude, officeLongitude, branchCode, serverTime, currentLatitude, currentLongitude, attendanceType, shift, officeType, openTime, closeTime, address;
    /**
     * Controls whether checkRunnable posts itself again; updateDistanceAndAddress and
     * openAttendanceIfInRange clear it once the device is within 25 metres, which ends that loop
     * after its current run.
     */
    public boolean keepChecking = true;
    public ImageView closeButton;
    public RelativeLayout infoLayout;
    public LinearLayout locationLayout;
    public TextView timeText, branchNameText, timeOutText, historyButton, requestAbsenButton, locationText,checkInCodeText,checkInDateText,checkInTimeText,checkInLateText,checkOutCodeText,checkOutDateText,checkOutTimeText,checkOutLateText,scanPressText,manualHelpText;
    public CardView checkInCard, checkOutCard;
    public LinearLayout checkInDoneLayout,checkOutDoneLayout,scanLayout;
    public ActAbsen activity, context;
    public ImageView emptyImage;
    public MyBase app;
    public SessionPrefs session;
    /**
     * Holds the value of CommonUtils.isWifiConnected, taken in onCreate and again each time
     * checkRunnable reaches its tenth count; when true, checkRunnable shows the message telling
     * the user to turn wifi off.
     */
    public boolean isLocationUnreachable;
    /**
     * Ticks counted by checkRunnable between connectivity checks, rising from 0 to 10 and then
     * reset to 0.
     */
    public int checkCounter = 0;
    /**
     * Starts empty in onCreate and is overwritten with KODE by each successful row in the history
     * response, so the last successful row wins; it is then forwarded as KODE in every detail
     * Bundle.
     */
    public String code;

    /**
     * Handles ActScanQR, which returns its text in the "result" extra. For officeType "0" the text
     * must equal branchCode exactly (case-sensitive String.equals) before the detail screen opens,
     * and a mismatch shows an error dialog naming the scanned text. Any other officeType skips the
     * local check and hands the text to submitScanCode. A non-OK result only toasts that the
     * scanner was cancelled.
     */
    public final ActivityResultLauncher<Intent> scanQrResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            assert data != null;
            String dataResult = data.getStringExtra("result");
            if (officeType.equals("0")) {
                if (branchCode.equals(dataResult)) {
                    // These thirteen keys are built the same way here, in camQrResultLauncher and
                    // in openAttendanceIfInRange, so a key renamed in one place must be renamed in
                    // all three; LAT and LON here come from the last tracked fix and are still
                    // null if no fix has been stored.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("IDUSER", userId);
                    mBundle.putString("JENIS", attendanceType);
                    mBundle.putString("CBG", branchCode);
                    mBundle.putString("CABANG", branchName);
                    mBundle.putString("ALAMAT", address);
                    mBundle.putString("TIMEZONE", serverTime);
                    mBundle.putString("BUKA", openTime);
                    mBundle.putString("TUTUP", closeTime);
                    mBundle.putString("LKOTA", officeType);
                    mBundle.putString("SHIFT", shift);
                    mBundle.putString("KODE", code);
                    mBundle.putString("LAT", currentLatitude);
                    mBundle.putString("LON", currentLongitude);

                    Intent intent = new Intent(context, ActMainFragment.class);
                    intent.putExtra("KODELOAD", "DTABSEN");
                    intent.putExtras(mBundle);
                    // Launched through detailLauncher rather than startActivity, so a RESULT_OK
                    // from ActMainFragment reloads today's history and refreshes the cards.
                    this.detailLauncher.launch(intent);
                } else {
                    showErrorDialog("Yah! Gagal....", "Kode QR/Barcode " + dataResult + " tidak sama dengan lokasi absen kamu. Coba ulangi...");
                }
            } else {
                submitScanCode(dataResult);
            }
        } else {
            CommonUtils.showCustomShortToast(context, "Scanner Cancelled");
        }
    });

    /**
     * Same decision as scanQrResultLauncher, but for CamQR, which returns its text in the "DATA"
     * extra; a missing result Intent and a missing extra each get their own toast instead of
     * reaching the comparison.
     */
    public final ActivityResultLauncher<Intent> camQrResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data!=null){
                String dataResult = data.getStringExtra("DATA");
                if (dataResult!=null){
                    if (officeType.equals("0")) {
                        if (branchCode.equals(dataResult)){
                            Bundle mBundle = new Bundle();
                            mBundle.putString("IDUSER", userId);
                            mBundle.putString("JENIS", attendanceType);
                            mBundle.putString("CBG", branchCode);
                            mBundle.putString("CABANG", branchName);
                            mBundle.putString("ALAMAT", address);
                            mBundle.putString("TIMEZONE", serverTime);
                            mBundle.putString("BUKA", openTime);
                            mBundle.putString("TUTUP", closeTime);
                            mBundle.putString("LKOTA", officeType);
                            mBundle.putString("SHIFT", shift);
                            mBundle.putString("KODE", code);
                            mBundle.putString("LAT", currentLatitude);
                            mBundle.putString("LON", currentLongitude);

                            Intent intent = new Intent(context, ActMainFragment.class);
                            intent.putExtra("KODELOAD", "DTABSEN");
                            intent.putExtras(mBundle);
                            this.detailLauncher.launch(intent);
                        } else {
                            showErrorDialog("Yah! Gagal....", "Kode QR/Barcode " + dataResult + " tidak sama dengan lokasi absen kamu. Coba ulangi...");
                        }
                    } else {
                        submitScanCode(dataResult);
                    }
                }else {
                    CommonUtils.showCustomShortToast(context, "Data Result Is Null");
                }
            }else {
                CommonUtils.showCustomShortToast(context, "Result Is Null");
            }
        } else {
            CommonUtils.showCustomShortToast(context, "Scanner Cancelled");
        }
    });

    /**
     * Any RESULT_OK from the detail screen reloads history with dateToday as both TGL1 and TGL2,
     * so only today's rows are fetched; other result codes leave the cards unchanged.
     */
    public final ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            loadAttendanceHistory(userId, dateToday, dateToday);
        }
    });

    /**
     * Handles ActScanQR for the time-limited code: the scanned text is Base64 of a JSON object
     * that must contain DATE_PICK, DATA and ID. A cancelled scan does nothing here, unlike the
     * branch-code launchers, which toast.
     */
    public final ActivityResultLauncher<Intent> scanQrBase64Launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            assert data != null;
            String dataResult = data.getStringExtra("result");
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, and new
                // JSONObject or getString throw JSONException on bad JSON or a missing key; each
                // of these lands in the catch below and is shown as a toast.
                byte[] decodedBytes = Base64.decode(dataResult, Base64.DEFAULT);
                String decodedData = new String(decodedBytes, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(decodedData);
                String dateWeb = jsonObject.getString("DATE_PICK");
                String receivedData = jsonObject.getString("DATA");
                // the scanned code is only valid within 10 seconds of the server time
                long localTimeStampMilis, serverTimeStampMilis;
                // The same formatter parses both serverTime and DATE_PICK in the device's default
                // time zone, so both must follow yyyy-MM-dd HH:mm:ss for the difference to mean
                // anything.
                SimpleDateFormat getDateSample = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //get Date now
                Date dateNowNow = CommonUtils.parseDate(getDateSample, serverTime);
                assert dateNowNow != null;
                localTimeStampMilis = dateNowNow.getTime();
                //get Date scan Code
                Date dateScanCode = CommonUtils.parseDate(getDateSample, dateWeb);
                assert dateScanCode != null;
                serverTimeStampMilis = dateScanCode.getTime();
                //hitung selisih antara local dan server Code

                long selisihWaktu = serverTimeStampMilis - localTimeStampMilis;
                // Worked example: serverTime 08:00:00 and DATE_PICK 08:00:07 on the same day give
                // +7000 ms and pass, while DATE_PICK 07:59:48 gives -12000 ms and is reported as
                // expired. A gap of exactly 10000 ms either way still passes because both tests
                // are strict.
                if (selisihWaktu > 10000 || selisihWaktu < -10000) {
                    showErrorDialog("Kadaluarsa!","Kode Sudah Kadaluarsa! Silahkan Ulangi...");
                } else {
                    // DATE_SYSTEM is sent as serverTime, not DATE_PICK, and the ID from the
                    // decoded code becomes IDPOST.
                    postAttendance(jsonObject.getString("ID"), serverTime,receivedData);
                }
            } catch (Throwable t) {
                CommonUtils.showCustomShortToast(context, t.getMessage());
            }

        }
    });

    /**
     * CamQR counterpart of scanQrBase64Launcher, reading the "DATA" extra with separate toasts for
     * a missing Intent or extra; the decode, the 10-second check and the post are the same.
     */
    public final ActivityResultLauncher<Intent> camQrBase64Launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data!=null){
                String dataResult = data.getStringExtra("DATA");
                if (dataResult!=null){
                    try {
                        byte[] decodedBytes = Base64.decode(dataResult, Base64.DEFAULT);
                        String decodedData = new String(decodedBytes, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(decodedData);
                        String dateWeb = jsonObject.getString("DATE_PICK");
                        String receivedData = jsonObject.getString("DATA");
                        // the scanned code is only valid within 10 seconds of the server time
                        long localTimeStampMilis, serverTimeStampMilis;
                        SimpleDateFormat getDateSample = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        //get Date now
                        Date dateNowNow = CommonUtils.parseDate(getDateSample, serverTime);
                        assert dateNowNow != null;
                        localTimeStampMilis = dateNowNow.getTime();
                        //get Date scan Code
                        Date dateScanCode = CommonUtils.parseDate(getDateSample, dateWeb);
                        assert dateScanCode != null;
                        serverTimeStampMilis = dateScanCode.getTime();
                        //hitung selisih antara local dan server Code

                        long selisihWaktu = serverTimeStampMilis - localTimeStampMilis;
                        if (selisihWaktu > 10000 || selisihWaktu < -10000) {
                            showErrorDialog("Kadaluarsa!","Kode Sudah Kadaluarsa! Silahkan Ulangi...");
                        } else {
                            postAttendance(jsonObject.getString("ID"), serverTime,receivedData);
                        }
                    } catch (Throwable t) {
                        CommonUtils.showCustomShortToast(context, t.getMessage());
                    }
                }else {
                    CommonUtils.showCustomShortToast(context, "Data Result Is Null");
                }
            }else {
                CommonUtils.showCustomShortToast(context, "Result Is Null");
            }
        }
    });

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread here because fields are initialised while the activity is constructed.
     */
    public final Handler checkHandler = new Handler();
    /**
     * Runs once a second while keepChecking stays true. Runs one to ten only raise checkCounter;
     * the eleventh finds it at 10, checks connectivity and resets it, so the check repeats about
     * every eleven seconds.
     */
    public final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkCounter < 10) {
                // lanjutkan 10 detik
                checkCounter++;
            } else {
                // selesai 10 detik, eksekusi alur kedua
                isLocationUnreachable = CommonUtils.isWifiConnected(activity);
                boolean isDataOn = CommonUtils.isMobileConnected(activity);
                if (isLocationUnreachable){
                    showPermissionMessage();
                }else if (!isDataOn){
                    noInternetConnection();
                }
                checkCounter = 0; // reset counter untuk siklus berikutnya
            }
            // Clearing keepChecking stops the loop only after the current run, since the repost is
            // decided here at the end.
            if (keepChecking) {
                // jeda 1 detik
                checkHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Binds the views, seeds serverTime and today's date, starts the history and REQABSEN requests
     * and wires every click listener; the result launchers were already registered as fields,
     * which registerForActivityResult requires before the activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_absen);
        CommonUtils.applyWhiteStatusBar(this);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        activity=this;
        context = this;
        session = new SessionPrefs(this);
        new AppDatabaseHelper(context);
        app = (MyBase) getApplicationContext();
        checkInCard = findViewById(R.id.cekkin);
        checkOutCard = findViewById(R.id.cekkout);
        historyButton = findViewById(R.id.btnRiwayat);
        requestAbsenButton = findViewById(R.id.btnReqAbsen);
        emptyImage = findViewById(R.id.kosong);
        locationText = findViewById(R.id.locatmeAbsen);
        locationLayout = findViewById(R.id.elocationAbsen);
        closeButton = findViewById(R.id.closeabs);
        timeText = findViewById(R.id.txtTime);
        branchNameText = findViewById(R.id.txtNamaCabang);
        timeOutText = findViewById(R.id.txtJamAbsenOut);
        scanLayout = findViewById(R.id.lyScan);
        infoLayout = findViewById(R.id.lyInfo);
        checkInDoneLayout = findViewById(R.id.checkmasukada);
        checkOutDoneLayout = findViewById(R.id.checkkeluarada);
        checkInCodeText = findViewById(R.id.kodeinon);
        checkInDateText = findViewById(R.id.tanggalinon);
        checkInLateText = findViewById(R.id.lateinon);
        checkInTimeText = findViewById(R.id.jaminon);
        checkOutCodeText = findViewById(R.id.kodeouton);
        checkOutDateText = findViewById(R.id.tanggalouton);
        checkOutLateText = findViewById(R.id.lateouton);
        checkOutTimeText = findViewById(R.id.jamouton);
        scanPressText = findViewById(R.id.btnScanPress);
        manualHelpText = findViewById(R.id.btnBantuManual);

        locationText.setSelected(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
        serverTime = CommonUtils.currentTimestamp(sdf);
        address = "";
        getIntent().getStringExtra("DARI");
        isLocationUnreachable = CommonUtils.isWifiConnected(activity);
        CommonUtils.isMobileConnected(activity);
        // Restores isTracking after recreation, so onResume, finding locationClient null in the
        // new instance, calls initLocationClient and tracking resumes.
        if (savedInstanceState != null) {
            isTracking = savedInstanceState.getBoolean(KEY_TRACKING_LOCATION);
        }

        LocationHelper locationHelper = new LocationHelper(context);
        locationHelper.checkLocationEnabled(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReady() {
            }
        });

        // A null NIK toasts and calls the overridden finish, which returns RESULT_CANCELED because
        // isMockLocation is still false at this point.
        userId = session.getNik();
        // ISSHIFT defaults to OFF when the preference is absent and is sent unchanged in the
        // REQABSEN request.
        shiftMode = session.settings.getString("ISSHIFT", "OFF");

        SimpleDateFormat sdate = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        // EEEE in the Indonesian locale gives the weekday name, which is upper-cased before being
        // sent as HARI.
        SimpleDateFormat sday = new SimpleDateFormat("EEEE", new Locale("id"));
        dateToday = CommonUtils.currentTimestamp(sdate);
        code = "";

        if (userId == null) {
            CommonUtils.showCustomShortToast(context, "Your ID Invalid, Please Login First!");
            activity.finish();
        }
        String dayToday = CommonUtils.currentTimestamp(sday);
        // Both requests start here without waiting on each other, so their responses may arrive in
        // either order.
        loadAttendanceHistory(userId, dateToday, dateToday);
        loadAbsenLocation(userId, dayToday.toUpperCase());

        // Starts turn-by-turn navigation in Google Maps toward the device's own last tracked
        // coordinates; until a fix has been stored it only toasts.
        infoLayout.setOnClickListener(v -> {//navigasi ke posisi saat ini
            if (currentLatitude != null && currentLongitude != null) {
                try {
                    String location = currentLatitude + "," + currentLongitude;
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + location);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Limiting the Intent to the Maps package makes resolveActivity return null
                    // when Maps is not installed, which selects the toast branch.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        CommonUtils.showCustomShortToast(context, "Google Maps Belum Terinstal. Install Terlebih dahulu.");
                    }
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                CommonUtils.showCustomShortToast(context, "Lokasi Belum Ketemu Nih...");
            }
        });

        // Stops location updates before showing the office on a map; isTracking stays true, so
        // onResume calls requestLocationUpdates again when the user comes back.
        locationLayout.setOnClickListener(v -> {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            if (officeLatitude != null && officeLongitude != null) {
                // For office coordinates -1.25 and 116.83 and a session name NAME this builds
                // geo:0,0?q=-1.25,116.83(NAME), a pin at the office labelled with the user's name.
                String uri = "geo:0,0?q=" + officeLatitude + "," + officeLongitude + "(" + session.getNama() + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Google Maps Belum Terinstal. Install Terlebih dahulu.", Toast.LENGTH_LONG).show();
                }
            }else {
                CommonUtils.showCustomShortToast(context, "Lokasi Invalid, Harap Aktifkan GPS.");
            }
        });

        // attendanceType must be set before the scanner opens because the scan launchers copy it
        // into the JENIS entry when the result arrives.
        checkInCard.setOnClickListener(v -> {
            attendanceType = "MASUK";
            launchScanner();
        });

        // Same as the check-in card, but marks the attempt as KELUAR.
        checkOutCard.setOnClickListener(v -> {
            attendanceType = "KELUAR";
            launchScanner();
        });

        historyButton.setOnClickListener(v -> {//memanggil riwayat absen. param kirim isview=false, KODELOAD=RPTABSEN
            Intent intent = new Intent(context, ActMainFragment.class);
            intent.putExtra("KODELOAD", "RPTABSEN");
            intent.putExtra("ISVIEW", false);
            startActivity(intent);
        });

        closeButton.setOnClickListener(v -> {//menutup halaman absen
            finish();
        });

        requestAbsenButton.setOnClickListener(v -> {//memanggil absen manual, untuk diri sendiri true
            Intent intent = new Intent(context, ActAbsenManual.class);
            intent.putExtra("ISME", true);
            startActivity(intent);
        });

        // Opens a scanner for the time-limited Base64 code rather than the branch code, using the
        // same session.isMlKit choice as launchScanner between CamQR and ActScanQR; attendanceType
        // is not set on this path.
        scanPressText.setOnClickListener(v -> {
            Intent intent;
            if (session.isMlKit()){
                intent = new Intent(context, CamQR.class);
                camQrBase64Launcher.launch(intent);
            }else {
                intent = new Intent(context, ActScanQR.class);
                scanQrBase64Launcher.launch(intent);
            }
        });

        // Opens ActAbsenManual with ISME false, while requestAbsenButton opens the same screen
        // with ISME true.
        manualHelpText.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActAbsenManual.class);
            intent.putExtra("ISME", false);
            startActivity(intent);
        });
    }

	/**
	 * Any touch or key event resets the application's idleTimeout counter to 0.
	 */
	@Override
    public void onUserInteraction() {
        app.idleTimeout = 0;
    }

    /**
     * UPDATE_INTERVAL is the desired gap between fixes, FASTEST_INTERVAL the smallest gap
     * accepted, and half of UPDATE_INTERVAL (1000 ms) the longest a fix may be held back for
     * batching.
     */
    private static final long UPDATE_INTERVAL = 2000; /* 2 secs */
    private static final long FASTEST_INTERVAL = 1000; /* 1 sec */
    /**
     * Bundle key under which isTracking survives recreation.
     */
    private static final String KEY_TRACKING_LOCATION = "tracking_location";
    public LocationCallback locationCallback;
    public LocationRequest locationRequest;
    public FusedLocationProviderClient locationClient;
    public LocationSettingsRequest.Builder locationSettingsBuilder;
    /**
     * Set to true only by requestLocationUpdates once fine-location permission is granted; while
     * false, the location listeners ignore non-mock fixes and onResume starts nothing.
     */
    public boolean isTracking;
    /**
     * clockRunnable reposts itself only while this is true; finish clears it, so the ticking stops
     * with the screen.
     */
    public boolean isClockRunning;
    public final Handler clockHandler = new Handler();
    /**
     * Each run parses serverTime, adds one second through Calendar so that minutes, hours and days
     * carry over (08:59:59 becomes 09:00:00), stores the result back and shows the HH:mm:ss part
     * followed by WIB. The clock counts on from the seeded value and is not read again from any
     * source.
     */
    public final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A malformed serverTime throws ParseException, which is logged and skipped; the
                // repost below still runs, so the clock keeps retrying every second without
                // advancing.
                Date date = sdf.parse(serverTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.SECOND, 1);
                Date newTime = calendar.getTime();
                serverTime = sdf.format(newTime);

                sdf = new SimpleDateFormat("HH:mm:ss");
                String onlyTime = CommonUtils.reformatDate(serverTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), sdf);
                timeText.setText(onlyTime +" WIB");

            } catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            if (isClockRunning) {
                clockHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The two scanners return their text under different extra keys ("DATA" for CamQR, "result"
     * for ActScanQR), so each is paired with the launcher that reads its key.
     */
    public void launchScanner() {
        Intent intent;
        if (session.isMlKit()) {
            intent = new Intent(context, CamQR.class);
            camQrResultLauncher.launch(intent);
        } else {
            intent = new Intent(context, ActScanQR.class);
            scanQrResultLauncher.launch(intent);
        }
    }

    /**
     * Sets up the fused provider with a high-accuracy request and asks the settings client whether
     * the device's location settings satisfy it. It then reads the last known location and a fresh
     * current location before registering continuous updates. All three location paths apply the
     * same rule: a mock fix closes the screen with the BAN result, and any other fix is stored
     * only while isTracking is true.
     */
    @SuppressLint("MissingPermission")
    public void initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        // UPDATE_INTERVAL / 1 is 2000 ms, the desired interval between fixes.
        LocationRequest.Builder builder = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL / 1);
        // setWaitForAccurateLocation(false) lets the first fixes arrive without waiting for a
        // precise one.
        builder.setWaitForAccurateLocation(false);
        builder.setMinUpdateIntervalMillis(FASTEST_INTERVAL);
        builder.setMaxUpdateDelayMillis(UPDATE_INTERVAL / 2);
        locationRequest = builder.build();

        LocationSettingsRequest.Builder builderSet = new LocationSettingsRequest.Builder();
        if (locationRequest != null) {
            builderSet.addLocationRequest(locationRequest);
        }
        locationSettingsBuilder = builderSet;
        SettingsClient mSettingsClient = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(locationSettingsBuilder.build());
        // Only a ResolvableApiException can be acted on: it opens the system dialog for changing
        // location settings with request code 899, and other failures are ignored here.
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, 899);
                    } catch (IntentSender.SendIntentException sie) {
                        sie.printStackTrace();
                    }
                }
            }
        });

        // The app's settings page opens only when both fine and coarse permissions are denied; the
        // package name is written literally, so it must match the installed package for the right
        // page to open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", "com.evrolor.octa.myborneo", null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            // The cached last location gives a quick first reading; a mock provider sets
            // isMockLocation, keeps the fix and closes the screen with the BAN result.
            locationClient.getLastLocation().addOnSuccessListener(location12 -> {
                if (location12 != null) {
                    if (location12.isFromMockProvider()) {
                        isMockLocation = true;
                        mockLocation = location12;
                        finish();
                    } else {
                        if (isTracking) {
                            currentLatitude = String.valueOf(location12.getLatitude());
                            currentLongitude = String.valueOf(location12.getLongitude());
                            timeOutText.setText(currentLatitude + "," + currentLongitude);
                            // Distance is only updated once the office coordinates are set; before
                            // that, timeOutText just shows the raw coordinates.
                            if (currentLatitude != null && currentLongitude != null && officeLatitude != null && officeLongitude != null) {
                                updateDistanceAndAddress(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude));
                            }
                        }
                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Location Is Null!");
                }
            });

            // A second getLastLocation call is made only to attach a failure listener, which runs
            // the LocationHelper location-enabled check with an empty callback.
            locationClient.getLastLocation().addOnFailureListener(e -> {
                LocationHelper locationHelper = new LocationHelper(context);
                locationHelper.checkLocationEnabled(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationReady() {
                    }
                });
            });
        }
        // token that is never cancelled
        Task<Location> location = locationClient.getCurrentLocation(locationRequest.getPriority(), new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return false;
            }

            @Override
            public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
                return null;
            }
        });
        // Fresh one-shot fix at the request's priority, handled exactly like the cached one.
        location.addOnSuccessListener(location1 -> {
            if (location1 != null) {
                if (location1.isFromMockProvider()) {
                    isMockLocation = true;
                    mockLocation = location1;
                    finish();
                } else {
                    if (isTracking) {
                        currentLatitude = String.valueOf(location1.getLatitude());
                        currentLongitude = String.valueOf(location1.getLongitude());
                        timeOutText.setText(currentLatitude + "," + currentLongitude);
                        if (currentLatitude != null && currentLongitude != null && officeLatitude != null && officeLongitude != null) {
                            updateDistanceAndAddress(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude));
                        }
                    }
                }
            } else {
                CommonUtils.showCustomShortToast(context, "Location Is Null!");
            }
        });

        // Continuous update callback; onLocationAvailability is left empty, so a loss of
        // availability is not reported to the user.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {}

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Every delivered batch first runs the LocationHelper location-enabled check,
                // again with an empty callback, before the fix is used.
                LocationHelper locationHelper = new LocationHelper(context);
                locationHelper.checkLocationEnabled(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationReady() {
                    }
                });
                // getLastLocation of the result is the newest fix in the batch; earlier fixes in a
                // batched delivery are not used.
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    if (location.isFromMockProvider()) {
                        isMockLocation = true;
                        mockLocation = location;
                        finish();
                    } else {
                        if (isTracking) {
                            currentLatitude = String.valueOf(location.getLatitude());
                            currentLongitude = String.valueOf(location.getLongitude());
                            timeOutText.setText(currentLatitude + "," + currentLongitude);
                            if (currentLatitude != null && currentLongitude != null && officeLatitude != null && officeLongitude != null) {
                                updateDistanceAndAddress(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude));
                            }
                        }
                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Location Is Null!");
                }
            }
        };
        // Registering updates last also sets isTracking when fine permission is granted; the task
        // listeners above run on the main thread after this method returns, so they already see
        // that flag.
        requestLocationUpdates();
    }

    /**
     * Without fine-location permission it only requests it with request code 1 and leaves
     * isTracking untouched. With permission it hides the scan panel until updateDistanceAndAddress
     * judges the distance, turns tracking on and registers locationCallback on the main looper.
     * Calling it again with the same callback, as onResume does, replaces the earlier request
     * instead of adding a second one.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            scanLayout.setVisibility(View.GONE);
            isTracking = true;
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    /**
     * Sends action REQABSEN with the user ID, the ISSHIFT preference and the upper-cased weekday;
     * the reply goes to AbsenLoadCallback together with this activity. No network check is made
     * first, unlike loadAttendanceHistory.
     */
    private void loadAbsenLocation(String userId, String dayToday) {
        HashMap<String, String> param = new HashMap<>();
        MapUtil.putParams(param, "USERNAME", "AKSI", "REQABSEN");
        param.put("ID", userId);
        param.put("ISSHIFT", shiftMode);
        param.put("HARI", dayToday);

        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                Server.getAbsenUrl,
                param,
                new AbsenLoadCallback(this));
        task.execute();
    }

    /**
     * Creates a new MediaPlayer on every call, so two quick calls overlap rather than restart one
     * sound; the player is released on completion, or in the catch if loading fails.
     */
    public void playSuccessSound() {
        MediaPlayer m = new MediaPlayer();
        try {
            if (m.isPlaying()) {
                m.stop();
                m.release();
                m = new MediaPlayer();
            }
            // Assets are read through a file descriptor with start offset and length because an
            // asset is a slice of the package file; the descriptor is closed once the data source
            // holds it, and the asset name must match succes.mp3 exactly.
            AssetFileDescriptor descriptor = activity.getAssets().openFd("succes.mp3");
            m.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            m.prepare();
            m.setVolume(1f, 1f);
            m.setOnCompletionListener(mp -> mp.release());
            m.start();
        } catch (Exception e) {
            e.printStackTrace();
            m.release();
        }
    }

    /**
     * Without a network it only shows the connection-error dialog. Otherwise it posts GETABSEN for
     * the date range and walks the returned JSON array. Rows whose success is 1 fill the check-in
     * card when ONCBG is non-empty and the check-out card when OFFCBG is non-empty, and each
     * filled card hides the empty image.
     */
    public void loadAttendanceHistory(String userId, String dateFrom, String dateTo) {
        if (new CommonUtils(context).isNetworkAvailable()) {
            HashMap<String, String> param = new HashMap<>();
            MapUtil.putParams(param, "USERNAME", "AKSI", "GETABSEN");
            param.put("ID", userId);
            param.put("TGL1", dateFrom);
            param.put("TGL2", dateTo);
            JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                    Server.getAbsenUrl,
                    param,
                    new JsonHelper.CancellableRequestTask.ResultCallback() {
                        @Override
                        public void onResult(String result) {
                            // A null result is treated as a lost connection and only toasts.
                            if (result != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // A row without an integer success field throws here;
                                            // the inner catch toasts it and the loop carries on
                                            // with the next row.
                                            boolean success = jsonObject.getInt("success") == 1;
                                            if (success) {
                                                code = jsonObject.getString("KODE");
                                                String checkInBranchCode = jsonObject.getString("ONCBG");
                                                String checkOutBranchCode = jsonObject.getString("OFFCBG");
                                                String checkInBranchName = jsonObject.getString("ONCABANG");
                                                String checkOutBranchName = jsonObject.getString("OFFCABANG");
                                                // An empty ONCBG means the row has no check-in, so
                                                // the check-in card stays as it was.
                                                if (!checkInBranchCode.equals("")) {
                                                    checkInDoneLayout.setVisibility(View.VISIBLE);
                                                    emptyImage.setVisibility(View.GONE);
                                                    checkInCodeText.setText(code);
                                                    String dateTimeIn = jsonObject.getString("MASUK");
                                                    String checkInLate = jsonObject.getString("LATE");
                                                    SimpleDateFormat sdfo1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    SimpleDateFormat sdfo = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
                                                    SimpleDateFormat sdfo2 = new SimpleDateFormat("HH:mm:ss", new Locale("id"));
                                                    // MASUK is parsed once for each output pattern: sdfo
                                                    // gives the Indonesian weekday and date line, sdfo2
                                                    // the HH:mm:ss time.
                                                    String dateIn = CommonUtils.reformatDate(dateTimeIn, sdfo1, sdfo);
                                                    String timeIn = CommonUtils.reformatDate(dateTimeIn, sdfo1, sdfo2);
                                                    checkInDateText.setText(dateIn);
                                                    checkInTimeText.setText(timeIn);
                                                    checkInLateText.setText(checkInLate);
                                                    String checkInEarly = jsonObject.getString("EARLY");
                                                    String checkInLessTime = jsonObject.getString("LESSTIME");
                                                    String checkInOvertime = jsonObject.getString("OVERTIME");
                                                    String checkInNote = jsonObject.getString("ONKET");
                                                    // The listener replaces any earlier one on the card.
                                                    // Extras from this row are captured as they are now,
                                                    // while KODE reads the code field at click time, so
                                                    // it reflects the most recent successful row.
                                                    checkInDoneLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(context, ActMainFragment.class);
                                                            intent.putExtra("KODELOAD", "DONEPRES");
                                                            intent.putExtra("KODE", code);
                                                            intent.putExtra("JUDUL", "Presensi Berhasil!");
                                                            intent.putExtra("JAM", dateTimeIn);
                                                            intent.putExtra("KET", checkInNote);
                                                            intent.putExtra("DESK", "Data Presensi Berhasil Diposting Ke Server!");
                                                            intent.putExtra("JENIS", "Check In");
                                                            intent.putExtra("LATE", checkInLate);
                                                            intent.putExtra("EARLY", checkInEarly);
                                                            intent.putExtra("OVER", checkInOvertime);
                                                            intent.putExtra("LESS", checkInLessTime);
                                                            intent.putExtra("LOKASI", checkInBranchName);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                }
                                                // Mirrors the check-in block for KELUAR and OFFKET;
                                                // the third line on this card shows OVERTIME, where
                                                // the check-in card shows LATE.
                                                if (!checkOutBranchCode.equals("")) {
                                                    checkOutDoneLayout.setVisibility(View.VISIBLE);
                                                    emptyImage.setVisibility(View.GONE);
                                                    checkOutCodeText.setText(code);
                                                    String dateTimeOut = jsonObject.getString("KELUAR");
                                                    String checkOutOvertime = jsonObject.getString("OVERTIME");
                                                    SimpleDateFormat sdfo1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    SimpleDateFormat sdfo = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
                                                    SimpleDateFormat sdfo2 = new SimpleDateFormat("HH:mm:ss", new Locale("id"));
                                                    String dateOut = CommonUtils.reformatDate(dateTimeOut, sdfo1, sdfo);
                                                    String timeOut = CommonUtils.reformatDate(dateTimeOut, sdfo1, sdfo2);
                                                    checkOutDateText.setText(dateOut);
                                                    checkOutTimeText.setText(timeOut);
                                                    checkOutLateText.setText(checkOutOvertime);
                                                    String checkOutEarly = jsonObject.getString("EARLY");
                                                    String checkOutLessTime = jsonObject.getString("LESSTIME");
                                                    String checkOutLate = jsonObject.getString("LATE");
                                                    String checkOutNote = jsonObject.getString("OFFKET");
                                                    checkOutDoneLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent(context, ActMainFragment.class);
                                                            intent.putExtra("KODELOAD", "DONEPRES");
                                                            intent.putExtra("KODE", code);
                                                            intent.putExtra("JUDUL", "Presensi Berhasil!");
                                                            intent.putExtra("JAM", dateTimeOut);
                                                            intent.putExtra("KET", checkOutNote);
                                                            intent.putExtra("DESK", "Data Presensi Berhasil Diposting Ke Server!");
                                                            intent.putExtra("JENIS", "Check Out");
                                                            intent.putExtra("LATE", checkOutLate);
                                                            intent.putExtra("EARLY", checkOutEarly);
                                                            intent.putExtra("OVER", checkOutOvertime);
                                                            intent.putExtra("LESS", checkOutLessTime);
                                                            intent.putExtra("LOKASI", checkOutBranchName);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            CommonUtils.showCustomShortToast(context, "error " + e);
                                        }
                                    }
                                } catch (JSONException e) {
                                    ErrorLogger.log(e,StackTraceFormatter.format(e),"  ",result,"HASIL 2");
                                    CommonUtils.showCustomShortToast(context, e.getMessage());
                                }
                            } else {
                                CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                            }
                        }
                    });
            task.execute();
        } else {
            showErrorDialog("Gagal Terhubung...","Koneksi internet kamu bermasalah, coba ganti ke data sellular atau periksa wifi kamu.");
        }
    }

    /**
     * Used when officeType is not "0": the scanned text goes to the server as KODE with action
     * REQDIV, and AbsenCodeResponseHandler receives the activity, the loading dialog and the same
     * text. The loading dialog is also handed to HttpParams.prepare when the parameters are built.
     */
    public void submitScanCode(String dataResult) {
        if (new CommonUtils(context).isNetworkAvailable()) {
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.message = "Mohon Tunggu...";
            HashMap<String, String> param = HttpParams.prepare(loadingDialog, false);
            MapUtil.putParams(param, "USERNAME", "AKSI", "REQDIV");
            param.put("KODE", dataResult);
            JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                    Server.getAbsenUrl,
                    param,
                    new AbsenCodeResponseHandler(activity, loadingDialog, dataResult));
            task.execute();
        } else {
            showErrorDialog("Gagal Terhubung...","Koneksi internet kamu bermasalah, coba ganti ke data sellular atau periksa wifi kamu.");
        }
    }

    /**
     * Posts a single attendance for a time-limited code. IDPOST is the code's ID, DATE_SYSTEM the
     * time passed in (serverTime from both Base64 launchers), DATA the code's payload, and ISLIVE
     * and SAND_CODE fixed literals. ID and NAMA come from the session, not from the userId field.
     * No network check is made before posting.
     */
    public void postAttendance(String idQr, String time, String message) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mengirim Data...";
        HashMap<String, String> param = HttpParams.prepare(loadingDialog, false);
        MapUtil.putParams(param, "USERNAME", "AKSI", "SINGLEPRESS");
        param.put("IDPOST", idQr);
        param.put("ISLIVE", "1");
        param.put("DATE_SYSTEM",time);
        param.put("DATA",message);
        param.put("SAND_CODE","3");
        param.put("ID",session.getNik());
        param.put("NAMA",session.getNama());
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                Server.getAbsenUrl,
                param,
                new AbsenResponseListener(activity, loadingDialog));
        task.execute();
    }

    /**
     * Compares the given position with the office coordinates. Within 25 metres it stops
     * checkRunnable and opens the detail screen with the given coordinates as LAT and LON; farther
     * away it shows the distance in an error dialog. Without office coordinates it only toasts.
     */
    public void openAttendanceIfInRange(double latitude, double longitude) {
        if (officeLatitude != null && officeLongitude != null) {
            double lc = Double.parseDouble(officeLatitude);
            double ln = Double.parseDouble(officeLongitude);
            // calculateDistanceKm is scaled by 1000 to metres: 0.0312 becomes 31.2 m, which fails
            // the 25 m limit and is shown as 31.20, while 0.020 becomes 20 m and passes; exactly
            // 25 m still passes.
            double distanceInMeters = CommonUtils.calculateDistanceKm(latitude, longitude, lc, ln) * 1000; // dalam meter
            String.format("%,.0f", distanceInMeters);
            if (distanceInMeters <= 25) {
                keepChecking = false;
                Bundle mBundle = new Bundle();
                mBundle.putString("IDUSER", userId);
                mBundle.putString("JENIS", attendanceType);
                mBundle.putString("CBG", branchCode);
                mBundle.putString("CABANG", branchName);
                mBundle.putString("ALAMAT", address);
                mBundle.putString("TIMEZONE", serverTime);
                mBundle.putString("BUKA", openTime);
                mBundle.putString("TUTUP", closeTime);
                mBundle.putString("LKOTA", officeType);
                mBundle.putString("SHIFT", shift);
                mBundle.putString("KODE", code);
                mBundle.putString("LAT", String.valueOf(latitude));
                mBundle.putString("LON", String.valueOf(longitude));

                Intent intent = new Intent(context, ActMainFragment.class);
                intent.putExtra("KODELOAD", "DTABSEN");
                intent.putExtras(mBundle);
                detailLauncher.launch(intent);
            } else {
                showErrorDialog("Ops! Gagal...", "Lokasi Masih Terlalu Jauh! " + String.format("%,.2f", distanceInMeters) + " Meter Dari " + branchName);
            }
        } else {
            CommonUtils.showCustomShortToast(context, "Tidak Terhubung Ke Server! Silahkan Ulangi...");
        }
    }

    /**
     * Called from all three location listeners with the current fix. Within 25 metres it stops
     * checkRunnable and falls through to the ready state. Farther away, officeType "1" also falls
     * through, while any other type shows the distance, hides the scan panel, shows the manual
     * request button and returns early.
     */
    public void updateDistanceAndAddress(double dlat, double dlan) {
        if (officeLatitude != null && officeLongitude != null) {
            double lc = Double.parseDouble(officeLatitude);
            double ln = Double.parseDouble(officeLongitude);
            double distanceInMeters = CommonUtils.calculateDistanceKm(dlat, dlan, lc, ln) * 1000; // dalam meter
            String formattedDistance = String.format("%,.2f", distanceInMeters);
            if (distanceInMeters <= 25) {
                keepChecking = false;
            } else {
                if (!officeType.equals("1")) {
                    timeOutText.setText("Distance is still " + formattedDistance + " meters");
                    scanLayout.setVisibility(View.GONE);
                    requestAbsenButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached when in range or when officeType is "1": the scan panel replaces the request
            // button and the address is looked up.
            scanLayout.setVisibility(View.VISIBLE);
            requestAbsenButton.setVisibility(View.GONE);
            //ambil alamat dari longitude latitude
            Geocoder geocoder;
            List<Address> addresses;
            // The lookup uses the currentLatitude and currentLongitude fields rather than the
            // parameters; every caller sets those fields from the same fix first.
            double latitude = Double.parseDouble(currentLatitude);
            double longitude = Double.parseDouble(currentLongitude);
            geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Geocoder.getFromLocation runs synchronously and may throw IOException when the
                // lookup service is unavailable; that case only toasts and leaves address at its
                // previous value.
                addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 diatas bertindak sebagai max result
                if (addresses != null && addresses.size() > 0) {
                    Address item = addresses.get(0);
                    // The address is built from the first address line, country name, country code
                    // and admin area, separated by commas; the same string goes into the ALAMAT
                    // entry of later Bundles, and the text view adds the coordinates in brackets.
                    address = item.getAddressLine(0) + ", " + item.getCountryName();
                    String countryCode = item.getCountryCode();
                    address += ", " + countryCode;
                    address += ", " + item.getAdminArea();
                    locationText.setText(address + "(" + String.valueOf(latitude) + "," + String.valueOf(longitude) + ")");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The ready message replaces the raw coordinates shown by the listener, even when no
            // address was found.
            timeOutText.setText("Ready for attendance...");
        }
    }

    /**
     * Updates stop whenever the screen leaves the foreground; isTracking is left set, so onResume
     * can restart them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Only restarts tracking that was already on: an existing client just re-registers, while a
     * recreated activity, with no client yet, rebuilds it through initLocationClient.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isTracking) {
            if (locationClient != null) {
                requestLocationUpdates();
            } else {
                initLocationClient();
            }
        }
    }

    /**
     * Saves only isTracking; onCreate rebuilds the other fields from the session and fresh
     * requests.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_TRACKING_LOCATION, isTracking);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Set together with mockLocation by the location listeners just before they call finish, so
     * mockLocation is non-null whenever this is true.
     */
    public boolean isMockLocation = false;
    public Location mockLocation;
    /**
     * Every exit, including the close button and the missing-NIK case, comes through here. A mock
     * fix returns RESULT_OK with BAN true, the current serverTime, the mock latitude and longitude
     * as doubles and the user ID; otherwise the result is RESULT_CANCELED. The clock flag is
     * cleared before the closing animation is applied.
     */
    @Override
    public void finish() {
        if (isMockLocation) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("BAN", isMockLocation);
            returnIntent.putExtra("TIMEZONE",serverTime);
            returnIntent.putExtra("LAT",mockLocation.getLatitude());
            returnIntent.putExtra("LON",mockLocation.getLongitude());
            returnIntent.putExtra("ID",userId);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        isClockRunning = false;

        super.finish();
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * Only RESULT_OK with request code 1001 leads to requestLocationUpdates; any other combination
     * is passed to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1001) {
            requestLocationUpdates();
        }
    }

    /**
     * Toast shown by checkRunnable when wifi is connected.
     */
    private void showPermissionMessage() {
        CommonUtils.showCustomShortToast(context,"Lokasi tidak terjangkau! Coba matikan wifi");
    }

    /**
     * Toast shown by checkRunnable when wifi is off and mobile data is not connected.
     */
    private void noInternetConnection() {
        CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet!");
    }

    /**
     * Shows a modal message with the sad icon, the given title and text, and one Tutup button that
     * dismisses it. setCancelable(false) keeps back presses and outside taps from closing it, so
     * the button is the way out; the cancel listener only runs if the dialog is cancelled in code.
     */
    public void showErrorDialog(String judul, String deskripsi){
        Bitmap bitmap = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(context,R.drawable.sad));
        MessageDialog dialog = new MessageDialog(context);
        dialog.icon = bitmap;
        dialog.title = judul;
        dialog.singleButton = true;
        dialog.neutralText = "Tutup";
        dialog.message = deskripsi;
        dialog.setOnCancelListener(v ->{
            dialog.dismiss();
        });
        dialog.listener = buttonId -> dialog.dismiss();
        dialog.setCancelable(false);
        dialog.show();
    }
}
