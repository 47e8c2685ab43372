/*
 * Drives a manual attendance screen. On creation it shows a loading dialog, posts a GETUSER
 * request whose reply goes to AbsenManualResponseHandler, attaches click listeners for employee
 * choice, clock-in, clock-out, photo capture and submission, and starts location tracking. When
 * the ISME extra is true, the session user is the subject, and requestAbsen fills branch, city,
 * shift, time zone and clock times into public fields. The photo launcher turns the captured file
 * into a downscaled bitmap, deletes the capture, saves a copy tagged with EXIF location and only
 * then shows the submit button.
 */
package com.evrolor.octa.myborneo;

import android.app.Activity;
import app.util.MapUtil;

import app.util.StackTraceFormatter;

import app.net.HttpParams;
import app.util.Outlines;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import androidx.appcompat.app.AppCompatActivity;


import androidx.core.content.ContextCompat;

import app.util.LocationTracker;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;

import app.ui.AbsenManualResponseHandler;
import app.ui.AttendanceInClickListener;
import app.ui.CaptureImageClickListener;
import app.ui.CheckOutClickListener;
import app.ui.CloseClickListener;
import app.ui.EmployeePickerClickListener;
import app.ui.ErrorLogger;
import app.ui.SubmitClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ApprovalItem;
import app.util.LogHelper;

public class ActAbsenManual extends AppCompatActivity {
    public static final int defaultCode = 0;
    public LocationTracker locationTracker;
    /**
     * Only tag is initialised, to an empty string; every other String in this declaration starts
     * as null until onCreate, requestAbsen or the photo flow assigns it.
     */
    public String latitude,longitude, userId, employeeName,isShift,city,attendanceStatus,branchName,clockIn,clockOut,shift,timeZone,photoName,
            photoPath,selectedTime,tag="";
    public String dayName;
    public Button submitButton;
    public EditText remarksInput;
    public ArrayList<ApprovalItem> items;

    public Uri photoUri;
    public ImageView photoView;
    public ImageView backButton;
    public Bitmap photoBitmap;

    public TextView clockInView, clockOutView, instoreView;
    public AutoCompleteTextView employeeInput;

    /**
     * Only isBusy has an explicit initialiser; isMe starts false and is overwritten from the
     * intent in onCreate.
     */
    public boolean isMe,isBusy = false;
    public SessionPrefs session;
    public androidx.appcompat.app.AlertDialog alert;
    public androidx.appcompat.app.AlertDialog.Builder builder;
    public MyBase baseApp;
    public View dialogView;
    /**
     * Both context fields point at this activity once onCreate runs, and serve as the Context for
     * dialogs, toasts, the location tracker and the media-scan broadcast.
     */
    public ActAbsenManual broadcastContext;
    public ActAbsenManual dialogContext;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absenmanual);

        CommonUtils.applyWhiteStatusBar(this);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        // These must be assigned before the LocationTracker and LoadingDialog below are built from
        // dialogContext, otherwise those receive null.
        broadcastContext = this;
        dialogContext = this;

        session = new SessionPrefs(this);
        locationTracker = new LocationTracker(dialogContext);
        baseApp = ((MyBase) ActAbsenManual.this.getApplicationContext());
        // A missing ISME extra counts as true, so the screen defaults to the signed-in user.
        isMe = getIntent().getBooleanExtra("ISME", true);
        clockInView = findViewById(R.id.txtMasuk);
        clockOutView = findViewById(R.id.txtKeluar);
        remarksInput = findViewById(R.id.txtKet);

        instoreView = findViewById(R.id.txtInstore);
        TextView txtDate1 = findViewById(R.id.txtLokasi);
        TextView txtDate2 = findViewById(R.id.txtAlamat);
        backButton = findViewById(R.id.btnBack);
        photoView = findViewById(R.id.takePhoto);
        employeeInput = findViewById(R.id.pilkar);
        submitButton = findViewById(R.id.kirimMAbsen);

        // The boolean is sent to the server as "Y" or "N" in the WITHME parameter.
        String iSMe = isMe? "Y":"N";
        LoadingDialog dialog = new LoadingDialog(dialogContext);
        dialog.setCancelable(false);
        dialog.message = "Mengambil Data....";
        dialog.show();
        items = new ArrayList<>();
        final HashMap<String, String> params = new HashMap<>();
        params.put("USERNAME", Server.GETUSNA());
        params.put("DIV", session.getDivision());
        params.put("CBG", session.getCbg());
        params.put("IDLEVEL", session.getIdLevel());
        params.put("ID", session.getNik());
        params.put("TIM", session.getTim());
        params.put("AKSI", "GETUSER");
        params.put("WITHME", iSMe);
        params.put("JENIS","USERLEVEL");
        // The request runs asynchronously; the loading dialog shown above is handed to the
        // response handler together with this activity.
        new JsonHelper.CancellableRequestTask(Server.userUrl, params,
                new AbsenManualResponseHandler(this,dialog)
        ).execute();

        backButton.setOnClickListener(new CloseClickListener(this));

        employeeInput.setOnClickListener(new EmployeePickerClickListener(this));

        clockInView.setOnClickListener(new AttendanceInClickListener(this));

        clockOutView.setOnClickListener(new CheckOutClickListener(this));

        photoView.setOnClickListener(new CaptureImageClickListener(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));

        locationTracker.start();

        // The "EEEE" pattern with the Indonesian locale yields the full weekday name in
        // Indonesian, which is uppercased and sent as HARI.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "EEEE",
                new Locale("id")
        );

         dayName = CommonUtils.currentTimestamp(dateFormatter);

        // Only the self case loads attendance here; otherwise userId, employeeName and isShift are
        // not set in onCreate.
        if (isMe){
            userId   = session.getNik();
            employeeName = session.getNama();
            employeeInput.setText(employeeName);
             // isShift must be read before requestAbsen because it is sent as the ISSHIFT
             // parameter; "OFF" is used when the setting is absent.
             isShift = session.settings.getString("ISSHIFT", "OFF");
            requestAbsen(userId,dayName.toUpperCase());
        }

    }

    /**
     * Registered in a field initialiser so the launcher exists before the activity is started, as
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (result) -> {
                ActivityResult activityResult = result;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {

                    try {

                        // photoPath must name the captured image file when this result arrives.
                        File photo = new File(photoPath);

                        int targetW = photoView.getWidth();
                        int targetH = photoView.getHeight();

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = true;

                        int scaleFactor = Math.min(
                                bmOptions.outWidth / targetW, bmOptions.outHeight / targetH
                        );

                        bmOptions.inJustDecodeBounds = false;
                        bmOptions.inSampleSize = scaleFactor;
                        bmOptions.inPurgeable = true;

                        ExifInterface exifInterface = new ExifInterface(photo.getAbsolutePath());
                        // Images without an orientation tag report ORIENTATION_UNDEFINED and are
                        // left unrotated.
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        Bitmap rotatedBitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

                        // Only the three plain rotations are corrected; normal, undefined and
                        // mirrored orientations keep the decoded bitmap as is.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotatedBitmap = ActDaftar.rotateBitmap(rotatedBitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotatedBitmap = ActDaftar.rotateBitmap(rotatedBitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotatedBitmap = ActDaftar.rotateBitmap(rotatedBitmap, 270);
                                break;
                        }

                        // The rotated bitmap is shrunk to one sixth per side: a 3000x4000 bitmap
                        // gives exwidth 500 and exheight 666 (integer division), so scaleX is
                        // 500/3000 ≈ 0.1667 and scaleY is 666/4000 = 0.1665.
                        int sampleSize = 6;

                        int aheight = rotatedBitmap.getHeight();int awidth = rotatedBitmap.getWidth();
                        int exheight = aheight / sampleSize;
                        int exwidth = awidth / sampleSize;

                        Bitmap scaledBitmap = Bitmap.createBitmap(exwidth, exheight, Bitmap.Config.ARGB_8888);
                        final Bitmap ratioBitmap = rotatedBitmap;

                        float scaleX = (float)exwidth / (float)ratioBitmap.getWidth();
                        float scaleY = (float)exheight / (float)ratioBitmap.getHeight();
                        final Matrix scaleMatrix = new Matrix();
                        scaleMatrix.setScale(scaleX, scaleY, 0, 0);

                        // Drawing through the scale matrix fits the whole rotated image into the
                        // smaller target bitmap; FILTER_BITMAP_FLAG smooths the downscale.
                        final Canvas canvas = new Canvas(scaledBitmap);
                        canvas.setMatrix(scaleMatrix);
                        canvas.drawBitmap(ratioBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The scaled image is encoded as JPEG at quality 100 and decoded again, so
                        // photoBitmap is the bitmap that is both displayed and saved.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        //and create new bitmap
                        photoBitmap = BitmapFactory.decodeStream(
                                new ByteArrayInputStream(stream.toByteArray()));
                        stream.flush();
                        stream.close();

                        photoView.setImageBitmap(photoBitmap);
                        photoView.setPadding(0, 0, 0, 0);

                        // The original capture is deleted before the copy is saved; the submit
                        // button appears only when that delete succeeds.
                        if (photo.exists()) {
                            if (photo.delete()){
                                // baseApp.label and baseApp.userKey are parsed as latitude and
                                // longitude, with null read as "0"; a non-numeric value makes
                                // parseDouble throw, which the outer catch turns into a toast.
                                latitude = baseApp.label != null ? baseApp.label : "0";
                                longitude = baseApp.userKey != null ? baseApp.userKey : "0";

                                final double dlatitude = Double.parseDouble(latitude);
                                final double dlongitude = Double.parseDouble(longitude);
                                final Location location = new Location("MY LOCATION");
                                // From here photoPath holds the pictures directory, not a file.
                                // The saved image is photoName + ".jpg" inside it, and the media
                                // scan below receives that saved file.
                                photoPath = dialogContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                photo = CommonUtils.saveBitmap(photoBitmap, photoPath, photoName + ".jpg");
                                location.setLatitude(dlatitude);
                                location.setLongitude(dlongitude);

                                // EXIF data is written onto the saved copy, carrying photoName,
                                // the session user's name and the location built above.
                                CommonUtils.writeExifData(photo,photoName,session.getNama(),location);

                                // The media scanner broadcast makes the saved copy visible to
                                // gallery apps.
                                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                scanIntent.setData(Uri.fromFile(photo));
                                broadcastContext.sendBroadcast(scanIntent);

                                // photoUri is derived from the saved copy, not from the deleted
                                // capture.
                                photoUri = CommonUtils.getFileUri(dialogContext, photo);
                                submitButton.setVisibility(View.VISIBLE);
                            }else{
                                Toast.makeText(dialogContext, "Duplicate File Created!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(dialogContext, "File Not Exist", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        LogHelper.logError(e, "ERROR PADA");
                        Toast.makeText(dialogContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A cancelled or failed capture only logs the returned intent and leaves the
                    // previous photo state untouched.
                    Log.e("HASIL", activityResult.getData() + "");
                }
            });

    @Override
    public final void finish() {
        super.finish();
        // The exit animation has to be set right after super.finish() to replace the default
        // transition.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public final void onUserInteraction() {
        // Reset the timer on user interaction...
        baseApp.idleTimeout = 0L;
    }

    /**
     * The button listener and the cancel listener both dismiss the dialog and finish the activity,
     * so showing this error ends the screen.
     */
    public final void showErrorDialog(String title, String message){
        Bitmap icon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(dialogContext, R.drawable.sad));
        MessageDialog dialog = new MessageDialog(dialogContext);
        dialog.title = "Ops! Gagal...";
        dialog.icon = icon;
        dialog.singleButton = true;
        dialog.neutralText = "Tutup";
        dialog.message = message;

        dialog.setOnCancelListener(dialog_ -> {
            dialog.dismiss();
            finish();
        });

        dialog.listener = action -> {
            action.equals("NETRAL");
            dialog.dismiss();
            finish();
        };
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Posts a REQABSEN request for the given user and weekday, with isShift as sent, and stores
     * the reply's attendance details in this activity's fields.
     */
    public final void requestAbsen(String usname, String hari) {
        final  LoadingDialog dialog = new LoadingDialog(dialogContext);
        dialog.message = "Mohon Tunggu...";
        // The base parameter map comes from HttpParams.prepare with the loading dialog; ID,
        // ISSHIFT and HARI are added on top of it.
        final HashMap<String, String> params = HttpParams.prepare(dialog,false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "REQABSEN");
        params.put("ID", usname);
        params.put("ISSHIFT", isShift);
        params.put("HARI", hari);
        try {
            new JsonHelper.CancellableRequestTask(
                    Server.absenUrl,
                    params,
                    new JsonHelper.CancellableRequestTask.ResultCallback() {
                        @Override
                        public void onResult(String _hasil) {
                            dialog.dismiss();
                            JSONArray arrGetBucket;

                            // A null reply is reported as no internet connection, and the screen
                            // stays open.
                            if (_hasil != null) {
                                try {
                                    arrGetBucket = new JSONArray(_hasil);

                                    // Every element is processed in order; a later successful
                                    // element overwrites fields set by an earlier one, and each
                                    // failed element opens an error dialog that finishes the
                                    // activity.
                                    for (int i = 0; i < arrGetBucket.length(); i++) {
                                        JSONObject explrObject = arrGetBucket.getJSONObject(i);
                                        // A missing success key or any missing field throws
                                        // JSONException, which stops the loop and leaves fields
                                        // set from earlier elements in place.
                                        if (explrObject.getInt("success") == 1) {
                                            explrObject.getString("LAT");
                                            explrObject.getString("LON");

                                            // Maps reply keys onto fields: LKOTA to city, ABSEN to
                                            // attendanceStatus, NAMACABANG to branchName, MASUK
                                            // and KELUAR to the clock times; only the branch name
                                            // is shown on screen.
                                            city = explrObject.getString("LKOTA");
                                            attendanceStatus = explrObject.getString("ABSEN");
                                            branchName = explrObject.getString("NAMACABANG");
                                            clockIn = explrObject.getString("MASUK");
                                            clockOut = explrObject.getString("KELUAR");
                                            shift = explrObject.getString("SHIFT");
                                            timeZone = explrObject.getString("TIMEZONE");

                                            instoreView.setText(branchName);

                                        } else {
                                            showErrorDialog("Ops! Gagal...", explrObject.getString("message"));
                                        }


                                        }
                                } catch (JSONException jEX) {
                                    // The raw reply is logged with the stack trace so the JSON
                                    // that failed to parse can be inspected.
                                    ErrorLogger.log(jEX, StackTraceFormatter.format(jEX), "  ", _hasil, "HASIL 2");
                                    CommonUtils.showCustomShortToast(dialogContext, jEX.getMessage());
                                }

                            } else {
                                CommonUtils.showCustomShortToast(dialogContext, "Tidak Ada Koneksi Internet.");
                            }


                        }
                    }
            ).execute();
        } catch (Exception ex) {
            CommonUtils.showCustomShortToast(dialogContext, "Request Time Out! Check your internet");
            finish();

        }
    }
}
