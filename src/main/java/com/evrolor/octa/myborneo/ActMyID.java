/*
 * Shows the signed-in user's member card: onCreate fills the front text fields from SessionPrefs,
 * loads the user photo through ImageLoader, draws a CODE_128 barcode of the session's getNik value
 * into barcodeImage, and locks the window against capture. flipCard and flipCardLeft swap the
 * front and back views with animator pairs and track the visible face in isBackSide.
 * onRequestPermissionsResult reads that flag to open a QR or barcode dialog through
 * showBarcodeDialog. onUserInteraction resets the shared idle counter on MyBase, and finish plays
 * the reverse of the opening transition.
 */
package com.evrolor.octa.myborneo;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import androidx.appcompat.app.AppCompatActivity;
import app.dialog.CommonUtils;
import app.dialog.GestureTouchListener;
import app.dialog.ImageViewPopup;
import app.dialog.MessageDialog;
import app.dialog.QrCodeDialog;
import app.dialog.SessionPrefs;
import app.image.ImageLoader;
import com.google.zxing.common.BitMatrix;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.MultiFormatWriter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.BrightnessRestoreListener3;
import app.ui.DialogDismissObserver;

import java.util.Calendar;
import java.util.HashMap;

public class ActMyID extends AppCompatActivity {

    public TextView nameText, positionText, companyText, areaText;
    public ImageView closeButton, photoView, barcodeImage;
    public View cardBack, cardFront;
    public AnimatorSet flipOutAnim, flipInAnim,
            flipOutLeftAnim, flipInLeftAnim;
    /**
     * Tracks which face is showing; it starts false, so the first flip turns cardFront away. Both
     * flip methods toggle it, and onRequestPermissionsResult reads it to choose between the QR and
     * barcode dialogs.
     */
    public boolean isBackSide = false;
    public RelativeLayout cardMember;
    public MyBase myBase;
    public SessionPrefs cardSession;
    /**
     * Both fields point to this same instance once onCreate runs, and the code uses them
     * interchangeably.
     */
    public ActMyID activityContext, activity;
    /**
     * Set once in onCreate from the session's getNik; both dialog types show this same value.
     */
    public String barcodeValue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycard);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        activityContext = this;
        activity = this;
        cardSession = new SessionPrefs(this);
        myBase = (MyBase) getApplicationContext();

        cardBack = findViewById(R.id.card_back);
        cardFront = findViewById(R.id.card_front);

        barcodeImage = (ImageView) findViewById(R.id.barcodenya);

        cardMember = (RelativeLayout) findViewById(R.id.cardmember);
        closeButton = (ImageView) findViewById(R.id.closeCard);

        nameText = (TextView) findViewById(R.id.txtNama);
        positionText = (TextView) findViewById(R.id.txtJabatan);
        companyText = (TextView) findViewById(R.id.txtPT);
        areaText = (TextView) findViewById(R.id.txtArea);
        photoView = (ImageView) findViewById(R.id.fotoUser);
        flipOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flipout);
        flipInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flipin);

        flipOutLeftAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flipoutleft);
        flipInLeftAnim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flipinleft);

        // Camera distance scales with screen density, so density 3 gives 24000; a large distance
        // keeps the rotation during a flip from stretching the card toward the viewer.
        float scale = getResources().getDisplayMetrics().density * 8000;
        cardFront.setCameraDistance(scale);
        cardBack.setCameraDistance(scale);

        // Lets the window extend under the system bars, which the transparent status bar applied
        // next relies on.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        CommonUtils.applyLightTransparentStatusBar(activityContext);
        // FLAG_SECURE keeps the card out of screenshots, screen recordings and the recent-apps
        // thumbnail.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        nameText.setText(cardSession.getNama());
        // Missing keys fall back to an empty string for JABATAN and to "-" for NAMAPT.
        positionText.setText(cardSession.settings.getString("JABATAN", ""));
        companyText.setText(cardSession.settings.getString("NAMAPT", "-"));
        areaText.setText(cardSession.getNamaCabang());

        String url = Server.getFileManUrl() + "user/" + cardSession.getFoto();
        // Built from the current time in milliseconds, so each opening of the screen passes a
        // different key to ImageLoader.prepare.
        String uniqueKey = String.valueOf(Calendar.getInstance().getTimeInMillis());

        ImageLoader.prepare(uniqueKey, ImageLoader.with(activity)
                        .asBitmap()
                        .load(url),
                R.drawable.user,
                R.drawable.user)
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Runs ImageCropTask on the loaded bitmap 100 ms later, on this thread's
                        // looper. Returning false lets Glide still deliver the bitmap into
                        // photoView as usual.
                        new Handler().postDelayed(new ImageCropTask(ActMyID.this, bitmap), 100);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's normal path for the
                        // target.
                        return false;
                    }

                }).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);

        // Tapping the photo opens ImageViewPopup with the same url that fed photoView; no
        // reference to the popup is kept.
        photoView.setOnClickListener(v -> {
            ImageViewPopup imageViewPopup = new
                    ImageViewPopup(activity, activityContext, v, url, null);
        });

        // owner.activityContext is already set at this point, and the listener's super constructor
        // needs it.
        cardMember.setOnTouchListener(new CardTouchListener(this));

        int brightness = 0;
        try {

            // If reading the system setting fails, the exception is logged and brightness stays 0.
            brightness = Settings.System.getInt(activityContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            brightness = Math.round(brightness);
        } catch (Exception e) {
            Log.e("Brightness", "Cannot Access Brightness");
            e.printStackTrace();
        }

        barcodeValue = cardSession.getNik();

        try {
            HashMap<EncodeHintType, Object> hintMap = new HashMap<EncodeHintType, Object>();
            // A margin of 1 keeps the blank area beside the bars small compared with the writer's
            // default.
            hintMap.put(EncodeHintType.MARGIN, 1);

            // The 120 dp by 25 dp size is converted to pixels before it goes to the writer.
            float pixelsInch = CommonUtils.dpToPx(activity, 120);
            float pixelsIncHeight = CommonUtils.dpToPx(activity, 25);

            int barcodeWidth = Math.round(pixelsInch);
            int barcodeHeight = Math.round(pixelsIncHeight);

            // The bitmap below takes its size from the returned matrix, not from these two.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(
                    barcodeValue,
                    BarcodeFormat.CODE_128,
                    barcodeWidth,
                    barcodeHeight, hintMap);

            // Render the barcode matrix as black and white pixels
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Pixels are stored row by row: for a matrix 300 wide, module (5, 2) lands at index 2
            // * 300 + 5 = 605.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width matches that row-major layout, so each row of the matrix
            // maps to one row of the bitmap.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            barcodeImage.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // An encode failure only shows the writer's message as a toast, and barcodeImage keeps
            // whatever it showed before.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        closeButton.setOnClickListener(view -> finish());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 200 is handled. An empty grantResults, as when the request is
        // interrupted, does nothing.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    // Only the first result is checked, so the request is expected to ask for one
                    // permission.
                    boolean PContacts = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;

                        if (PContacts) {
                        String value, type, title;

                        // Both branches show barcodeValue; only the dialog type and title change
                        // with the visible face. For example, on the back side the type is "QR".
                        if (isBackSide) {
                            value = barcodeValue;
                            title = "QR CODE Kartu Anda";
                            type = "QR";
                        } else {
                            value = barcodeValue;
                            title = "BARCODE Kartu Anda";
                            type = "BAR";
                        }

                        showBarcodeDialog(value, type, title);

                        } else {
                        // Android returns true here when the user denied the permission without
                        // choosing not to be asked again. Otherwise nothing is shown and the
                        // screen stays open.
                        if (shouldShowRequestPermissionRationale(permissions[0])) {

                            final Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.passlogo);
                            MessageDialog messageDialog = new MessageDialog(activity);
                            messageDialog.title = "Izin Aplikasi...";
                            messageDialog.positiveText = "Izinkan";
                            messageDialog.icon = icon;
                            messageDialog.negativeText = "Tutup";
                            messageDialog.singleButton = false;
                            messageDialog.setCancelable(false);
                            messageDialog.message = "Aplikasi kami memerlukan izin untuk dapat beroperasi di perangkat Anda. Pilih untuk melanjutkan...";

                            // The negative choice closes both the dialog and the activity. The
                            // positive choice opens the system write-settings page for this
                            // package with request code 111.
                            messageDialog.listener = button -> {

                                if (button == "NEGATIF") {
                                    messageDialog.dismiss();
                                    finish();
                                } else if (button == "POSITIF") {
                                    messageDialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, 111);
                                }
                            };

                            messageDialog.show();

                        }
                    }
                }
                break;
        }
    }


    /**
     * The type string is handed to QrCodeDialog's constructor, so "QR" or "BAR" decides how
     * content is rendered. Because the dialog is cancellable, a back press or outside tap triggers
     * BrightnessRestoreListener3.
     */
    public final void showBarcodeDialog(String content, String type, String title) {
        QrCodeDialog qrCodeDialog = new QrCodeDialog(activityContext, activity, type);
        qrCodeDialog.title = title;
        qrCodeDialog.content = content;
        qrCodeDialog.setCancelable(true);
        qrCodeDialog.setOnCancelListener(new BrightnessRestoreListener3(qrCodeDialog));
        qrCodeDialog.callback = new DialogDismissObserver(qrCodeDialog);
        qrCodeDialog.show();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onUserInteraction() {
        // Any touch or key press resets the idle counter held on the shared application object;
        // ActOKR resets the same field.
        myBase.idleTimeout = 0L;
    }

    @Override
    public final void finish() {
        // Calling overridePendingTransition right after super.finish applies the reverse slide to
        // the close. The close button and the negative dialog choice both come through here.
        super.finish();
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * The same two animators are retargeted on each call. The out-animation goes on the visible
     * face and the in-animation on the hidden one, and the flag flips as soon as they start rather
     * than when they end.
     */
    public void flipCard(View view) {
        if (!isBackSide) {
            flipOutAnim.setTarget(cardFront);
            flipInAnim.setTarget(cardBack);
            flipOutAnim.start();
            flipInAnim.start();
            isBackSide = true;
        } else {

            flipOutAnim.setTarget(cardBack);
            flipInAnim.setTarget(cardFront);
            flipOutAnim.start();
            flipInAnim.start();
            isBackSide = false;
        }
    }

    /**
     * Mirrors flipCard using the left-hand animators. Because both methods share isBackSide, calls
     * to the two can be mixed and each still picks the correct face.
     */
    public void flipCardLeft(View view) {

        if (!isBackSide) {
            flipOutLeftAnim.setTarget(cardFront);
            flipInLeftAnim.setTarget(cardBack);
            flipOutLeftAnim.start();
            flipInLeftAnim.start();
            isBackSide = true;
        } else {
            flipOutLeftAnim.setTarget(cardBack);
            flipInLeftAnim.setTarget(cardFront);
            flipOutLeftAnim.start();
            flipInLeftAnim.start();
            isBackSide = false;
        }
    }

    /**
     * Holds the activity for the gesture handling in GestureTouchListener. It must be built after
     * owner.activityContext is set, because the super constructor receives that value.
     */
    public static final class CardTouchListener extends GestureTouchListener {
        public final ActMyID owner;

        public CardTouchListener(ActMyID owner) {
            super(owner.activityContext);
            this.owner = owner;
        }
    }
}
