/*
 * Runs the app's main screen: a bottom bar that switches between four tab fragments kept alive in
 * one container, a QR button, two attendance buttons and biometric prompts. onCreate wires the
 * views, adds the fragments under tags "1", "2", "4" and "5", and starts the review and update
 * checks; later lookups by those tags depend on it. A tab change hides the current fragment and
 * shows another, which currentFragment tracks, while the static busy flag blocks back navigation
 * during loads. Biometric results arrive on a background executor and are handed to the main
 * thread, where the static biometricAction picks whether the profile toggle or the home screen is
 * affected.
 */
package com.evrolor.octa.myborneo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.biometric.BiometricPrompt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;

import androidx.appcompat.app.AppCompatActivity;

import callback.UpdateSuccessListener;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.BootReceiver;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;


import androidx.activity.result.contract.ActivityResultContracts;
import app.contract.ActionContract;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.ReviewFlowListener;

import app.util.MapUtil;


import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.ui.BrightnessRestoreListener2;
import app.ui.DismissOnResultCallback;
import app.ui.HomeFragment;
import app.ui.HomeLaunchCallback;
import app.ui.LeaderboardFragment;
import app.ui.NotificationFragment;
import app.ui.ProfileFragment;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LocationHelper;
import app.dialog.MessageDialog;
import app.dialog.QrCodeDialog;
import app.dialog.SessionPrefs;

public class MainActivity extends AppCompatActivity {

    /**
     * Created once in onCreate with backgroundExecutor and biometricCallback; both authenticate
     * methods call it, so onCreate must have run first.
     */
    public BiometricPrompt biometricPrompt = null;
    /**
     * A single worker thread on which BiometricPrompt delivers biometricCallback, which is why the
     * callback passes UI changes to runOnUiThread.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static and starting true, so back presses only show a wait toast until a tab load clears it;
     * the btFour branch sets and clears it around showTab.
     */
    public static boolean busy        = true;
    /**
     * Static selector read by the toggle tasks: 1 means the profile biometric switch and 2 means
     * opening the home attendance screen; other values make the tasks do nothing.
     */
    public static int  biometricAction = 0;
    /**
     * Set true in onCreate once the tab fragments are queued, and read in several places to choose
     * the white or the transparent status bar.
     */
    public boolean tabsInitialized;
    public BottomNavigationView bottomNav;
    public MyBase app;
    /**
     * True for two seconds after the first back press on the home tab; a second press within that
     * window exits.
     */
    public boolean exitPending = false;
    public final Boolean shouldResetOnBack = false;

    public ExtendedFloatingActionButton cashInButton;
    public ExtendedFloatingActionButton cashOutButton;
    public RelativeLayout mainMenuLayout;
    public FloatingActionButton qrFab;
    public SessionPrefs session;
    public MainActivity hostActivity;
    public MainActivity hostContext;
    /**
     * The current screen brightness scaled to 0..1, captured on each QR button press and passed to
     * the QR dialog.
     */
    public float brightnessRatio;

    /**
     * The raw SCREEN_BRIGHTNESS value, read at the same moment as brightnessRatio.
     */
    public int originalBrightness;

    public ReviewManager inAppReviewManager;

    public AppUpdateManager appUpdateManager;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Each tab fragment is created once with the activity and reused; onCreate adds them under
     * tags "1", "2", "4" and "5", which the findFragmentByTag calls in this class rely on.
     */
    public final HomeFragment         homeFragment         = new HomeFragment();
    public final NotificationFragment secondTabFragment   = new NotificationFragment();
    public final LeaderboardFragment  fourthTabFragment   = new LeaderboardFragment();
    public final ProfileFragment      fifthTabFragment    = new ProfileFragment();

    public final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * The fragment currently shown; tab switches hide it and show the new one, so it must name a
     * fragment that has been added.
     */
    public Fragment    currentFragment   = homeFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result of an update flow: cancelling closes the app, success only informs the user,
        // and any other code retries.
        if (requestCode == 123) {
            Context context = getApplicationContext();
            if (resultCode == RESULT_CANCELED) {
                // Update declined: ask the user to update and close the app
                int duration = Toast.LENGTH_LONG;
                String text = "Please Update To Use This Application!";

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                // CloseAll is started with CLEAR_TOP and NEW_TASK, and this activity finishes
                // right after.
                Intent intent = new Intent(hostActivity, CloseAll.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MainActivity.this.finish();
            } else if (resultCode == RESULT_OK) {
                // In-app update was successful
                int duration = Toast.LENGTH_LONG;
                String text = "Update successful!";

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            } else {
                int duration = Toast.LENGTH_LONG;
                String text = "Update Failed! Result Code: " + resultCode;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                // Request the update info again
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateSuccessListener(MainActivity.this));

            }
        }
        // On a successful result for this code, the home fragment is looked up by its tag "1" and
        // its location updates are restarted; the cast and the call assume the fragment is added.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Restart the location update process
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("1");
            homeFragment.startLocationUpdates();
        }
    }


    public void showHomeFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and re-attaching in one transaction makes the fragment tear down and rebuild
        // its view while keeping the same instance.
        fragmentTransaction.detach(homeFragment);
        // Op 7 attaches the home fragment again
        fragmentTransaction.attach(homeFragment);
        fragmentTransaction.commit();
        // tabsInitialized decides the status bar style; once onCreate has run it is true, which
        // gives the white bar.
        if (tabsInitialized) {
            CommonUtils.applyWhiteStatusBar(this);
        } else {
            CommonUtils.applyTransparentStatusBar(this);
        }
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key on this activity resets the application-wide idle counter to zero.
        app.idleTimeout = 0;
    }

    /**
     * Started from the QR button; its callback opens the QR dialog whether or not the permission
     * was granted.
     */
    public final ActivityResultLauncher<String> writeSettingsLauncher;

    /**
     * The launchers are registered in the constructor because registerForActivityResult must be
     * called before the activity reaches the STARTED state.
     */
    public MainActivity() {
        // Each of these two launchers shows the maintenance dialog when its activity returns
        // RESULT_OK.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        showMaintenanceDialog("Oops...!", "This service is currently under maintenance! Please use another service or contact our support team");
                    }
                });
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        showMaintenanceDialog("Oops...!", "This service is currently under maintenance! Please use another service or contact our support team");
                    }
                });
        // Takes a String input; the QR button launches it with
        // Settings.ACTION_MANAGE_WRITE_SETTINGS.
        writeSettingsLauncher =
                registerForActivityResult(new ActionContract(), result -> {
                    if (Settings.System.canWrite(hostActivity)) {

                        // Permission granted, proceed with changing brightness
                        showQrDialog(session.getNik(), "QR", "QR CODE ID Kamu");
                    } else {

                        // Permission not granted, show the QR code anyway
                        showQrDialog(session.getNik(), "QR", "QR CODE ID Kamu");
                    }
                });
    }

    /**
     * Invoked on backgroundExecutor; each outcome shows a snackbar and then resets or applies the
     * pending biometricAction through UncheckToggleTask or CheckToggleTask, which move the work to
     * the main thread.
     */
    public final BiometricPrompt.AuthenticationCallback biometricCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int result, CharSequence message) {
            // For the negative button the prompt is cancelled explicitly before the error message
            // is shown.
            if (result == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                if (biometricPrompt != null) {
                    biometricPrompt.cancelAuthentication();
                }
            }
            showSnackbar((String) message);
            // Reset the toggle state from a new thread
            new Thread(new UncheckToggleTask()).start();
        }

        @Override
        public void onAuthenticationFailed() {
            // A single unrecognised finger also clears the pending toggle, while the prompt itself
            // stays open.
            showSnackbar("Sidik Jari tidak dikenali. Silakan Coba Lagi!");
            // Reset the toggle state from a new thread
            new Thread(new UncheckToggleTask()).start();
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
            showSnackbar("Authenticated");
            // Apply the authenticated action from a new thread
            new Thread(new CheckToggleTask()).start();
        }
    };

    /**
     * Checks first for any biometric of weak class or stronger. Only BIOMETRIC_SUCCESS shows the
     * prompt, the three known errors show a snackbar, and other statuses fall through and do
     * nothing.
     */
    public void authenticateBiometric(BiometricPrompt.PromptInfo biopromptdialog) {
        int status = BiometricManager.from(hostActivity).canAuthenticate(Authenticators.BIOMETRIC_WEAK);
        switch (status) {
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE: {
                showSnackbar("Otentikasi Biometrik saat ini tidak tersedia");
                return;
            }
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE: {
                showSnackbar("Perangkat Anda tidak mendukung Otentikasi Biometrik");
                return;
            }
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED: {
                showSnackbar("Perangkat Anda tidak memiliki sidik jari yang terdaftar");
                return;
            }
            case BiometricManager.BIOMETRIC_SUCCESS: {
                // Needs biometricPrompt from onCreate; the result comes back through
                // biometricCallback.
                biometricPrompt.authenticate(biopromptdialog);
                break;
            }
        }
    }

    /**
     * Works like authenticateBiometric but accepts strong biometrics or the device PIN, pattern or
     * password, and clears the pending toggle whenever authentication cannot start.
     */
    public void authenticateFingerprint(BiometricPrompt.PromptInfo biopromptdialog) {
        String message;
        int status = BiometricManager.from(hostActivity).canAuthenticate(Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL);
        switch (status) {
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE: {
                message = "Otentikasi Biometrik saat ini tidak tersedia";
                new Thread(new UncheckToggleTask()).start();
                break;
            }
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE: {
                new Thread(new UncheckToggleTask()).start();
                message = "Perangkat Anda tidak mendukung Otentikasi Biometrik";
                break;
            }
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED: {
                new Thread(new UncheckToggleTask()).start();
                // From API 30 (R) the system enrollment screen opens instead, and the method
                // returns before any snackbar.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                    enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                            Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL);
                    startActivity(enrollIntent);
                    return;
                } else {
                    message = "Perangkat Anda tidak memiliki sidik jari yang terdaftar";
                }
                break;
            }
            case BiometricManager.BIOMETRIC_SUCCESS: {
                biometricPrompt.authenticate(biopromptdialog);
                message = "Please Confirm";
                break;
            }
            // Any other status returns without a snackbar and without resetting the toggle.
            default:
                return;
        }
        showSnackbar(message);
    }

    /**
     * Posts to the main thread; with biometricAction 1 it turns off the stored biometric setting
     * and the profile switch, found through fragment tag "5".
     */
    public final class UncheckToggleTask implements Runnable {

        @Override
        public void run() {
            // Update UI in the main thread
            Runnable uiUpdate = new Runnable() {
                @Override
                public void run() {
                    if (biometricAction == 1) {
                        ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("5");
                        profileFragment.sessionStore.setBiometric(false);
                        profileFragment.bioSwitch.setChecked(false);

                    }
                }
            };
            // Run the UI update in the main thread
            runOnUiThread(uiUpdate);
        }
    }

    /**
     * Posts to the main thread; action 1 turns on the profile biometric setting and switch, and
     * action 2 opens the attendance screen of the home fragment under tag "1".
     */
    public final class CheckToggleTask implements Runnable {

        @Override
        public void run() {
            // Update UI in the main thread
            Runnable uiUpdate = new Runnable() {
                @Override
                public void run() {
                    if (biometricAction == 0x1) {
                        ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("5");
                        profileFragment.sessionStore.setBiometric(true);
                        profileFragment.bioSwitch.setChecked(true);

                    } else if (biometricAction == 0x2) {
                        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("1");
                        homeFragment.openAbsenScreen();
                    }
                }
            };
            // Run the UI update in the main thread
            runOnUiThread(uiUpdate);
        }
    }

    /**
     * Builds and shows a cancelable QR dialog that carries qrContent and the brightnessRatio
     * captured at the last QR button press; the cancel listener and the result callback each
     * receive the dialog itself.
     */
    public void showQrDialog(String qrContent, String dialogLabel, String title) {
        QrCodeDialog qrDialog = new QrCodeDialog(hostContext, hostActivity, "QR");
        qrDialog.brightness = brightnessRatio;
        qrDialog.title = "QR CODE ID Kamu";
        qrDialog.content = qrContent;
        qrDialog.setCancelable(true);
        qrDialog.setOnCancelListener(new BrightnessRestoreListener2(qrDialog));
        qrDialog.callback = new DismissOnResultCallback(qrDialog);
        qrDialog.show();
    }

    /**
     * Shows a single-button dialog with the sad icon. setCancelable(false) keeps back presses and
     * outside taps from closing it, so the neutral button, handled by NeutralDismissListener, is
     * the way to close it.
     */
    public void showMaintenanceDialog(String title, String message) {
        Bitmap icon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(hostActivity, R.drawable.sad));
        MessageDialog maintenanceDialog = new MessageDialog(hostActivity);
        maintenanceDialog.icon = icon;
        maintenanceDialog.title = title;
        maintenanceDialog.singleButton = true;
        maintenanceDialog.neutralText = "Tutup";
        maintenanceDialog.message = message;
        maintenanceDialog.setOnCancelListener(new DialogCancelDismissListener(maintenanceDialog));
        maintenanceDialog.listener = new NeutralDismissListener(maintenanceDialog);
        maintenanceDialog.setCancelable(false);
        maintenanceDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // hostActivity and hostContext are set first because the listeners and helpers below read
        // them.
        hostActivity = this;
        hostContext = this;
        session = new SessionPrefs(this);
        app = (MyBase) getApplicationContext();
        bottomNav = findViewById(R.id.bottomNavigation);
        bottomNav.setOnApplyWindowInsetsListener(null);
        qrFab = findViewById(R.id.fab);
        cashInButton = findViewById(R.id.cIn);
        cashOutButton = findViewById(R.id.cOut);
        mainMenuLayout = findViewById(R.id.lyMainMenu);
        coordinatorLayout = findViewById(R.id.coordinator);

        // The prompt is built once per activity instance and bound to backgroundExecutor, so its
        // callbacks run off the main thread.
        if (biometricPrompt == null) {
            biometricPrompt = new BiometricPrompt(this, backgroundExecutor, biometricCallback);
        }
        // The attendance buttons start collapsed.
        cashInButton.shrink();
        cashOutButton.shrink();

        // FIRSTMAIN defaults to true, so BootReceiver is enabled in the package manager on the
        // first launch only; DONT_KILL_APP keeps the running process alive through the change.
        if (session.settings.getBoolean("FIRSTMAIN", true)) {
            session.settings.edit().putBoolean("FIRSTMAIN", false).apply();
            ComponentName receiver = new ComponentName(hostActivity, BootReceiver.class);
            PackageManager pm = hostActivity.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        qrFab.setOnClickListener(v -> {
            try {
                // SCREEN_BRIGHTNESS ranges over 0..255, so a reading of 128 gives
                // originalBrightness 128 and brightnessRatio 128 / 255 ≈ 0.502; if the read fails,
                // both keep their earlier values.
                originalBrightness = Math.round(Settings.System.getInt(hostContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
                brightnessRatio = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0F);
                Log.e("AWAL", originalBrightness + " poin " + brightnessRatio + " Original");
            } catch (Exception e) {
                Log.e("Brightness", "Cannot Access Brightness");
                e.printStackTrace();
            }
            // Without WRITE_SETTINGS the settings screen opens first and the dialog appears from
            // the launcher's callback; otherwise the dialog is shown at once.
            if (!Settings.System.canWrite(hostActivity)) {
                // Request the WRITE_SETTINGS permission here
                writeSettingsLauncher.launch(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            } else {
                showQrDialog(session.getNik(), "QR", "QR CODE ID Kamu");
            }

        });
        // Shrinking and then extending both buttons replays their expand animation before the
        // attendance request is sent with action MASUK.
        cashInButton.setOnClickListener(v -> {
            cashInButton.shrink();
            cashOutButton.shrink();

            cashInButton.extend();
            cashOutButton.extend();
            submitAttendance(this, session.getNik(), "MASUK");
        });
        // Works the same as the check-in button but sends action KELUAR.
        cashOutButton.setOnClickListener(v -> {
            cashInButton.shrink();
            cashOutButton.shrink();

            cashInButton.extend();
            cashOutButton.extend();
            submitAttendance(this, session.getNik(), "KELUAR");
        });
        // Returning false leaves each touch unconsumed, so other handlers still receive it.
        mainMenuLayout.setOnTouchListener((view, motionEvent) -> false);

        // Checks the location settings through LocationHelper; the callback for the normal path is
        // empty.
        new LocationHelper(hostActivity).checkLocationEnabled(() -> {
            // proceed normally
        });

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After a restore the FragmentManager has recreated the old tab fragments. They are
        // removed so that the fresh instances held in the fields are the only ones under these
        // tags.
        if (savedInstanceState != null) {
            for (String tag : new String[]{"5", "4", "2", "1"}) {
                Fragment restored = fragmentManager.findFragmentByTag(tag);
                if (restored != null) {
                    fragmentTransaction.remove(restored);
                }
            }
        }
        // Each tab goes in its own transaction: profile, leaderboard and notification are added
        // hidden, and home is added last and left visible, which matches the initial value of
        // currentFragment.
        fragmentTransaction.add(R.id.flContent, fifthTabFragment, "5");
        fragmentTransaction.hide(fifthTabFragment);
        fragmentTransaction.commit();

        FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
        fragmentTransaction2.add(R.id.flContent, fourthTabFragment, "4");
        fragmentTransaction2.hide(fourthTabFragment);
        fragmentTransaction2.commit();

        FragmentTransaction fragmentTransaction3 = fragmentManager.beginTransaction();
        fragmentTransaction3.add(R.id.flContent, secondTabFragment, "2");
        fragmentTransaction3.hide(secondTabFragment);
        fragmentTransaction3.commit();

        FragmentTransaction fragmentTransaction4 = fragmentManager.beginTransaction();
        fragmentTransaction4.add(R.id.flContent, homeFragment, "1");
        fragmentTransaction4.commit();

        tabsInitialized = true;

        // Home switches fragments directly and returns true; the other items run their loading
        // steps and reach the final return false.
        bottomNav.setOnItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.bthome:

                    if (tabsInitialized) {
                        CommonUtils.applyWhiteStatusBar(hostActivity);
                    } else {
                        CommonUtils.applyTransparentStatusBar(hostActivity);
                    }
                    // Reselecting home still refreshes the status bar but skips the transaction.
                    if (currentFragment == homeFragment) {
                        return true;
                    }
                    FragmentTransaction homeTransaction = fragmentManager.beginTransaction();
                    homeTransaction.hide(currentFragment);
                    homeTransaction.show(homeFragment);
                    homeTransaction.commit();

                    currentFragment = homeFragment;

                    if (shouldResetOnBack) {
                        showHomeFragment();
                    }
                    return true;
                // The other tabs set busy, which makes onBackPressed refuse to act, until their
                // fragment has been shown through showTab, which also marks their item; the
                // listener itself returns false for them.
                case R.id.btNotif:
                    busy = true;
                    Toast.makeText(getApplicationContext(), "Tunggu Sebentar...", Toast.LENGTH_SHORT).show();
                    // The notification list is cleared and reloaded only once the fragment is
                    // added.
                    if (secondTabFragment.isAdded()) {
                        secondTabFragment.adapter.clearItems();
                        secondTabFragment.setActivity(hostActivity);
                        secondTabFragment.setBusy();
                        secondTabFragment.getComment();
                    }
                    CommonUtils.applyTransparentStatusBar(hostActivity);
                    break;
                case R.id.btFive:
                    // The profile fragment is looked up by tag "5" and asked to check its token
                    // status.
                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("5");
                    profileFragment.requestTokenAndCheckStatus();
                    busy = true;
                    Toast.makeText(getApplicationContext(), "Tunggu Sebentar...", Toast.LENGTH_SHORT).show();
                    CommonUtils.applyWhiteStatusBar(hostActivity);
                    break;
                case R.id.btFour:
                    busy = true;
                    Toast.makeText(getApplicationContext(), "Tunggu Sebentar...", Toast.LENGTH_SHORT).show();
                    // showTab swaps the fragments and checks the item itself.
                    showTab(fourthTabFragment, R.id.btFour);
                    busy = false;
                    CommonUtils.applyWhiteStatusBar(hostActivity);
                    break;
            }
            return false;
        });

        // Selecting home in code runs the listener once, which applies the initial status bar.
        bottomNav.setSelectedItemId(R.id.bthome);

        Context context = hostContext;
        Context applicationContext = context.getApplicationContext();
        // Uses the application context for the review manager, or falls back to this activity if
        // that is null.
        Context reviewContext = applicationContext != null ? applicationContext : context;
        inAppReviewManager = ReviewManagerFactory.create(reviewContext);

        // GOREVIEW defaults to true, so the review flow is requested unless the setting was stored
        // as false; ReviewFlowListener receives the result.
        if (session.settings.getBoolean("GOREVIEW", true)) {
            inAppReviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this));
        }

        // Create the shared update manager holder once
        Context updateContext = getApplicationContext();
        appUpdateManager = AppUpdateManagerFactory.create(updateContext);
        // AUTOUPDATE defaults to false, so update info is fetched only when the setting was stored
        // as true.
        if (session.settings.getBoolean("AUTOUPDATE", false)) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateSuccessListener(MainActivity.this));
        }
    }

    /** Shows a tab's fragment in place of the current one and marks its item in the bottom bar. */
    public void showTab(Fragment fragment, int itemId) {
        // Showing the fragment that is already current skips the transaction but still checks the
        // item.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            transaction.show(fragment);
            transaction.commit();
            currentFragment = fragment;
        }
        bottomNav.getMenu().findItem(itemId).setChecked(true);
    }

    /**
     * Static, so it reads session from the activity passed in; the request is run by
     * CancellableRequestTask, and HomeLaunchCallback handles the reply together with userAction.
     */
    public static void submitAttendance(MainActivity activity, String userNik, String userAction) {
        // The pattern EEEE with the Indonesian locale yields the full weekday name, which is
        // uppercased into HARI.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", new Locale("id"));
        String today = CommonUtils.currentTimestamp(dateFormat);
        HashMap<String, String> attendanceData = new HashMap<>();
        MapUtil.putParams(attendanceData, "USERNAME", "AKSI", "REQABSEN");
        attendanceData.put("ID", userNik);
        // ISSHIFT falls back to OFF when the setting has never been stored.
        attendanceData.put("ISSHIFT", activity.session.settings.getString("ISSHIFT", "OFF"));
        attendanceData.put("HARI", today.toUpperCase());
        JsonHelper.CancellableRequestTask attendanceRequestTask = new JsonHelper.CancellableRequestTask(Server.getAbsenUrl, attendanceData, new HomeLaunchCallback(activity, userAction));
        attendanceRequestTask.execute();
    }

    @Override
    public void onBackPressed() {
        // While busy, every back press only shows the wait toast.
        if (!busy) {
            if (currentFragment == homeFragment) {
                if (exitPending) {
                    super.onBackPressed();
                    return;
                }
                // Example: a first press at 0 ms sets exitPending and schedules its reset at 2000
                // ms; a second press at 1500 ms finds it true and exits, while one at 2500 ms
                // starts over.
                exitPending = true;
                CommonUtils.showCustomShortToast(this, "Tekan sekali lagi untuk keluar.");
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        },
                        2000);
            } else {
                // From any other tab, back returns to home and selects the home item, which runs
                // the item listener again.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.show(homeFragment);
                fragmentTransaction.commit();

                currentFragment = homeFragment;

                if (shouldResetOnBack) {
                    showHomeFragment();
                }
                if (tabsInitialized) {
                    CommonUtils.applyWhiteStatusBar(this);
                } else {
                    CommonUtils.applyTransparentStatusBar(this);
                }
                bottomNav.setSelectedItemId(R.id.bthome);
            }
        } else {
            CommonUtils.showCustomShortToast(this, "Tunggu Sebentar...");
        }
    }

    public void showSnackbar(String msg) {
        // The Snackbar gets empty text, and its own layout is made transparent and unpadded, so
        // only the custom view added at index 0 is visible.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_LONG);

        View customSnackView = getLayoutInflater().inflate(R.layout.custom_snackbar, null);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundColor(0x0);
        snackbarLayout.setPadding(0, 0, 0, 0);

        TextView snackbarTextView = customSnackView.findViewById(R.id.textView1);
        snackbarTextView.setText(msg);

        TextView actionButton = customSnackView.findViewById(R.id.gotoWebsiteButton);
        View separator = customSnackView.findViewById(R.id.separator);
        separator.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(new SnackbarDismissClickListener(snackbar));

        snackbarLayout.addView(customSnackView, 0);
        snackbar.show();
    }

    public void updateNotificationBadge(int notificationCount) {
        // Example: a count of 3 shows a badge reading 3, while 0 or a negative count removes the
        // badge.
        if (notificationCount > 0) {
            // Show the badge with the notification count
            MenuItem menuItem = bottomNav.getMenu().findItem(R.id.btNotif);
            BadgeDrawable badgeDrawable = bottomNav.getOrCreateBadge(menuItem.getItemId());
            int number = Math.max(0, notificationCount);
            // The number is set only when it has changed.
            if (badgeDrawable.getNumber() != number) {
                badgeDrawable.setNumber(number);
            }
        } else {
            // Hide the badge if there are no notifications
            MenuItem menuItem = bottomNav.getMenu().findItem(R.id.btNotif);
            BadgeDrawable badgeDrawable = bottomNav.getOrCreateBadge(menuItem.getItemId());
            badgeDrawable.setVisible(false);

            // Remove the badge from the menu view's cache and from its item view
            int itemId = menuItem.getItemId();
            bottomNav.removeBadge(itemId);
        }
    }
}
