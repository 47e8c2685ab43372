/*
 * Registration screen that gathers a code, a password typed twice, a phone number, an email, an
 * optional profile photo, a device description and id, and the Firebase messaging token, then
 * starts RegisterTask with this activity and a loading dialog. The photo flow goes like this:
 * tapping the image opens a Camera/Gallery chooser handled by ImagePickerListener. cameraLauncher
 * then reads the file at userPhotoPath, fixes its rotation from EXIF, shrinks it to one sixth, and
 * saves it again with location EXIF. Finally it hands the saved file to galleryLauncher for
 * cropping. State passes between these steps through public fields such as userPhotoPath, bitmap,
 * isImageSet and photoBase64, because the helper objects are all built with this activity.
 * syncLauncher always ends by opening MainActivity and closing this screen.
 */
package com.evrolor.octa.myborneo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.CallbackDispatcher;
import callback.ResultCallbackDispatcher;

import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import app.util.Outlines;

import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageContractOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ui.ImagePickerListener;
import app.ui.RegisterTask;
import app.util.LogHelper;

/**
 * The fields are public so that helpers constructed with this activity (RegisterTask,
 * ImagePickerListener and the result dispatchers) can reach the inputs and the photo state.
 */
public class ActDaftar extends AppCompatActivity {
    public SessionPrefs userSession;
    /**
     * The camera result handler decodes from this path. If it is still null when a RESULT_OK
     * arrives, new File(null) throws, and the catch block shows the exception message as a toast.
     */
    public String userPhotoPath;
    public ByteArrayOutputStream bs;
    public Bitmap bitmap;
    /**
     * Set just before RegisterTask starts. It holds a quality-100 JPEG encoded with
     * Base64.DEFAULT, which breaks the output into lines, or an empty string when no photo was
     * chosen.
     */
    public String photoBase64;
    /**
     * Guards the use of bitmap in the register click handler: while this is false, bitmap is not
     * read there at all.
     */
    public boolean isImageSet = false;
    public MyBase app;
    public ImageView iv;
    public Button btn;
    public TextInputEditText passwordInput, txtPass2,codeInput;
    public TextInputEditText phoneInput, emailInput;
    public ActDaftar activity;
    /**
     * Both activity and activityContext point to this instance and are assigned in onCreate before
     * any listener can run.
     */
    public ActDaftar activityContext;
    public TextView login;
    public String deviceInfo;
    public String deviceId;
    /**
     * Stays null until the asynchronous token request in onCreate succeeds, so a registration
     * started before then sees null.
     */
    public String fcmToken;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daftar);
        // The enter animation pairs with the reverse pair applied in finish().
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        activityContext = this;
        activity = this;
        // The instance is not kept; only its constructor runs here.
        new AppDatabaseHelper(activityContext);

        passwordInput = (TextInputEditText) findViewById(R.id.txtPass);
        txtPass2 = (TextInputEditText) findViewById(R.id.txtPass2);
        codeInput = (TextInputEditText) findViewById(R.id.txtKode);
        btn = (Button) findViewById(R.id.btnReg);
        login = (TextView) findViewById(R.id.btnLogin);
        phoneInput = (TextInputEditText) findViewById(R.id.txtNomor);
        emailInput = (TextInputEditText) findViewById(R.id.txtEmail);

        iv = (ImageView) findViewById(R.id.fotoUser);

        // Autofill exists only from API 26, so the exclusion is applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Outlines.excludeFromAutofill(getWindow().getDecorView());
        }

        userSession = new SessionPrefs(ActDaftar.this);
        CommonUtils.applyWhiteStatusBar(this);
        // This cast assumes the manifest declares MyBase as the application class; otherwise it
        // throws ClassCastException.
        app = (MyBase) getApplicationContext();

        /**INFO SOFTWARE DAN HARDWARE */
        deviceInfo = "";
        // The result has the form "<MANUFACTURER> <MODEL> (<release> <codename>)", for example
        // "... (13 TIRAMISU)" on SDK 33.
        StringBuilder strBuilder = new StringBuilder();

        // Getting OS version
        String version = String.format("%s %s",
                android.os.Build.VERSION.RELEASE,
                versionCodeName(android.os.Build.VERSION.SDK_INT));
        strBuilder.append(strBuilder).append(android.os.Build.MANUFACTURER)
                .append(" ").append(Build.MODEL).append(" (").append(version)
                .append(")");
        deviceInfo = strBuilder.toString();
        // Obtained once per screen creation through CommonUtils and kept for the registration
        // request.
        deviceId = CommonUtils.getOrCreateDeviceId(activityContext);
        /**INFO SOFTWARE DAN HARDWARE */

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order matters: the listener receives the index of the tapped item, so 0
                // means Camera and 1 means Gallery.
                final String[] items = {"Camera", "Gallery"};
                AlertDialog.Builder alt = new AlertDialog.Builder(activityContext);
                alt.setTitle("Please Choose");
                alt.setItems(items, new ImagePickerListener(ActDaftar.this));
                AlertDialog dlg = alt.create();
                dlg.show();

            }

        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: the passwords must match, then the code,
                // password, phone and email must each be non-empty. The first check that fails
                // shows its toast and stops. For example, two empty passwords pass the match check
                // but fail at the password check.
                String password = passwordInput.getText().toString();
                String confirmPassword = txtPass2.getText().toString();
                if (password.equals(confirmPassword)) {
                    if(codeInput.getText().toString() != "" && !codeInput.getText().toString().equals("")){
                        if(passwordInput.getText().toString() != "" && !passwordInput.getText().toString().equals("")){
                            if(phoneInput.getText().toString() != "" && !phoneInput.getText().toString().equals("")){
                                if(emailInput.getText().toString() != "" && !emailInput.getText().toString().equals("")){
                                    // The VPN check runs only after every field is valid. The
                                    // notice dialog shown when a VPN is active finishes the
                                    // activity on any button.
                                    boolean isVPN = CommonUtils.isVpnActive();
                                    if (isVPN){
                                        showNoticeDialog(
                                                "VPN Is Detected",
                                                "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support");
                                        return;
                                    }
                                    // The dialog is shown before the photo is compressed, then
                                    // passed to RegisterTask together with the activity.
                                    LoadingDialog loadingDialog = new LoadingDialog(activityContext);
                                    loadingDialog.message = "Memeriksa Data...";
                                    loadingDialog.show();
                                    String base64;
                                    // Compression and encoding run on the main thread, inside the
                                    // click handler.
                                    if (isImageSet == true) {
                                        bs = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                                        base64 = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
                                    } else {
                                        base64 = "";
                                    }

                                    photoBase64 = base64;
                                    new RegisterTask(ActDaftar.this, loadingDialog).execute();
                                }else{
                                    Toast.makeText(activityContext, "Email Tidak Boleh Kosong!", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(activityContext, "Nomor HP Tidak Boleh Kosong!", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(activityContext, "Password Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(activityContext, "ID BHG Tidak Boleh Kosong", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A mismatch clears only the two password fields and returns focus to the
                    // first; the other inputs keep their text.
                    Toast.makeText(activityContext, "Kombinasi Password 1 Dan 2 Tidak Sesuai! Silahkan Ulangi.", Toast.LENGTH_SHORT).show();
                    passwordInput.setText("");
                    txtPass2.setText("");
                    passwordInput.requestFocus();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes so that Back from the login screen does not return here.
                startActivity(new Intent(ActDaftar.this, ActLogin.class));
                finish();
            }
        });

        // Get FCM registration token.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // When token retrieval fails nothing is stored and fcmToken stays null, with
                        // no message to the user.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        fcmToken = task.getResult();
                        // The token is stored in the session as well as in fcmToken.
                        userSession.setToken(fcmToken);
                    }
                });
    }

    /**
     * Scans the public fields of Build.VERSION_CODES by reflection and returns the name of the
     * first field, in reflection order, whose int value equals sdk. For example, 33 gives
     * "TIRAMISU". When no field matches, the number itself is returned, so 99 gives "99".
     */
    private static String versionCodeName(int sdk) {
        for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == sdk) {
                    return field.getName();
                }
            } catch (Exception e) {
                // Fields that cannot be read as an int are skipped.
            }
        }
        return String.valueOf(sdk);
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * Launchers are registered as field initializers, so registration happens during construction,
     * before the activity is started, as registerForActivityResult requires. Results from this one
     * go to CallbackDispatcher.
     */
    public final ActivityResultLauncher<Intent> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(4, this));

    public final ActivityResultLauncher<Intent> cameraLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // On success the handler decodes the file, rotates it, shrinks it,
                            // round-trips it through JPEG, deletes the original, saves a new copy
                            // with location EXIF and launches the cropper. Any exception along the
                            // way is logged and shown as a toast.
                            if (result.getResultCode() == RESULT_OK) {
                                try {
                                    File f = new File(userPhotoPath);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                                    // A missing tag reads as 0 and falls through to default, so
                                    // the image is not rotated. Only the 90, 180 and 270 cases
                                    // rotate; every other orientation value leaves the image as
                                    // decoded.
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                                    // Default options decode the image at full size. An unreadable
                                    // file yields null, and the getHeight call below then throws
                                    // into the catch block.
                                    Bitmap mutableBitmap = BitmapFactory.decodeFile(userPhotoPath, options);
                                    switch (orientation) {
                                        case ExifInterface.ORIENTATION_ROTATE_90:
                                            mutableBitmap = rotateBitmap(mutableBitmap, 90);
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_180:
                                            mutableBitmap = rotateBitmap(mutableBitmap, 180);
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_270:
                                            mutableBitmap = rotateBitmap(mutableBitmap, 270);
                                            break;

                                        default:
                                    }

                                    // Integer division by 6, so a 4000x3000 photo becomes 666x500.
                                    // A side shorter than 6 pixels gives 0, which makes
                                    // createBitmap throw, and the catch block handles it.
                                    int newHeight = mutableBitmap.getHeight() / 6;
                                    int newWidth = mutableBitmap.getWidth() / 6;
                                    Bitmap rencodedImage = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

                                    // The factors are computed from the rounded target size, for
                                    // example 666/4000 = 0.1665 and 500/3000 ≈ 0.1667.
                                    // FILTER_BITMAP_FLAG smooths the downscale.
                                    float scaleX = (float) newWidth / mutableBitmap.getWidth();
                                    float scaleY = (float) newHeight / mutableBitmap.getHeight();
                                    Matrix scaleMatrix = new Matrix();
                                    scaleMatrix.setScale(scaleX, scaleY, 0, 0);

                                    Canvas canvas = new Canvas(rencodedImage);
                                    canvas.setMatrix(scaleMatrix);
                                    canvas.drawBitmap(mutableBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

                                    // sfinal is decoded back from the compressed bytes, so the
                                    // bitmap that gets saved carries any JPEG artefacts.
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    rencodedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    InputStream in = new ByteArrayInputStream(out.toByteArray());
                                    Bitmap sfinal = BitmapFactory.decodeStream(in);

                                    // The original camera file is removed. Either toast here is
                                    // informational only, and processing continues in both cases.
                                    if (f.exists()) {
                                        boolean deleted = f.delete();
                                        if (!deleted) {
                                            Toast.makeText(activityContext, "Duplicate File Created!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(activityContext, "File Not Exist", Toast.LENGTH_SHORT).show();
                                    }
                                    // The new file is exposed as a URI for the crop contract,
                                    // which also offers gallery and camera sources. The crop
                                    // result arrives through galleryLauncher's dispatcher.
                                    File mediaFile = savePhotoWithLocation(ActDaftar.this, sfinal);
                                    Uri uri = CommonUtils.getFileUri(activityContext, mediaFile);
                                    CropImageOptions imageOptions = new CropImageOptions();

                                    imageOptions.imageSourceIncludeGallery = true;
                                    imageOptions.imageSourceIncludeCamera = true;
                                    CropImageContractOptions options2 = new CropImageContractOptions(uri, imageOptions);
                                    galleryLauncher.launch(options2);

                                } catch (Exception e) {

                                    LogHelper.logError(e, "ERROR PADA");
                                    Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-OK result is only logged; the user sees no message.
                                Log.e("HASIL", "" + result.getData());
                            }
                        }
                    }
            );

    /**
     * Bitmap.createBitmap with a matrix shifts the rotated content back into view, so width and
     * height swap for 90 and 270. For example, a 4000x3000 source becomes 3000x4000. Filtering is
     * on.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Although it is declared after cameraLauncher, this field is initialized during construction,
     * long before any camera result can call launch on it.
     */
    public final ActivityResultLauncher<CropImageContractOptions> galleryLauncher =
            registerForActivityResult(new CropImageContract(), new ResultCallbackDispatcher(3, this));

    /**
     * Parses app.label as the latitude and app.userKey as the longitude. When either is null, it
     * shows a toast and uses 0,0. A non-numeric value throws NumberFormatException to the caller,
     * which is the cameraLauncher catch block.
     */
    public static File savePhotoWithLocation(ActDaftar daftar, Bitmap bitmap){
        double latitude = 0;
        double longitude = 0;
        if(daftar.app.label != null && daftar.app.userKey != null){
            latitude = Double.parseDouble(daftar.app.label);
            longitude = Double.parseDouble(daftar.app.userKey);
        }else{
            Toast.makeText(daftar.activityContext, "Lokasi Tidak Valid! Periksa GPS Anda...", Toast.LENGTH_SHORT).show();
        }
        // The EXIF data receives the prefixed stamp and the file name gets a second prefix.
        // Example: "MyEvrolor_<millis>" in EXIF and "MYBORNEO_MyEvrolor_<millis>.jpg" on disk.
        String timeStamp = System.currentTimeMillis() + "";
        timeStamp = "MyEvrolor_" + timeStamp;
        File file = CommonUtils.saveBitmap(bitmap, CommonUtils.getPictureDirectory(daftar.activity).toString(), "MYBORNEO_" + timeStamp + ".jpg");
        // The provider string is only a label; the Location object just carries the coordinates to
        // writeExifData, along with the stamp and the session name.
        Location loc = new Location("MY LOCATION");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        CommonUtils.writeExifData(file, timeStamp, daftar.userSession.getNama(), loc);
        return file;
    }

    /**----------------------------SYNCHRONIZE--------------------------------------------------*/
    public final ActivityResultLauncher<Intent> syncLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Missing extras default to 0. A positive FAILUR count shows the
                            // failure toast; otherwise the counts are joined with a dot, so
                            // SUCCESS=12 and FAILED=1 give "Syncronize Successfully With 12.1".
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {

                                    int success = data.getIntExtra("SUCCESS", 0);
                                    int failed = data.getIntExtra("FAILED", 0);
                                    int failur = data.getIntExtra("FAILUR", 0);

                                    if (failur > 0) {
                                        CommonUtils.showCustomLongToast(activityContext, String.valueOf(failur) + " Data Failur On Syncronize");
                                    } else {
                                        CommonUtils.showCustomLongToast(activityContext, "Syncronize Successfully With " + String.valueOf(success) + "." + String.valueOf(failed));
                                    }

                                } else {
                                    Toast.makeText(activityContext, "Result is Null", Toast.LENGTH_SHORT).show();

                                }
                            }
                            // These lines run for every result code, including a cancelled one, so
                            // this screen always gives way to MainActivity.
                            startActivity(new Intent(ActDaftar.this, MainActivity.class));
                            finish();
                        }
                    }
            );
    /** FUNGSI ALERT DIALOG NOTICE */
    public final void showFailureDialog(String title, String message) {
        final Bitmap icon = CommonUtils.drawableToBitmap(getResources().getDrawable(R.drawable.sad, null));
        // The single-element array gives the anonymous listeners an effectively final holder for
        // the dialog they must dismiss.
        MessageDialog dialog[] = new MessageDialog[1];
        dialog[0] = new MessageDialog(activityContext);
        dialog[0].title = "Oopss! Gagal...";
        dialog[0].icon = icon;
        dialog[0].singleButton = false;
        dialog[0].positiveText = "Coba Lagi";
        dialog[0].negativeText = "Tutup";
        dialog[0].message = message;
        dialog[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog[0].dismiss();
                finish();
            }
        });
        dialog[0].listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String bTag) {
                // Only the "POSITIF" tag keeps the screen open so the user can retry. Any other
                // tag dismisses the dialog and finishes the activity.
                boolean status = bTag.equals("POSITIF");
                dialog[0].dismiss();
                if (!status) {
                    finish();
                }
            }
        };
        // With setCancelable(false), Back and outside taps do nothing, so the cancel listener runs
        // only if cancel() is called on the dialog.
        dialog[0].setCancelable(false);
        dialog[0].show();
    }

    /** FUNGSI ALERT DIALOG NOTICE */
    public final void showNoticeDialog(String title, String message) {
        // A single neutral button is shown. Pressing it, like a programmatic cancel, dismisses the
        // dialog and finishes the activity, so this notice always closes the registration screen.
        final Bitmap icon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(activityContext, R.drawable.sad));
        MessageDialog dialog[] = new MessageDialog[1];
        dialog[0] = new MessageDialog(activityContext);
        dialog[0].title = title;
        dialog[0].icon = icon;
        dialog[0].singleButton = true;
        dialog[0].neutralText = "Tutup";
        dialog[0].message = message;
        dialog[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog[0].dismiss();
                finish();
            }
        });
        dialog[0].listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String bTag) {
                bTag.equals("NETRAL");
                dialog[0].dismiss();
                finish();
            }
        };
        dialog[0].setCancelable(false);
        dialog[0].show();
    }
}
