/*
 * Drives the login screen: it checks that the ID and password fields are filled, blocks login
 * while a VPN is active, and hands the credentials to LoginTask behind a loading dialog. A
 * fingerprint path reuses the NIK and PASS values saved in SessionPrefs. Either the biometric
 * button or a returning-user launch opens a BiometricPrompt, whose success callback starts
 * AutoLoginTask, which posts back to the UI thread and calls the same attemptLogin. The
 * SessionPrefs flags _.FIRST_LAUNCH, BIOMATRIC, PASS and GOREVIEW decide which fields, buttons and
 * prompts onCreate shows. Outcomes appear in a custom snackbar or in MessageDialogs, some of which
 * finish the activity.
 */
package com.evrolor.octa.myborneo;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import app.dialog.SupportSheet;
import app.ui.DialogCancelListener5;
import app.ui.LoginPermissionHandler;
import app.ui.LoginTask;
import app.util.Outlines;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActLogin extends AppCompatActivity {
    /**
     * Default for sync result extras that are absent, and also the insertion index that puts the
     * custom snackbar view first in the snackbar layout.
     */
    public static final int defaultCode = 0;
    /**
     * hostActivity and context both hold this activity once onCreate runs; hostActivity is used
     * for system services and focus lookups, context for dialogs and toasts.
     */
    public ActLogin hostActivity;
    public SessionPrefs prefs;
    public TextInputLayout nameInputLayout;
    public LoadingDialog loadingDialog;
    public Button loginButton;
    /**
     * Registered in the constructor because activity-result launchers must be registered before
     * the activity reaches STARTED; its handler reports sync counts from the returned Intent.
     */
    public final ActivityResultLauncher<Intent> syncLauncher;
    public ActLogin context;
    public ImageView bioButton;
    public ImageView helpButton;
    public CoordinatorLayout snackbarRoot;
    public TextView registerLink;
    public MyBase baseApp;
    public String deviceId;
    public String deviceInfo;
    public ImageView backgroundImage;
    public TextInputEditText passwordInput, idInput;
    /**
     * Created once in onCreate; both authenticate methods call authenticate on it and rely on it
     * being non-null by then.
     */
    public BiometricPrompt biometricPrompt = null;
    /**
     * Callbacks arrive on the main thread because the prompt is built with
     * ContextCompat.getMainExecutor.
     */
    public final BiometricPrompt.AuthenticationCallback biometricCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public final void onAuthenticationError(int errorCode, CharSequence errString) {
            // On the Cancel (negative) button the prompt is cancelled explicitly; the error text
            // is still shown as a snackbar for this and every other error code.
            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                if (biometricPrompt != null) {
                    biometricPrompt.cancelAuthentication();
                }
            }
            showSnackbar((String) errString);
        }

        @Override
        public final void onAuthenticationFailed() {
            // A recognised but non-matching finger does not close the prompt, so the user can
            // retry and each miss shows this snackbar.
            showSnackbar("Sidik Jari tidak dikenali. Silakan Coba Lagi!");
        }

        @Override
        public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            showSnackbar("Authenticated");
            // Started on a new thread, but AutoLoginTask posts its work straight back to the UI
            // thread because attemptLogin creates and shows a dialog.
            new Thread(new AutoLoginTask()).start();
        }
    };
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public TextView forgotPasswordLink;

    public ActLogin() {
        // Non-OK results are ignored. With RESULT_OK and data, a FAILUR count above zero is
        // reported on its own; otherwise SUCCESS and FAILED are joined with a dot, e.g. SUCCESS 12
        // and FAILED 3 give "Syncronize Successfully With 12.3".
        this.syncLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ActivityResult activityResult = result;
            if (activityResult.getResultCode() == RESULT_OK) {
                Intent data = activityResult.getData();
                if (data != null) {
                    int success = data.getIntExtra("SUCCESS", defaultCode);
                    int failed = data.getIntExtra("FAILED", defaultCode);
                    // The key is FAILUR exactly; a sender must use that spelling, or the count
                    // reads as 0 and the success message is shown.
                    int failure = data.getIntExtra("FAILUR", defaultCode);
                    if (failure > 0) {
                        CommonUtils.showCustomLongToast(this.context, String.valueOf(failure) + " Data Failur On Syncronize");
                    } else {
                        CommonUtils.showCustomLongToast(this.context, "Syncronize Successfully With " + String.valueOf(success) + "." + String.valueOf(failed));
                    }
                } else {
                    // Reached when the result is OK but carries no Intent.
                    Toast.makeText(this.context, "Result is Null", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final void finish() {
        super.finish();
        // Applies the reverse slide animations on every exit, including the finish calls from the
        // dialogs and the register link.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * Static entry shared by the login button and AutoLoginTask; it must run on the UI thread
     * because it builds and shows the loading dialog. With a VPN detected no login starts, and the
     * VPN dialog, whose button finishes the activity, appears instead.
     */
    public static void attemptLogin(final ActLogin activity,
                                    final String finalCurrentNik,
                                    final String finalPassword) {

        // Check if VPN is active and show a dialog if it is
        if (CommonUtils.isVpnActive()) {
            activity.showVpnDialog("VPN Is Detected", "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support");
        } else {
            // Show a loading dialog to indicate that the login is in progress
            activity.loadingDialog = new LoadingDialog(activity.context);
            activity.loadingDialog.message = "Memeriksa Data...";
            activity.loadingDialog.show();
            // Execute the LoginTask AsyncTask with the provided credentials
            new LoginTask(activity, finalCurrentNik, finalPassword).execute();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Enter animation that finish() reverses.
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        // Both references must be set before the code below uses them, e.g. getPictureDirectory
        // and the dialogs.
        context = this;
        hostActivity = this;

        new AppDatabaseHelper(context);
        passwordInput = findViewById(R.id.txtPass);
        idInput = findViewById(R.id.txtKode);
        loginButton = findViewById(R.id.btnLogin);
        registerLink = findViewById(R.id.btnReqReg);
        forgotPasswordLink = findViewById(R.id.btnReqPass);
        bioButton = findViewById(R.id.btnBio);
        CoordinatorLayout rootlayout = findViewById(R.id.lyP);
        snackbarRoot = findViewById(R.id.idSnack);
        nameInputLayout = findViewById(R.id.name_text_input);
        helpButton = findViewById(R.id.bantuanLogin);
        backgroundImage = findViewById(R.id.imgBg);
        // prefs.settings supplies the stored login flags read further down in onCreate and in the
        // click listeners.
        prefs = new SessionPrefs(this);

        String deviceId = CommonUtils.getOrCreateDeviceId(context);
        this.deviceId = deviceId;
        CommonUtils.applyWhiteStatusBar(this);
        String rootPic = CommonUtils.getPictureDirectory(hostActivity);
        // A splash.jpg in the picture directory replaces the bundled city drawable as background;
        // both branches stretch the image with FIT_XY over the full display height.
        File file = new File(rootPic, "/splash.jpg");
        if (file.exists()) {

            // If the file cannot be decoded, decodeFile returns null and the view is left without
            // an image.
            Bitmap bitmapPic = BitmapFactory.decodeFile(file.getPath());
            backgroundImage.setImageBitmap(bitmapPic);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The height is the default display's pixel height, e.g. 2340 on a 1080x2340 screen,
            // and is applied both as the layout height and the minimum height.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
            params.height = height;
            backgroundImage.setLayoutParams(params);
            backgroundImage.setMinimumHeight(height);
        } else {
            Bitmap bigPic = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(this.context, R.drawable.city));
            backgroundImage.setImageBitmap(bigPic);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            int h = dm.heightPixels;
            ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
            layoutParams.height = h;
            backgroundImage.setLayoutParams(layoutParams);
            backgroundImage.setMinimumHeight(h);
        }
        // The application object must be a MyBase; onUserInteraction resets its idleTimeout.
        this.baseApp = ((MyBase) getApplicationContext());
        this.deviceInfo = "";
        String rel = Build.VERSION.RELEASE;
        // Finds the VERSION_CODES constant equal to the running SDK_INT, e.g. TIRAMISU on SDK 33;
        // when several constants share the value, the last one returned by getFields wins.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        String apiName = "";
        for (Field field : fields) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    apiName = field.getName();
                }
            } catch (Exception e) {
                // skip fields that are not readable int constants
            }
        }
        // Example result: "maker model (13 TIRAMISU)"; apiName stays empty when no constant
        // matched.
        this.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " (" + (rel + " " + apiName) + ")";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Guarded to API 26 (O), where the autofill framework was introduced; Outlines
            // receives the whole decor view.
            Outlines.excludeFromAutofill(getWindow().getDecorView());
        }

        if (biometricPrompt == null) {
            // The prompt is bound to this activity and the main executor, so callbacks run on the
            // UI thread.
            biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), biometricCallback);
        }

        final TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT+07:00");
        final TimeZone tz = TimeZone.getDefault();
        // Both settings default to 0 (off) when absent; the block runs only when automatic time
        // and automatic time zone are both 1.
        int autoTime = android.provider.Settings.Global.getInt(this.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 0);
        int autoTimeZone = android.provider.Settings.Global.getInt(this.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 0);
        if (autoTime == 0x1 && autoTimeZone == 0x1) {
            Calendar calJKT = Calendar.getInstance(TIME_ZONE);
            Calendar calGMT = Calendar.getInstance(tz);
            Date nowJKT = calJKT.getTime();
            Date nowGMT = calGMT.getTime();

            SimpleDateFormat datesdf = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm:ss");
            String timeDift = datesdf.format(nowJKT);
            String timeDift2 = datesdf.format(nowGMT);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = sdf.format(nowJKT);
        }

        // The forgot-password link opens the email sheet through ForgotPasswordClickListener.
        this.forgotPasswordLink.setOnClickListener(new ForgotPasswordClickListener(this));

        // A prompt opens only when BIOMATRIC is on, a previous login exists (_.FIRST_LAUNCH false)
        // and a PASS is stored; otherwise the matching reason is shown as a toast. API 30 (R) and
        // later use the variant that can open enrollment.
        bioButton.setOnClickListener(v -> {
            String message;
            if (this.prefs.settings.getBoolean("BIOMATRIC", false)) {
                if (this.prefs.settings.getBoolean("_.FIRST_LAUNCH", true)) {
                    message = "Riwayat Login Belum Ada! Silahkan Gunakan Password.";
                } else {
                    String pass = this.prefs.settings.getString("PASS", "");
                    if (!pass.equals("")) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            authenticateBiometric();
                            return;
                        } else {
                            authenticateBiometricApi30();
                            return;
                        }
                    } else {
                        message = "Authentication Password Invalid! Silahkan login menggunakan password.";
                    }
                }
            } else {
                message = "Aktifkan Biomatric Pada Menu Profil.";
            }
            CommonUtils.showCustomShortToast(this.context, message);
        });

        // The ID is checked before the password, so an empty ID is reported even when the password
        // is also empty.
        loginButton.setOnClickListener(v -> {
            String message;
            //Validate data -----------------------------
            if (idInput.getText().toString() == "" || idInput.getText().toString().equals("")) {
                message = "ID/Email/No. HP Tidak Boleh Kosong";
            } else {
                if (passwordInput.getText().toString() == "" || passwordInput.getText().toString().equals("")) {
                    message = "Password Tidak Boleh Kosong";
                } else {
                    String finalPassword = passwordInput.getText().toString();
                    String currentNik = idInput.getText().toString();

                    String sourcePhone = currentNik;
                    sourcePhone = sourcePhone.replaceAll("[+]", "");
                    sourcePhone = sourcePhone.replaceAll(" ", "");
                    sourcePhone = sourcePhone.replaceAll("-", "");
                    String h = sourcePhone.isEmpty() ? "" : sourcePhone.substring(0, 1);
                    if (h == "0" || h.equals("0")) {
                        sourcePhone = sourcePhone.substring(1, sourcePhone.length());
                    }
                    // return skips the toast below, which only the validation branches reach.
                    attemptLogin(ActLogin.this, currentNik, finalPassword);
                    return;
                }
            }
            CommonUtils.showCustomShortToast(context, message);
        });

        registerLink.setOnClickListener(v -> {
            // The activity finishes after starting ActDaftar, so Back from registration does not
            // return here.
            startActivity(new Intent(ActLogin.this, ActDaftar.class));
            this.finish();
        });

        // First launch shows the ID field and hides the biometric button; later launches prefill
        // the stored NIK, hide registration and focus the password field.
        if (prefs.settings.getBoolean("_.FIRST_LAUNCH", true)) {
            nameInputLayout.setVisibility(View.VISIBLE);
            idInput.requestFocus();
            bioButton.setVisibility(View.GONE);
        } else {
            nameInputLayout.setVisibility(View.GONE);
            passwordInput.requestFocus();
            idInput.setText(prefs.getNik());
            registerLink.setVisibility(View.GONE);
            bioButton.setVisibility(View.VISIBLE);
            // With biometrics off, the offer dialog appears while GOREVIEW is true (true when
            // unset); with biometrics on but no stored password, the button is hidden; with both
            // set, the prompt opens right away at launch.
            if (!prefs.settings.getBoolean("BIOMATRIC", false)) {
                if (prefs.settings.getBoolean("GOREVIEW", true)) {
                    MessageDialog loginBiomatricsDialog = new MessageDialog(this.context);
                    loginBiomatricsDialog.setCancelable(true);
                    loginBiomatricsDialog.singleButton = false;
                    loginBiomatricsDialog.positiveText = "Aktifkan";
                    loginBiomatricsDialog.negativeText = "Jangan Pernah";
                    loginBiomatricsDialog.title = "Login Biomatric...";
                    loginBiomatricsDialog.message = "Aktifkan login menggunakan biomatric untuk mengakses aplikasi secara cepat tanpa harus memasukkan kredensial secara manual. Aktifkan Sekarang?";
                    loginBiomatricsDialog.setOnCancelListener(new DialogCancelListener5(loginBiomatricsDialog));
                    loginBiomatricsDialog.listener = new LoginPermissionHandler(this, loginBiomatricsDialog);
                    loginBiomatricsDialog.show();
                }
            } else if (prefs.settings.getString("PASS", "").equals("")) {
                bioButton.setVisibility(View.GONE);
                CommonUtils.showCustomShortToast(this.context, "Authentication Password Invalid! Silahkan login menggunakan password.");
            } else {
                bioButton.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    authenticateBiometric();
                } else {
                    authenticateBiometricApi30();
                }
            }
        }
        helpButton.setOnClickListener(v -> {
            // Hides the keyboard before showing the support bottom sheet, with the same focus
            // fallback as showSnackbar.
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = hostActivity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(hostActivity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            SupportSheet sheetDialogSheet = new SupportSheet(this.context, hostActivity);
            sheetDialogSheet.show(getSupportFragmentManager(), "HELP");
        });
    }

    /**
     * Checks strong or weak biometrics and maps each status to a snackbar message. NONE_ENROLLED
     * opens the system enrollment screen and returns without a message. SUCCESS shows the prompt,
     * whose outcome arrives in biometricCallback; unlisted status codes return silently.
     */
    public final void authenticateBiometricApi30() {
        String message = "";
        BiometricManager biometricManager = BiometricManager.from(this);
        switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG | BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                message = "BIOMETRIC_STATUS_UNKNOWN";
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                message = "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED";
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                message = "BIOMETRIC_ERROR_UNSUPPORTED";
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                message = "Otentikasi Biometrik saat ini tidak tersedia";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                message = "Perangkat Anda tidak mendukung Otentikasi Biometrik";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                    enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG | BIOMETRIC_WEAK);
                    startActivity(enrollIntent);
                    return;
                }
                message = "Perangkat Anda tidak memiliki sidik jari yang terdaftar";
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
                promptInfoBuilder.setTitle("Login");
                promptInfoBuilder.setSubtitle("FingerPrint Authentication");
                promptInfoBuilder.setDescription("Silakan letakkan jari Anda pada sensor untuk membuka kunci");
                // PromptInfo requires a negative button when device credential is not allowed;
                // pressing it reaches onAuthenticationError with ERROR_NEGATIVE_BUTTON.
                promptInfoBuilder.setNegativeButtonText("Cancel");
                BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();

                biometricPrompt.authenticate(promptInfo);
                return;
            default:
                return;
        }
        showSnackbar(message);
    }

    /**
     * Same checks and prompt as authenticateBiometricApi30, used below API 30 (R); a missing
     * enrollment only yields a message here, because the enroll intent action needs API 30.
     */
    public final void authenticateBiometric() {
        String message = "";
        BiometricManager biometricManager = BiometricManager.from(context);
        switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG | BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                message = "BIOMETRIC_STATUS_UNKNOWN";
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                message = "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED";
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                message = "BIOMETRIC_ERROR_UNSUPPORTED";
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                message = "Otentikasi Biometrik saat ini tidak tersedia";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                message = "Perangkat Anda tidak mendukung Otentikasi Biometrik";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                message = "Perangkat Anda tidak memiliki sidik jari yang terdaftar";
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
                promptInfoBuilder.setTitle("Login");
                promptInfoBuilder.setSubtitle("FingerPrint Authentication");
                promptInfoBuilder.setDescription("Silakan letakkan jari Anda pada sensor untuk membuka kunci");
                promptInfoBuilder.setNegativeButtonText("Cancel");
                BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();

                biometricPrompt.authenticate(promptInfo);
                return;
            default:
                return;
        }
        showSnackbar(message);
    }

    /**
     * Builds an empty-text Snackbar in snackbarRoot and inserts custom_snackbar at index 0 of its
     * layout, with a transparent, padding-free background, so only the custom view shows. The link
     * button and separator are hidden; the link would dismiss the snackbar. The keyboard is hidden
     * first so it cannot cover the bar.
     */
    public final void showSnackbar(String bm) {
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = hostActivity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(hostActivity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        final Snackbar snackbar = Snackbar.make(snackbarRoot, "", Snackbar.LENGTH_LONG);
        View customSnackBarView = getLayoutInflater().inflate(R.layout.custom_snackbar, null);
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        TextView textViewTop = customSnackBarView.findViewById(R.id.textView1);
        textViewTop.setText(bm);
        TextView gotolink = customSnackBarView.findViewById(R.id.gotoWebsiteButton);
        View bantuanBar = customSnackBarView.findViewById(R.id.separator);
        bantuanBar.setVisibility(View.GONE);
        gotolink.setVisibility(View.GONE);
        gotolink.setOnClickListener(new SnackbarDismissListener(snackbar));
        snackbarLayout.addView(customSnackBarView, defaultCode);
        snackbar.show();
    }

    @Override
    public final void onUserInteraction() {
        // Any touch or key press on this screen resets the application-wide idle counter to 0.
        this.baseApp.idleTimeout = 0;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Shutting down lets already submitted tasks finish but accepts no new ones.
        executor.shutdown();
    }

    /**
     * "Coba Lagi" only dismisses the dialog so the user can retry on this screen; any other button
     * finishes the activity. With setCancelable(false), Back and outside touches do not cancel it.
     */
    public final void showErrorDialog(String statusCode, String message) {
        final Bitmap icon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(this.context, R.drawable.sad));
        final MessageDialog dialog = new MessageDialog(this.context);
        dialog.title = "Oops... Gagal!";
        dialog.icon = icon;
        dialog.singleButton = false;
        dialog.positiveText = "Coba Lagi";
        dialog.negativeText = "Tutup";
        dialog.message = message;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dialog.dismiss();
                ActLogin.this.finish();
            }
        });
        dialog.listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String btn) {
                boolean state = false;
                // MessageDialog reports the positive button as the string POSITIF; any other value
                // counts as closing.
                if (btn.equals("POSITIF")) {
                    state = true;
                }
                dialog.dismiss();
                if (!state) {
                    ActLogin.this.finish();
                }
            }
        };
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single-button dialog whose button finishes the activity, so a detected VPN ends the login
     * screen; Back cannot dismiss it.
     */
    public final void showVpnDialog(String Title, String message) {
        final Bitmap icon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(this.context, R.drawable.sad));
        final MessageDialog dialog = new MessageDialog(this.context);
        dialog.title = Title;
        dialog.icon = icon;
        dialog.singleButton = true;
        dialog.neutralText = "Tutup";
        dialog.message = message;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dialog.dismiss();
                ActLogin.this.finish();
            }
        });
        dialog.listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String btn) {
                btn.equals("NETRAL");
                dialog.dismiss();
                ActLogin.this.finish();
            }
        };
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Started on a background thread from biometricCallback; on the UI thread it marks biometrics
     * as enabled and logs in with the stored NIK and PASS.
     */
    public final class AutoLoginTask implements Runnable {

        @Override
        public final void run() {
            ActLogin.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The flag is set before the login attempt, so it stays set even if LoginTask
                    // rejects the stored credentials.
                    AutoLoginTask.this.outerLogin().prefs.setBiometric(true);
                    ActLogin login = AutoLoginTask.this.outerLogin();
                    attemptLogin(login,
                            login.prefs.getNik(),
                            login.prefs.settings.getString("PASS", ""));
                }
            });
        }

        /**
         * Gives the anonymous Runnable a handle to the enclosing ActLogin.
         */
        final ActLogin outerLogin() {
            return ActLogin.this;
        }
    }
}
