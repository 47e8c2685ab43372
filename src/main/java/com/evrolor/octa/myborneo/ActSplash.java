/*
 * Gates entry to the app: on creation it shows a background image, runs a chain of root checks
 * (RootBeer library calls plus shell commands), then a VPN check, and only on a clean device
 * checks runtime permissions and the write-settings grant. Missing grants open a permission dialog
 * whose allow button calls requestWriteSettings, which either opens the system write-settings
 * screen through settingsLauncher or requests runtime permissions with request code 100. The
 * launcher callback and onRequestPermissionsResult feed back into that same path. Once everything
 * is granted, proceed sends a first launch to the login screen and otherwise starts three server
 * requests. writeSettingsGranted is shared state set in several places and read again when
 * permission results arrive.
 */
package com.evrolor.octa.myborneo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scottyab.rootbeer.RootPaths;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.util.LogHelper;

import com.evrolor.octa.myborneo.data.Server;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.scottyab.rootbeer.RootBeerNative;

import androidx.appcompat.app.AppCompatActivity;

import com.scottyab.rootbeer.RootBeer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Scanner;

import com.scottyab.rootbeer.util.QLog;

import app.ui.SplashSyncCallback;
import app.ui.SyncCallback;
import app.ui.SyncResultHandler;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class ActSplash extends AppCompatActivity {
    public TextView versionText;
    /**
     * Set to this in onCreate, like splashActivity; both are null before onCreate, so
     * requestWriteSettings and the launcher callback only work once onCreate has run.
     */
    public ActSplash activity;
    public SessionPrefs session;
    public ActSplash splashActivity;
    public ImageView backgroundImage;
    public AppDatabaseHelper database;
    /**
     * Mirrors Settings.System.canWrite at the last check; onRequestPermissionsResult reads it
     * below Android 11 to decide whether proceed may run.
     */
    public boolean writeSettingsGranted = false;
    public ProgressBar progressBar;

    public int counter;
    public final int total = 3;
    public TextView percentageText;
    public double progress = 0.0;
    public final double sizeLarge = 50.0;
    public final double sizeMedium = 30.0;
    public final double sizeSmall = 20.0;
    /**
     * Holds only the GETUSER request started in proceed; the GETCBG and GETROLE requests are not
     * stored anywhere.
     */
    public JsonHelper.CancellableRequestTask currentTask = null;

    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult to be
     * called before the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher settingsLauncher;

    public ActSplash() {
        // Returning from the write-settings screen: ask for runtime permissions if it was granted
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    // The callback ignores the ActivityResult and asks the system directly whether
                    // write-settings is now allowed, then requests the same API-dependent
                    // permission set as requestWriteSettings: 33 and up add POST_NOTIFICATIONS, 30
                    // to 32 ask only camera and location, older versions add external storage read
                    // and write.
                    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                    if (Settings.System.canWrite(activity)) {
                        writeSettingsGranted = true;
                        if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
                            // Request code 100 is the only code handled in
                            // onRequestPermissionsResult, so the answer continues the flow there.
                            ActivityCompat.requestPermissions(splashActivity, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.POST_NOTIFICATIONS
                            }, 100);
                        } else if (currentApiVersion >= Build.VERSION_CODES.R) {
                            ActivityCompat.requestPermissions(splashActivity, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, 100);
                        } else {
                            ActivityCompat.requestPermissions(splashActivity, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, 100);
                        }
                    } else {
                        // If the user came back without granting, the settings screen is opened
                        // again, so this loops until the grant is given or the user leaves.
                        requestWriteSettings(ActSplash.this);
                    }
                });
    }

    /**
     * Static helper taking the activity explicitly. In each of the three API branches it either
     * records the existing write-settings grant and requests runtime permissions, or opens the
     * write-settings screen for this package through settingsLauncher so the return lands in the
     * constructor callback.
     */
    public static void requestWriteSettings(ActSplash splash) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        ActivityResultLauncher launcher = splash.settingsLauncher;

        if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (Settings.System.canWrite(splash.activity)) {
                splash.writeSettingsGranted = true;
                ActivityCompat.requestPermissions(splash.splashActivity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.POST_NOTIFICATIONS

                }, 100);
            } else {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI scopes the system settings screen to this app instead of a
                    // list of all apps.
                    intent.setData(Uri.parse("package:" + splash.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Launching through the registered launcher, not startActivity, is what routes
                    // the user's return back into the callback.
                    launcher.launch(intent);
                } catch (Exception e) {
                    // If the settings screen cannot be started, only a toast appears and nothing
                    // else in the flow is triggered.
                    CommonUtils.showCustomShortToast(splash.activity, "Request ");
                }
            }
        } else if (currentApiVersion >= Build.VERSION_CODES.R) {
            // Android 11 and 12: same as above but without the notification permission.
            if (Settings.System.canWrite(splash.activity)) {
                splash.writeSettingsGranted = true;
                ActivityCompat.requestPermissions(splash.splashActivity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 100);
            } else {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + splash.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcher.launch(intent);
                } catch (Exception e) {
                    CommonUtils.showCustomShortToast(splash.activity, "Request ");
                }
            }
        } else {
            // Below Android 11 the storage permissions are requested as well.
            if (Settings.System.canWrite(splash.activity)) {
                splash.writeSettingsGranted = true;
                ActivityCompat.requestPermissions(splash.splashActivity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 100);
            } else {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + splash.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcher.launch(intent);
                } catch (Exception e) {
                    CommonUtils.showCustomShortToast(splash.activity, "Request ");
                }
            }
        }
    }

    /**
     * Builds the non-cancelable permission prompt. Type 1 gives the first-time text; any other
     * value, used as 2 here, gives the repeated "once again" text. The close button finishes the
     * splash and the allow button restarts the grant chain through requestWriteSettings.
     */
    public final void showPermissionDialog(int type) {
        Bitmap appIcon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.passlogo));

        final String message;
        if(type == 1){
            message = "Aplikasi kami hanya dapat beroperasi di perangkat Anda jika izin telah diberikan. Pilih untuk melanjutkan...";
        } else {
            message = "Sekali Lagi Kami Informasikan! Aplikasi kami hanya dapat beroperasi di perangkat Anda jika izin telah diberikan. Pilih untuk melanjutkan...";
        }

        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.title = "Izin Aplikasi!";
        messageDialog.positiveText = "Izinkan";
        messageDialog.icon = appIcon;
        messageDialog.negativeText = "Tutup";
        messageDialog.singleButton = false;
        // Non-cancelable, so back or an outside tap cannot dismiss it; the user must pick one of
        // the two buttons.
        messageDialog.setCancelable(false);
        messageDialog.message = message;
        messageDialog.listener = (action) -> {
            if (action == "NEGATIF") {
                messageDialog.dismiss();
                ActSplash.this.finish();
            } else if (action == "POSITIF"){
                messageDialog.dismiss();
                requestWriteSettings(ActSplash.this);
            }
        };

        messageDialog.show();
    }

    /**
     * Order matters: activity, splashActivity and session are set first because the dialogs and
     * requestWriteSettings read them.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        activity = this;
        splashActivity = ActSplash.this;
        session = new SessionPrefs(this);

        versionText = findViewById(R.id.txtversi);
        backgroundImage = findViewById(R.id.view);
        progressBar = findViewById(R.id.pbUser);
        percentageText = findViewById(R.id.persentase);
        progressBar.setProgress(0);
        // progress starts at 0.0, so the label reads "0.0%".
        percentageText.setText(String.valueOf(progress) + "%");

        ShimmerFrameLayout mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmer();
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);

        RootBeer rootChecker = new RootBeer(activity);

        Bitmap bitmap = null;

        // A splash.jpg in the picture directory overrides the bundled city drawable as background;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        String fullDirPath = CommonUtils.getPictureDirectory(splashActivity);
        File file = new File(fullDirPath, "/" + "splash" + ".jpg");

        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        } else {
            bitmap = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.city));
        }

        backgroundImage.setImageBitmap(bitmap);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Root detection: known apps, su binary, build properties, writable system mounts,
        // test-keys build, "which su", native check and magisk binary
        boolean isDeviceRooted = true;
        if (!rootChecker.detectRootManagementApps()
                && !rootChecker.detectPotentiallyDangerousApps()
                && !rootChecker.checkForBinary("su")) {
            // Property values that mark a debuggable or insecure build; matched against getprop
            // output lines.
            HashMap<String, String> dangerousProps = new HashMap<>();
            dangerousProps.put("ro.debuggable", "1");
            dangerousProps.put("ro.secure", "0");
            String[] propLines;
            try {
                // The "\\A" delimiter makes Scanner return the whole stream as one token, which is
                // then split into lines; empty output throws NoSuchElementException and is treated
                // like a failed command, giving no finding.
                Process process = Runtime.getRuntime().exec("getprop");
                InputStream inputStream = process.getInputStream();
                if (inputStream != null) {
                    try (Scanner scanner = new Scanner(inputStream)) {
                        propLines = scanner.useDelimiter("\\A").next().split("\n");
                    } finally {
                        process.destroy();
                    }
                } else {
                    propLines = null;
                }
            } catch (IOException | NoSuchElementException e) {
                e.printStackTrace();
                propLines = null;
            }
            boolean dangerousPropFound = false;
            if (propLines != null) {
                for (String line : propLines) {
                    for (String key : dangerousProps.keySet()) {
                        // getprop prints lines such as "[ro.secure]: [0]"; that line contains the
                        // key and the bracketed bad value "[0]", so it is flagged, while
                        // "[ro.secure]: [1]" is not.
                        if (line.contains(key)) {
                            String badValue = "[" + dangerousProps.get(key) + "]";
                            if (line.contains(badValue)) {
                                QLog.v(key + " = " + badValue + " detected!");
                                // No break here, so scanning continues; the flag only needs to
                                // become true once.
                                dangerousPropFound = true;
                            }
                        }
                    }
                }
            }

            if (!dangerousPropFound) {
                String[] mountLines;
                try {
                    // Same whole-output reading as for getprop, now on the mount table.
                    Process process = Runtime.getRuntime().exec("mount");
                    InputStream inputStream = process.getInputStream();
                    if (inputStream != null) {
                        try (Scanner scanner = new Scanner(inputStream)) {
                            mountLines = scanner.useDelimiter("\\A").next().split("\n");
                        } finally {
                            process.destroy();
                        }
                    } else {
                        mountLines = null;
                    }
                } catch (IOException | NoSuchElementException e) {
                    e.printStackTrace();
                    mountLines = null;
                }
                boolean writablePathFound = false;
                if (mountLines != null) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    for (String line : mountLines) {
                        String[] parts = line.split(" ");
                        // Field layout differs by SDK: at 23 and below a line needs at least 4
                        // fields with mount point at index 1 and options at 3; above 23 it needs
                        // 6, e.g. "/dev/block/dm-0 on /system type ext4 (ro,seclabel)" gives
                        // parts[2] "/system" and parts[5] "(ro,seclabel)". Shorter lines are
                        // logged and skipped.
                        if (sdkVersion <= 23 && parts.length < 4 || sdkVersion > 23 && parts.length < 6) {
                            QLog.e("Error formatting mount line: ".concat(line));
                        } else {
                            String mountPoint;
                            String mountOptions;
                            if (sdkVersion > 23) {
                                mountPoint = parts[2];
                                mountOptions = parts[5];
                            } else {
                                mountPoint = parts[1];
                                mountOptions = parts[3];
                            }
                            // Only mount points in the library's read-only path list are
                            // inspected; the comparison ignores case.
                            for (String path : RootPaths.readOnlyPaths) {
                                if (mountPoint.equalsIgnoreCase(path)) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        // Above API 23 the options are wrapped in parentheses, so
                                        // "(rw,seclabel)" becomes "rw,seclabel" before splitting
                                        // on commas.
                                        mountOptions = mountOptions.replace("(", "").replace(")", "");
                                    }
                                    for (String option : mountOptions.split(",")) {
                                        if (option.equalsIgnoreCase("rw")) {
                                            QLog.v(path + " path is mounted with rw permissions! " + line);
                                            writablePathFound = true;
                                            // This break leaves only the option loop; the
                                            // remaining read-only paths and mount lines are still
                                            // checked.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (!writablePathFound) {
                    String buildTags = Build.TAGS;
                    // A null Build.TAGS counts as not test-keys, so the checks continue.
                    if (!(buildTags != null && buildTags.contains("test-keys"))) {
                        Process process = null;
                        boolean suFound;
                        try {
                            // Any line printed by "which su" means an su binary is on the PATH;
                            // any Throwable, such as which being absent, counts as not found, and
                            // the process is destroyed in every case.
                            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
                            InputStream inputStream = process.getInputStream();
                            InputStreamReader reader = new InputStreamReader(inputStream);
                            suFound = new BufferedReader(reader).readLine() != null;
                        } catch (Throwable t) {
                            suFound = false;
                        } finally {
                            if (process != null) {
                                process.destroy();
                            }
                        }

                        if (!suFound) {
                            boolean nativeRootFound;
                            // If the native library did not load, the native check counts as
                            // negative rather than blocking the device.
                            if (!new RootBeerNative().wasNativeLibraryLoaded()) {
                                QLog.e("We could not load the native library to test for root");
                                nativeRootFound = false;
                            } else {
                                // Candidate su paths are built by appending "su" to each directory
                                // string from the library's binary path list.
                                String[] binaryPaths = RootPaths.binaryPaths();
                                String[] suPaths = new String[binaryPaths.length];
                                for (int index = 0; index < binaryPaths.length; index++) {
                                    suPaths[index] = binaryPaths[index] + "su";
                                }
                                RootBeerNative rootBeerNative = new RootBeerNative();
                                try {
                                    rootBeerNative.setLogDebugMessages(true);
                                    // A native result above zero means at least one su path was
                                    // found; an UnsatisfiedLinkError counts as negative.
                                    nativeRootFound = rootBeerNative.checkForRoot(suPaths) > 0;
                                } catch (UnsatisfiedLinkError e) {
                                    nativeRootFound = false;
                                }
                            }
                            // The magisk binary check is the last gate; only when it and the
                            // native check are both negative is the device treated as not rooted.
                            if (!nativeRootFound && !rootChecker.checkForBinary("magisk")) {
                                isDeviceRooted = false;
                            }
                        }
                    }
                }
            }
        }

        final String message;
        final String title;

        // Root is checked before VPN; either finding shows an error dialog that closes the splash,
        // skipping permissions and token registration entirely.
        if (isDeviceRooted) {
            title = "Device Is Rooted";
            message = "Rooted Device Can't Access This App! Please Contact Support";
            showErrorDialog(title, message);
        } else if (CommonUtils.isVpnActive()) {
            title = "VPN Is Detected";
            message = "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support";
            showErrorDialog(title, message);
        }
        else {
            // The version label and the database helper are set up inside one try; any exception
            // is logged and the permission check below still runs.
            try {
                PackageManager pm = getPackageManager();
                String packageName = getPackageName();
                int flags = 0;
                PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                String versionName = packageInfo.versionName;
                versionText.setText("Versi : " + versionName);

                if (getApplicationContext().getDatabasePath("myborneonew.db").exists()) {
                    database = new AppDatabaseHelper(getApplicationContext());
                } else {
                    database = new AppDatabaseHelper(getApplicationContext());
                }
            } catch (Exception e) {
                LogHelper.logError(e, "ERROR 1");
            }

            final int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            final int fineLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            final int writeStoragePermission;
            final int readStoragePermission;
            final int notificationPermission;
            boolean permissionGranted;

            int currentApiVersion = android.os.Build.VERSION.SDK_INT;

            // Each branch checks the same permission set that requestWriteSettings asks for on
            // that API level, and every branch also requires the write-settings grant.
            if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
                permissionGranted = false;
                notificationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS);
                writeSettingsGranted = Settings.System.canWrite(activity);
                boolean canWrite = Settings.System.canWrite(activity);

                if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                        notificationPermission == PackageManager.PERMISSION_GRANTED &&
                        canWrite) {
                    permissionGranted = true;
                }
            } else if (currentApiVersion >= Build.VERSION_CODES.R) {
                permissionGranted = false;
                writeSettingsGranted = Settings.System.canWrite(activity);
                boolean canWrite = Settings.System.canWrite(activity);

                if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                        canWrite) {
                    permissionGranted = true;
                }
            } else {
                permissionGranted = false;
                writeStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                readStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                writeSettingsGranted = Settings.System.canWrite(activity);
                boolean canWrite = Settings.System.canWrite(activity);

                if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                        fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                        writeStoragePermission == PackageManager.PERMISSION_GRANTED &&
                        readStoragePermission == PackageManager.PERMISSION_GRANTED &&
                        canWrite) {
                    permissionGranted = true;
                }
            }


            // With every grant present the flow goes to proceed; otherwise the first-time
            // permission dialog appears. Example: on API 34 with camera granted but location
            // denied, permissionGranted stays false and the type-1 dialog is shown.
            if (permissionGranted == true && currentApiVersion < Build.VERSION_CODES.R && !writeSettingsGranted) {
                showPermissionDialog(1);
            } else if (permissionGranted == true && currentApiVersion < Build.VERSION_CODES.R && writeSettingsGranted) {
                proceed();
            } else if (permissionGranted == true && currentApiVersion >= Build.VERSION_CODES.R) {
                proceed();
            } else {
                showPermissionDialog(1);
            }

            // The token fetch runs on every clean start, whatever the permission outcome. On
            // success the token is saved to the session, and it is sent to the server only when
            // both the session's NIK and the token are non-empty.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult();
                    session.setToken(token);
                    if (!session.getNik().equals("") && token != null && !token.equals("")) {
                        CommonUtils.updateToken(activity, Server.apiUrl, token, session.getNik());
                    }
                }
            });
        }
    }

    /**
     * Single-button error dialog; both the button listener and the cancel listener dismiss it and
     * finish the activity, so any answer ends the splash.
     */
    public final void showErrorDialog(String title, String message) {
        Bitmap appIcon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.sad));
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.icon = appIcon;
        messageDialog.title = title;
        messageDialog.singleButton = true;
        messageDialog.neutralText = "Tutup";
        messageDialog.message = message;
        messageDialog.setOnCancelListener(dialogInterface -> {
            messageDialog.dismiss();
            ActSplash.this.finish();
        });
        messageDialog.listener = action -> {
            action.equals("NETRAL");
            messageDialog.dismiss();
            ActSplash.this.finish();
        };
        messageDialog.setCancelable(false);

        messageDialog.show();
    }

    /**
     * A fresh install, where "_.FIRST_LAUNCH" is missing and defaults to true, goes straight to
     * the login screen after the session records the first run; later launches run the sync
     * requests instead.
     */
    public final void proceed() {
        if (session.settings.getBoolean("_.FIRST_LAUNCH", true)) {
            session.markFirstRunDone();
            startActivity(new Intent(activity, ActLogin.class));
            overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
            finish();
        } else {
            // The three requests below are independent: each one checks the network itself, none
            // waits for another, and they may finish in any order.
            if (new CommonUtils(activity).isNetworkAvailable()) {
                java.util.Date date = CommonUtils.getCurrentDate();
                // The current time in milliseconds is handed to SyncCallback together with the
                // shared result list.
                long milliseconds = date.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // TGL is the last sync time formatted as "yyyy-MM-dd HH:mm:ss" in the device's
                // default time zone.
                Date resultDate = new Date(session.getLastSync());
                String stringDate = dateFormat.format(resultDate);
                final ArrayList allData = new ArrayList<>();
                HashMap<String, String> params = new HashMap<>();
                params.put("USERNAME", Server.GETUSNA());
                params.put("DIV", session.getDivision());
                params.put("CBG", session.getCbg());
                params.put("IDLEVEL", session.getIdLevel());
                params.put("ID", session.getNik());
                params.put("TIM", session.getTim());
                params.put("AKSI", "GETUSER");
                params.put("JENIS", "ALLUSER");
                params.put("TGL", stringDate);
                // GETUSER request carrying the user's division, branch, level, NIK and team from
                // the session; its result goes to SyncCallback.
                currentTask = new JsonHelper.CancellableRequestTask(Server.apiUrl, params, new SyncCallback(this, allData, milliseconds));
                currentTask.execute(new Void[0]);
            } else {
                // Offline on a later launch shows a connection error whose button finishes the
                // splash.
                String message = "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.";
                showErrorDialog("Gagal Terhubung...", message);
            }

            if (new CommonUtils(activity).isNetworkAvailable()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date resultDate = new Date(session.getLastSync());
                String stringDate = dateFormat.format(resultDate);
                final ArrayList allData = new ArrayList<>();
                HashMap<String, String> params = new HashMap<>();
                params.put("USERNAME", Server.GETUSNA());
                params.put("AKSI", "GETCBG");
                params.put("TGL", stringDate);
                // GETCBG request; its result goes to SyncResultHandler.
                new JsonHelper.CancellableRequestTask(Server.apiUrl, params, new SyncResultHandler(this, allData)).execute(new Void[0]);
            }

            if (new CommonUtils(activity).isNetworkAvailable()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date resultDate = new Date(session.getLastSync());
                String stringDate = dateFormat.format(resultDate);
                final ArrayList allData = new ArrayList<>();
                HashMap<String, String> params = new HashMap<>();
                params.put("USERNAME", Server.GETUSNA());
                params.put("AKSI", "GETROLE");
                // ROLE comes from the stored "AKSES" setting and is sent as an empty string when
                // that setting is absent.
                params.put("ROLE", session.settings.getString("AKSES", ""));
                params.put("ID", session.getNik());
                params.put("TGL", stringDate);
                // GETROLE request; its result goes to SplashSyncCallback.
                new JsonHelper.CancellableRequestTask(Server.apiUrl, params, new SplashSyncCallback(this, allData)).execute(new Void[0]);
            }
        }
    }

    /**
     * Every finish, including those triggered from dialogs, plays the reverse slide animation.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * Opens this app's system details page and finishes the splash, so the flow starts over only
     * when the app is launched again.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + splashActivity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only request code 100, used by every permission request here, is handled; other codes fall
     * through.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // An empty result (interrupted request) counts as not granted
                boolean permissionGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }

                // Below Android 11 a full runtime grant is not enough: the write-settings grant
                // recorded earlier is also required, otherwise the repeated-text dialog appears.
                if (permissionGranted) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        proceed();
                    } else {
                        if (writeSettingsGranted) {
                            proceed();
                        } else {
                            showPermissionDialog(2);
                        }
                    }
                } else {
                    // On denial, if the system will still show a rationale for camera or location,
                    // the user is prompted again; otherwise the system will not prompt again, so
                    // the dialog offers the app settings page instead. On 33 and up the
                    // notification permission is not part of this rationale check.
                    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showPermissionDialog(2);

                        } else {
                            Bitmap appIcon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.sad));

                            final MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.title = "Izin Tidak Diberikan!";
                            messageDialog.icon = appIcon;
                            messageDialog.negativeText = "Tutup";
                            messageDialog.positiveText = "Periksa";
                            messageDialog.singleButton = false;
                            messageDialog.setCancelable(false);
                            messageDialog.message = "Beberapa izin mungkin tidak diberikan! Silahkan periksa melalui info aplikasi pada aktivitas perizinan.";
                            messageDialog.listener = (action) -> {
                                // Any action other than "NEGATIF" opens the app settings page.
                                boolean negative = action.equals("NEGATIF");
                                messageDialog.dismiss();
                                if (negative) {
                                    ActSplash.this.finish();
                                } else {
                                    openAppSettings();
                                }
                            };
                            messageDialog.show();
                        }
                    } else if (currentApiVersion >= Build.VERSION_CODES.R) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showPermissionDialog(2);
                        } else {

                            Bitmap appIcon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.sad));
                            final MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.title = "Izin Tidak Diberikan!";
                            messageDialog.icon = appIcon;
                            messageDialog.negativeText = "Tutup";
                            messageDialog.positiveText = "Periksa";
                            messageDialog.singleButton = false;
                            messageDialog.setCancelable(false);
                            messageDialog.message = "Beberapa izin mungkin tidak diberikan! Silahkan periksa melalui info aplikasi pada aktivitas perizinan.";
                            messageDialog.listener = (action) -> {
                                boolean negative = action.equals("NEGATIF");
                                messageDialog.dismiss();
                                if (negative) {
                                    ActSplash.this.finish();
                                } else {
                                    openAppSettings();
                                }
                            };
                            messageDialog.show();
                        }
                    } else {
                        // Below Android 11 a rationale for either storage permission also leads
                        // back to the repeated prompt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog(2);
                        } else {
                            Bitmap appIcon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.sad));
                            final MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.title = "Izin Tidak Diberikan!";
                            messageDialog.icon = appIcon;
                            // The positive button reads "Ulangi" here, but it still opens the app
                            // settings page, as in the other branches.
                            messageDialog.positiveText = "Ulangi";
                            messageDialog.negativeText = "Tutup";
                            messageDialog.singleButton = false;
                            messageDialog.setCancelable(false);
                            messageDialog.message = "Beberapa izin mungkin tidak diberikan! Silahkan periksa melalui info aplikasi pada aktivitas perizinan.";
                            messageDialog.listener = (action) -> {
                                boolean negative = action.equals("NEGATIF");
                                messageDialog.dismiss();
                                if (negative) {
                                    ActSplash.this.finish();
                                } else {
                                    openAppSettings();
                                }
                            };
                            messageDialog.show();
                        }
                    }
                }
                // The method returns after request 100 is handled; no code follows the switch.
                return;
            }
        }
    }
}
