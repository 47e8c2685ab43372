/*
 * Shows one salary slip and lets the user save or share it as an image. onCreate binds the views,
 * picks a logo and slogan from the session's division, hides both detail sections, and, when a
 * KODE extra is present, sends a GETDTSLIP request whose reply goes to SlipDetailCallback together
 * with a loading dialog. The download and share buttons both call saveOrShareSlip, which draws
 * slipCard into a bitmap, saves it with EXIF data holding the stored coordinates, and then either
 * passes it to a share helper or copies it into a DCIM subfolder and calls showSlipNotification.
 * notificationManager is looked up on first use and kept for later notifications.
 */
package com.evrolor.octa.myborneo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Outlines;
import androidx.cardview.widget.CardView;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.ui.SlipDetailCallback;
import app.util.MapUtil;
import androidx.core.app.NotificationCompat;
import androidx.appcompat.app.AppCompatActivity;

public class ActDetailSlip extends AppCompatActivity {

    /**
     * All of these are bound in onCreate by findViewById, so they are null until setContentView
     * and the lookups have run; deductionToggle and allowanceToggle double as the clickable labels
     * that expand the two detail sections.
     */
    public TextView basicSalaryText, salaryUpText, salaryDownText, incentiveText, mealAllowanceText, transportText,
            fuelMoneyText, motorRentText, referenceText, slipDateText, fullNameText, divisionText,
            slipPositionText, positionText, driverText, operationalText, bpjsText, outOfTownText, tonnageText,
            attendanceAllowanceText, diligenceText, overtimeText, absenceText, lateText, tibText, jmkText, jhtText,
            healthText, cashAdvanceText, deductionsText, paidText, totalDeductionsText, subtotalText, totalText,
            creditText, responsibleDateText, deductionToggle, allowanceToggle, totalDeductionTitle, totalAllowanceTitle,
            noteText, sloganText;
    public ImageView downloadButton, logoView, shareButton, backButton;
    public CardView slipCard;
    public LinearLayout deductionLayout, allowanceLayout;
    /**
     * slipActivity and slipContext both refer to this same activity; the static saveOrShareSlip
     * reads them from the instance it is given rather than using an implicit this.
     */
    public ActDetailSlip slipActivity;
    /**
     * Supplies the division that selects the logo and slogan, and the name written into the saved
     * image's EXIF data.
     */
    public SessionPrefs brandHelper;
    /**
     * The application object cast to MyBase; its label and userKey are parsed as latitude and
     * longitude, and its idleTimeout is reset on every user interaction.
     */
    public MyBase myEvrolorApp;
    public ActDetailSlip slipContext;
    /**
     * Read from the KODE and ID intent extras and sent with the detail request; slipId also starts
     * the saved file's name.
     */
    public String slipCode, slipId;

    /**
     * Fetched from the system only when showSlipNotification first finds it null, then reused on
     * later calls.
     */
    public NotificationManager notificationManager;

    @Override
    public void onUserInteraction() {
        // Android calls this for every key, touch or trackball event dispatched to the activity,
        // so any activity on this screen clears the shared counter.
        myEvrolorApp.idleTimeout = 0L;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.act_detailslip);

        slipActivity = this;
        slipContext = this;
        CommonUtils.applyWhiteStatusBar(this);
        // The cast throws ClassCastException unless the application class is MyBase or a subclass
        // of it.
        myEvrolorApp = (MyBase) (slipContext).getApplicationContext();
        brandHelper = new SessionPrefs(slipActivity);
        // Opening animation; the matching closing animation is played in the finish override.
        this.overridePendingTransition(R.anim.up_from_bottom,
                R.anim.fade_out);

        basicSalaryText = findViewById(R.id.gajipokok);
        salaryUpText = findViewById(R.id.salaryup);
        salaryDownText = findViewById(R.id.salarydown);
        incentiveText = findViewById(R.id.insentif);
        mealAllowanceText = findViewById(R.id.uangmakan);
        transportText = findViewById(R.id.transport);
        fuelMoneyText = findViewById(R.id.uangbensin);
        motorRentText = findViewById(R.id.sewamotor);
        referenceText = findViewById(R.id.refslip);
        slipDateText = findViewById(R.id.tgslip);

        fullNameText = findViewById(R.id.namalengkap);
        divisionText = findViewById(R.id.divis);
        slipPositionText = findViewById(R.id.jabatanslip);
        positionText = findViewById(R.id.jabatan);
        driverText = findViewById(R.id.sopir);
        operationalText = findViewById(R.id.operasional);
        bpjsText = findViewById(R.id.bpjs);
        outOfTownText = findViewById(R.id.luarkota);
        tonnageText = findViewById(R.id.tonase);
        attendanceAllowanceText = findViewById(R.id.uanghadir);
        diligenceText = findViewById(R.id.uangrajin);
        overtimeText = findViewById(R.id.uanglembur);
        absenceText = findViewById(R.id.absen);
        lateText = findViewById(R.id.terlambat);
        tibText = findViewById(R.id.tib);
        jmkText = findViewById(R.id.jmk);
        jhtText = findViewById(R.id.jht);
        healthText = findViewById(R.id.kesehatan);
        cashAdvanceText = findViewById(R.id.kasbon);
        deductionsText = findViewById(R.id.pottetap);
        paidText = findViewById(R.id.dibayar);
        totalDeductionsText = findViewById(R.id.totalpot);
        subtotalText = findViewById(R.id.subtotal);
        totalText = findViewById(R.id.total);
        creditText = findViewById(R.id.credit);
        responsibleDateText = findViewById(R.id.tgjawab);

        downloadButton = findViewById(R.id.downit);
        shareButton = findViewById(R.id.shareit);
        backButton = findViewById(R.id.btnBack);
        logoView = findViewById(R.id.imageView1);
        deductionToggle = findViewById(R.id.txtShowPot);
        allowanceToggle = findViewById(R.id.txtShowTjg);
        totalDeductionTitle = findViewById(R.id.txtTTLPot);
        totalAllowanceTitle = findViewById(R.id.txtTTLTjg);
        noteText = findViewById(R.id.catatan);

        slipCard = findViewById(R.id.card_view);

        deductionLayout = findViewById(R.id.lyPotongan);
        allowanceLayout = findViewById(R.id.lyTunjangan);
        sloganText = findViewById(R.id.txtSlogan);
        // Both sections start hidden and the toggle labels start on the "show" wording; the toggle
        // handlers decide what to do from the current visibility, so these starting values must
        // agree with the labels.
        allowanceLayout.setVisibility(View.GONE);
        deductionLayout.setVisibility(View.GONE);
        allowanceToggle.setText("Tampilkan Detail Tunjangan");
        deductionToggle.setText("Tampilkan Detail Potongan");

        Intent slipIntent = getIntent();
        slipCode = slipIntent.getStringExtra("KODE");
        slipId = slipIntent.getStringExtra("ID");

        // A division matching none of the six codes leaves the logo and slogan as the layout
        // defines them; BCM and BMK hide the slogan instead of setting text.
        if (brandHelper.getDivision().toString().equals("BMR")) {
            sloganText.setText("Belanja Hemat, Pelayanan Bersahabat");
            logoView.setImageResource(R.drawable.bmrmini);
        } else if (brandHelper.getDivision().equals("MRI")) {
            sloganText.setText("Puas Belanjanya, Pas Harganya");
            logoView.setImageResource(R.drawable.mrimini);
        } else if (brandHelper.getDivision().equals("BCM")) {
            sloganText.setVisibility(View.GONE);
            logoView.setImageResource(R.drawable.bcmmini);
        } else if (brandHelper.getDivision().equals("BHI")) {
            sloganText.setText("Selalu Ada Untuk Mitra Setia");
            logoView.setImageResource(R.drawable.bhimini);
        } else if (brandHelper.getDivision().equals("BMK")) {
            sloganText.setVisibility(View.GONE);
            logoView.setImageResource(R.drawable.bmkbmini);
        } else if (brandHelper.getDivision().equals("HOF")) {
            sloganText.setText("Kepuasan Dan Kepercayaan Anda Adalah Prioritas Kami");
            logoView.setImageResource(R.drawable.homini);
        }


        // Without a KODE extra no request is sent; a missing ID is still put into the map as a
        // null value.
        if (slipCode != null) {
            String str_id = slipId;
            String str_kode = slipCode;

            final LoadingDialog loadingDialog = new LoadingDialog(slipActivity);
            loadingDialog.setCancelable(false);
            loadingDialog.message = "Mengambil Data....";

            HashMap<String, String> slipMap = Outlines.showForRequest(loadingDialog);
            MapUtil.putParams(slipMap, "USERNAME", "AKSI", "GETDTSLIP");
            slipMap.put("ID", str_id);
            slipMap.put("KODE", str_kode);

            String GetPeriodSlip_URL = Server.slipUrl;
            // The loading dialog goes to the callback together with this activity; onCreate never
            // dismisses it itself.
            JsonHelper.CancellableRequestTask slipTask = new JsonHelper.CancellableRequestTask(GetPeriodSlip_URL, slipMap, new SlipDetailCallback(this, loadingDialog));
            slipTask.execute();
        }

        // The mask argument is FLAG_SECURE, so only the window flag bits covered by that mask are
        // changed by this call.
        getWindow().setFlags(8192, WindowManager.LayoutParams.FLAG_SECURE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the finish override below, so the closing animation also plays
                // here.
                finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download and share share one code path; the boolean only chooses the branch
                // taken after the image is saved.
                saveOrShareSlip(ActDetailSlip.this, false);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrShareSlip(ActDetailSlip.this, true);
            }
        });

        deductionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the section and swaps the label between its "show" and "hide"
                // wording, keyed on the section's current visibility.
                if (deductionLayout.getVisibility()==View.VISIBLE){
                    deductionLayout.setVisibility(View.GONE);
                    deductionToggle.setText("Tampilkan Detail Potongan");
                }else{
                    deductionLayout.setVisibility(View.VISIBLE);
                    deductionToggle.setText("Sembunyikan Detail Potongan");
                }

            }
        });

        allowanceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allowanceLayout.getVisibility()==View.VISIBLE){
                    allowanceLayout.setVisibility(View.GONE);
                    allowanceToggle.setText("Tampilkan Detail Tunjangan");
                }else{
                    allowanceLayout.setVisibility(View.VISIBLE);
                    allowanceToggle.setText("Sembunyikan Detail Tunjangan");
                }

            }
        });
    }

    // Renders the slip card to an image; shares it, or copies it to DCIM and notifies
    public static void saveOrShareSlip(ActDetailSlip slip, boolean isShare) {
        // The dialog is shown before any work and dismissed on both the success path and the catch
        // path, so it never stays open after this method returns.
        final LoadingDialog loadingDialog2 = new LoadingDialog(slip.slipActivity);
        loadingDialog2.setCancelable(false);
        loadingDialog2.message = "Mohon Tunggu...";
        loadingDialog2.show();
        try {
            // Get the bitmap of the CardView
            Bitmap cardBitmap = Bitmap.createBitmap(slip.slipCard.getWidth(), slip.slipCard.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cardBitmap);
            Drawable bgDrawable = slip.slipCard.getBackground();
            // The background, or a plain white fill, is painted first so the card's own drawing
            // sits on an opaque base.
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            slip.slipCard.draw(canvas);

            // Stay at 0,0 when no location is stored, so the EXIF data and share text then carry
            // those coordinates.
            double latitude = 0, longitude = 0;

            // A missing value only shows a toast and saving carries on; a value that is present
            // but not numeric makes parseDouble throw, which fails the whole save through the
            // catch below.
            if (slip.myEvrolorApp.label != null && slip.myEvrolorApp.userKey != null) {
                latitude = Double.parseDouble(slip.myEvrolorApp.label);
                longitude = Double.parseDouble(slip.myEvrolorApp.userKey);
            } else {
                Toast.makeText(slip.slipActivity, "Lokasi Tidak Valid! Periksa GPS Anda...", Toast.LENGTH_SHORT).show();
            }

            // Plain string concatenation, e.g. slipId "12" and 5000 milliseconds give "125000" and
            // the file name "MYBORNEO_125000.jpg"; a null slipId puts the text "null" at the
            // front.
            String TIMESTAMP = slip.slipId + System.currentTimeMillis();

            String path = CommonUtils.getPictureDirectory(slip.slipContext).toString();

            String namafile = "MYBORNEO_" + TIMESTAMP + ".jpg";
            // The file name is built the same way as namafile, so the saved picture and its DCIM
            // copy have identical names.
            final File pictureFile = CommonUtils.saveBitmap(cardBitmap, path, "MYBORNEO_" + TIMESTAMP + ".jpg");

            Location locs = new Location("MY LOCATION");
            locs.setLatitude(latitude);
            locs.setLongitude(longitude);
            CommonUtils.writeExifData(pictureFile, TIMESTAMP, slip.brandHelper.getNama(), locs);

            if (isShare) {
                // The share text embeds a map link built from locs, so it shows 0,0 when no
                // location was stored.
                CommonUtils.shareImage(pictureFile, slip.slipActivity, slip.slipContext, "This image was taken from My Evrolor! https://maps.google.com/?q=" + locs.getLatitude() + "," + locs.getLongitude());
            } else {
                File output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyEvrolor");
                // Only the single MyEvrolor folder is created here; DCIM itself is expected to
                // exist.
                if (!output.exists())
                    output.mkdir();
                // File resolves the child path under output even with its leading slash, giving
                // DCIM's subfolder plus the file name.
                File outputFile = new File(output, "/" + namafile);
                CommonUtils.copyFileOrDirectory(pictureFile, outputFile);

                // The intent carries only ACTION_VIEW and an image MIME type; NEW_TASK is set
                // because it is started from a notification rather than from an activity.
                Intent notificationIntent = new Intent();
                notificationIntent.setAction(Intent.ACTION_VIEW);
                notificationIntent.setType("image/*");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The same card bitmap is reused as the notification's large icon.
                slip.showSlipNotification(notificationIntent, cardBitmap, slip.slipActivity);
            }
            loadingDialog2.dismiss();

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("ERROR SLIP", String.valueOf(e.getMessage()));
            Toast.makeText(slip.slipActivity, "Gagal Download!!!" + e.getMessage(), Toast.LENGTH_LONG).show();
            loadingDialog2.dismiss();
        }
    }

    /**
     * Posts a heads-up style notification saying the download succeeded, shows the given bitmap as
     * its large icon, and plays a bundled sound; the intent becomes the notification's tap action.
     */
    @SuppressWarnings("deprecation")
    public void showSlipNotification(Intent intent, Bitmap bitmap, ActDetailSlip activity) {

        String action = CommonUtils.htmlToText(getApplicationContext(), "Download Berhasil");
        String content = CommonUtils.htmlToText(getApplicationContext(), "Hapus File Setelah Selesai Di Gunakan!");

        // The replacements target a literal backslash followed by n or r, not real line breaks;
        // the two-character \r\n form is replaced first so that its \n part is not converted on
        // its own, which would leave a stray \r.
        content = content.replace("\\r\\n", "" + System.getProperty("line.separator"));
        content = content.replace("\\n", "" + System.getProperty("line.separator"));


        action = action.replace("\\r\\n", "" + System.getProperty("line.separator"));
        action = action.replace("\\n", "" + System.getProperty("line.separator"));


        String CHANNEL_ID = "notifikasi";

        // The manager is looked up once and cached in the field, so repeated downloads reuse it.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID);

        PendingIntent pendingIntent;
        String id = CHANNEL_ID;
        String title = action;
        String detail = content;
        String bodyText = "";

        // Long text is cut for the expanded view: a 150-character body becomes its first 100
        // characters plus " Read more...", while anything of 100 characters or fewer is used
        // whole.
        if (content.length() > 100) {
            String str = content.substring(0, 100);
            bodyText = str + " Read more...";
        } else {
            bodyText = content;
        }

        // The summary line shows today's date in day, short month name, year form, formatted with
        // the default locale.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("dd MMM yyyy");
        String footerDate = CommonUtils.currentTimestamp(timestampFormat);

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_logo);
        // A null bitmap falls back to the app logo as the large icon; both branches otherwise set
        // the same big-text style.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(bodyText);
            bigTextStyle.setSummaryText(footerDate);
            builder.setStyle(bigTextStyle);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_logo));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(bodyText);
            bigTextStyle.setSummaryText(footerDate);
            builder.setStyle(bigTextStyle);
        }

        // Android 12 and later require every PendingIntent to declare whether it is mutable, so
        // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT, and request code 0
        // means each call updates the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentTitle(title);
        builder.setContentText(detail);
        builder.setShowWhen(true);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(detail);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setPriority(1);
        builder.setSmallIcon(R.drawable.myborneoic);
        builder.setColor(this.getResources().getColor(R.color.colorPrimary));

        // Channels exist only from Android O; creating a channel whose id already exists leaves
        // its importance, light and vibration settings as first created, and only its name and
        // description can change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notifyChnnl = new NotificationChannel(id, "MyEvrolor", NotificationManager.IMPORTANCE_HIGH);

            notifyChnnl.setDescription("Notifications from MyEvrolor");
            notifyChnnl.enableLights(true);
            notifyChnnl.setLightColor(Color.BLUE);
            notifyChnnl.enableVibration(true);
            notifyChnnl.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(notifyChnnl);
            builder.setChannelId(id);
        }

        try {
            // The sound is played directly as a ringtone from a raw resource instead of through
            // the channel; any failure here is only printed, and the notification is still posted.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/raw/bhgsound");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The id comes from a millisecond-based tag, so each download normally posts a new
        // notification rather than replacing the previous one.
        String tag = "ID" + System.currentTimeMillis();
        notificationManager.notify(tag.hashCode(), builder.build());
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation has to be set after super.finish for it to apply to this exit.
        this.overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }
}
