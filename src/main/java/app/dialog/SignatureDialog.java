/*
 * Dialog for drawing, saving, viewing and deleting the user's signature image. In new mode it
 * shows a blank SignatureView inside llCanvas and names the file from the session's getNik value
 * plus the current time. In edit mode it first loads the stored image from the file server into
 * imgSaved and offers delete, cancel and edit; edit switches to the drawing canvas. Saving renders
 * llCanvas to a bitmap, asks for confirmation, then posts the PNG as Base64 with the file name to
 * the user URL. Save and delete replies go to ToggleResponseHandler and StatusResponseHandler,
 * while cancel and reset are reported through callback.
 */
package app.dialog;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.signature.ObjectKey;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;

public final class SignatureDialog extends Dialog {

    public Button                  btnReset;
    public Button                  btnCancel2;
    public Button                  btnEdit;
    public Button                  btnHapus;
    public LinearLayout            lyBtnEdit;
    public LinearLayout            lyBtnNew;
    public LinearLayout            llCanvas;
    public ImageView               imgSaved;
    /**
     * The latest captured signature, set by SaveButton and compressed again when the save is
     * confirmed. It is null if rendering threw.
     */
    public Bitmap                  signatureBitmap;
    /**
     * This field, signatureBytes and signatureBase64 hold the PNG bytes and their Base64 text from
     * the last confirmed save.
     */
    public ByteArrayOutputStream   signatureStream;
    public byte[]                  signatureBytes;
    public String                  signatureBase64;
    /**
     * Must be set for cancel and reset to work: both buttons do nothing at all while it is null.
     */
    public Callback                callback;
    public final Context           context;
    public final Activity          activity;
    public final SessionPrefs      session;
    /**
     * Fixed at construction. True starts with the stored image and the edit buttons; false starts
     * on an empty canvas.
     */
    public boolean                 editMode;
    /**
     * Server-side name of the signature file. In new mode, onCreate replaces the passed value with
     * a generated name.
     */
    public String                  fileName;

    public       SignatureView signatureView;

    public       Button               btnSave;

    public       Button               btnCancel;

    /**
     * Click handler for btnSave that captures the drawing and opens a confirmation. The upload
     * itself waits for SaveConfirmListener.
     */
    public final class SaveButton implements View.OnClickListener {
        public final SignatureDialog owner;

        public SaveButton(SignatureDialog signatureDialog) {
            this.owner = signatureDialog;
        }

        @Override
        public final void onClick(View view) {
            Bitmap bitmap;
            SignatureDialog signatureDialog = this.owner;
            SignatureView signatureView = signatureDialog.signatureView;
            LinearLayout linearLayout = signatureDialog.llCanvas;
            // The target bitmap is created once, on the first save, at llCanvas's current size,
            // and later saves reuse it.
            if (signatureView.bitmap == null) {
                SignatureDialog canvasOwner = this.owner;
                signatureView.bitmap = Bitmap.createBitmap(canvasOwner.llCanvas.getWidth(), this.owner.llCanvas.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // Render the drawing area into the bitmap and round-trip it through PNG
            Canvas canvas = new Canvas(signatureView.bitmap);
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Drawing the whole layout also draws its SignatureView child, so the bitmap
                // receives the strokes as they appear on screen.
                linearLayout.draw(canvas);
                signatureView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                // Decoding the PNG back gives a separate bitmap, so signatureBitmap is not the
                // view's drawing target.
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                Log.v("log_tag", e.toString());
                bitmap = null;
            }
            // The preview shows the captured bitmap stretched to fill the view with no padding.
            this.owner.signatureBitmap = bitmap;
            this.owner.imgSaved.setImageBitmap(this.owner.signatureBitmap);
            this.owner.imgSaved.setScaleType(ImageView.ScaleType.FIT_XY);
            this.owner.imgSaved.setPadding(0, 0, 0, 0);
            // The confirmation uses the signature as its icon and cannot be cancelled, so the user
            // must press one of its two buttons.
            MessageDialog messageDialog = new MessageDialog(this.owner.context);
            messageDialog.icon = this.owner.signatureBitmap;
            messageDialog.setCancelable(false);
            messageDialog.title = "Konfirmasi";
            messageDialog.singleButton = false;
            messageDialog.message = "Tanda Tangan Akan Disimpan! Apakah Anda Yakin?";
            messageDialog.positiveText = "Yakin";
            messageDialog.negativeText = "Batal";
            messageDialog.listener = new SaveConfirmListener(this, messageDialog);
            messageDialog.show();
        }

        public final class SaveConfirmListener implements MessageDialog.ButtonListener {
            public final SaveButton   saveClick;
            public final MessageDialog confirm;

            @Override
            public final void onButton(String button) {
                // Only the button string "POSITIF" uploads. Any other reply just closes the
                // confirmation below.
                if (button.equals("POSITIF")) {
                    SignatureDialog signatureDialog = this.saveClick.owner;
                    signatureDialog.signatureStream = new ByteArrayOutputStream();
                    signatureDialog.signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, signatureDialog.signatureStream);
                    signatureDialog.signatureBytes = signatureDialog.signatureStream.toByteArray();
                    // Flag 0 is Base64.DEFAULT, which breaks the output into lines. The same
                    // string goes into the request and into signatureBase64.
                    String encoded = Base64.encodeToString(signatureDialog.signatureBytes, 0);
                    signatureDialog.signatureBase64 = encoded;
                    String fileName = signatureDialog.fileName;
                    // This non-cancellable loading dialog is handed with this dialog to
                    // ToggleResponseHandler, which receives the request's reply.
                    LoadingDialog progressDialog2 = new LoadingDialog(signatureDialog.context);
                    progressDialog2.message = "Mohon Tunggu....";
                    progressDialog2.setCancelable(false);
                    progressDialog2.show();
                    HashMap<String, String> hashMap = new HashMap<>();
                    // AKSI selects the server operation, ID carries the session's getNik value,
                    // TTD the image text and SIGNAT the file name.
                    hashMap.put("AKSI", "SIGNAT");
                    hashMap.put("USERNAME", Server.GETUSNA());
                    hashMap.put("ID", signatureDialog.session.getNik());
                    hashMap.put("TTD", encoded);
                    hashMap.put("SIGNAT", fileName);
                    JsonHelper.RequestTask requestTask = new JsonHelper.RequestTask(Server.getUserUrl, hashMap);
                    requestTask.listener = new ToggleResponseHandler(signatureDialog, progressDialog2);
                    requestTask.execute(new Void[0]);
                }
                // The confirmation is dismissed on both paths, after any request has been started.
                this.confirm.dismiss();
            }

            public SaveConfirmListener(SaveButton saveButton, MessageDialog messageDialog) {
                this.saveClick = saveButton;
                this.confirm = messageDialog;
            }
        }
    }

    /**
     * activity supplies the screen metrics in onCreate. The two field defaults set first are
     * overwritten right away by the arguments.
     */
    public SignatureDialog(Context context, androidx.fragment.app.FragmentActivity activity, boolean editMode, String fileName) {
        super(context, R.style.WideDialog);
        this.editMode = false;
        this.fileName = "";
        this.context = context;
        this.activity = activity;
        this.session = new SessionPrefs(context);
        this.editMode = editMode;
        this.fileName = fileName;
        MyBase application = (MyBase) activity.getApplicationContext();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.bottom_signature);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Color 0 is fully transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 80 is Gravity.BOTTOM, which anchors the dialog to the bottom of the screen.
        attributes.gravity = 80;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels, later used for both sides of the drawing area.
        int width = displayMetrics.widthPixels;
        window.setAttributes(attributes);
        this.btnCancel = (Button) findViewById(R.id.btnCancel);
        this.btnSave = (Button) findViewById(R.id.btnSave);
        this.btnReset = (Button) findViewById(R.id.btnReset);
        this.llCanvas = (LinearLayout) findViewById(R.id.llCanvas);
        this.btnCancel2 = (Button) findViewById(R.id.btnCancel2);
        this.btnEdit = (Button) findViewById(R.id.btnEdit);
        this.btnHapus = (Button) findViewById(R.id.btnHapus);
        this.imgSaved = (ImageView) findViewById(R.id.imgSaved);
        this.lyBtnNew = (LinearLayout) findViewById(R.id.lyBtnNew);
        this.lyBtnEdit = (LinearLayout) findViewById(R.id.lyBtnEdit);
        final Context context = this.context;
        if (this.editMode) {
            this.lyBtnEdit.setVisibility(View.VISIBLE);
            this.lyBtnNew.setVisibility(View.GONE);
            this.imgSaved.setVisibility(View.VISIBLE);
            this.llCanvas.setVisibility(View.GONE);
            final LoadingDialog progressDialog2 = new LoadingDialog(context);
            progressDialog2.message = "Mengambil Data...";
            progressDialog2.setCancelable(false);
            progressDialog2.show();
            // The URL is the file-manager base plus "signature/" and fileName. A fresh timestamp
            // key and the skipped memory cache make Glide fetch the file again instead of reusing
            // an earlier copy of the same URL.
            String url = Server.getFileManUrl() + "signature/" + this.fileName;
            String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
            com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap().load(url).skipMemoryCache(true).signature(new ObjectKey(timestamp)).placeholder(R.drawable.backload).error(R.drawable.backload);
            // ImageTarget receives the loaded bitmap together with the loading dialog. Both the
            // placeholder and the error image are the backload drawable.
            request.into(new ImageTarget(this, progressDialog2));
            // Delete posts a DELSIGNAT request for the current file name. StatusResponseHandler
            // gets the reply along with this dialog and the loading dialog.
            this.btnHapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String fileName = SignatureDialog.this.fileName;
                    LoadingDialog progressDialog = new LoadingDialog(SignatureDialog.this.context);
                    progressDialog.message = "Mohon Tunggu....";
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("AKSI", "DELSIGNAT");
                    hashMap.put("USERNAME", Server.GETUSNA());
                    hashMap.put("ID", SignatureDialog.this.session.getNik());
                    hashMap.put("SIGNAT", fileName);
                    JsonHelper.RequestTask requestTask = new JsonHelper.RequestTask(Server.getUserUrl, hashMap);
                    requestTask.listener = new StatusResponseHandler(SignatureDialog.this, progressDialog);
                    requestTask.execute(new Void[0]);
                }
            });
            // Behaves like btnCancel: it reports "CANCEL" and closes, but only when callback is
            // set.
            this.btnCancel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Callback callback = SignatureDialog.this.callback;
                    if (callback != null) {
                        callback.onResult("CANCEL", null);
                        SignatureDialog.this.dismiss();
                    }
                }
            });
            // Edit swaps the stored image for the drawing canvas. Save stays disabled until the
            // pad is touched.
            this.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SignatureDialog.this.btnSave.setEnabled(false);
                    SignatureDialog.this.lyBtnEdit.setVisibility(View.GONE);
                    SignatureDialog.this.lyBtnNew.setVisibility(View.VISIBLE);
                    SignatureDialog.this.imgSaved.setVisibility(View.GONE);
                    SignatureDialog.this.llCanvas.setVisibility(View.VISIBLE);
                }
            });
        } else {
            this.lyBtnEdit.setVisibility(View.GONE);
            this.lyBtnNew.setVisibility(View.VISIBLE);
            this.imgSaved.setVisibility(View.GONE);
            this.llCanvas.setVisibility(View.VISIBLE);
            // The digits are joined with no separator. For example, getNik "A1" at clock 42 ms
            // gives "A142.png".
            this.fileName = this.session.getNik() + System.currentTimeMillis() + ".png";
        }
        // Setting the height to the width makes a square as wide as the screen; a 1080 px wide
        // screen gives 1080 by 1080.
        ViewGroup.LayoutParams layoutParams = this.llCanvas.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        this.llCanvas.setLayoutParams(layoutParams);
        SignatureView signatureView = new SignatureView(context);
        this.signatureView = signatureView;
        signatureView.setBackgroundColor(0);
        // -1 is MATCH_PARENT for both sides, so the pad fills llCanvas.
        this.llCanvas.addView(this.signatureView, -1, -1);
        // Save starts disabled, and SignatureView enables it on its first touch event.
        this.btnSave.setEnabled(false);
        this.btnSave.setOnClickListener(new SaveButton(this));
        // With callback set, this clears the pad's path, redraws it and reports "RST". The bitmap
        // that SaveButton draws into is left as it is.
        this.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SignatureDialog signatureDialog = SignatureDialog.this;
                if (signatureDialog.callback != null) {
                    SignatureView pad = signatureDialog.signatureView;
                    pad.path.reset();
                    pad.invalidate();
                    SignatureDialog.this.callback.onResult("RST", null);
                }
            }
        });
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Callback callback = SignatureDialog.this.callback;
                if (callback != null) {
                    callback.onResult("CANCEL", null);
                    SignatureDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Freehand pad that records all touches as one Path and draws it with a 5-pixel round-joined
     * stroke. lastX and lastY keep the previous point, so each move redraws only the area it
     * touched.
     */
    public final class SignatureView extends View {

        public final Path path;

        public final RectF dirtyRect;

        public Bitmap bitmap;

        public float lastX;

        public float lastY;

        public final Paint paint;

        public SignatureView(Context context) {
            super(context, null);
            this.paint = new Paint();
            this.path = new Path();
            this.dirtyRect = new RectF();
            this.paint.setAntiAlias(true);
            // -16777216 is 0xFF000000, which is opaque black.
            this.paint.setColor(-16777216);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeWidth(5.0f);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            canvas.drawPath(this.path, this.paint);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Save is enabled before the action is checked, so even an ignored event makes saving
            // available.
            SignatureDialog.this.btnSave.setEnabled(true);
            int action = motionEvent.getAction();
            Path path = this.path;
            // 0 is ACTION_DOWN and starts a new subpath with moveTo, while 1 (ACTION_UP) and 2
            // (ACTION_MOVE) extend it. Any other action, such as a cancel or a second pointer, is
            // logged and not consumed.
            if (action != 0) {
                if (action != 1 && action != 2) {
                    Log.v("log_tag", "Ignored touch event: " + motionEvent.toString());
                    return false;
                }
                // The dirty box starts as the span between the previous and current points, then
                // grows to cover each batched historical point.
                RectF rectF = this.dirtyRect;
                rectF.left = Math.min(this.lastX, x);
                rectF.right = Math.max(this.lastX, x);
                rectF.top = Math.min(this.lastY, y);
                rectF.bottom = Math.max(this.lastY, y);
                int historySize = motionEvent.getHistorySize();
                for (int i = 0; i < historySize; i++) {
                    float historicalX = motionEvent.getHistoricalX(i);
                    float historicalY = motionEvent.getHistoricalY(i);
                    if (historicalX < rectF.left) {
                        rectF.left = historicalX;
                    } else if (historicalX > rectF.right) {
                        rectF.right = historicalX;
                    }
                    if (historicalY < rectF.top) {
                        rectF.top = historicalY;
                    } else if (historicalY > rectF.bottom) {
                        rectF.bottom = historicalY;
                    }
                    // Historical points are added first, so the path follows the batched samples
                    // in order before reaching the current point.
                    path.lineTo(historicalX, historicalY);
                }
                // The redraw box is padded by 2.5, half the stroke width, and cast to int. For
                // example, previous (10,20) and current (30,15) give left 7, top 12, right 32 and
                // bottom 22.
                path.lineTo(x, y);
                // Redraw only the region covered by this stroke segment
                invalidate((int) (rectF.left - 2.5f), (int) (rectF.top - 2.5f), (int) (rectF.right + 2.5f), (int) (rectF.bottom + 2.5f));
            } else {
                path.moveTo(x, y);
            }
            // These are stored for every handled action, including down, so the next move's box
            // starts at this point.
            this.lastX = x;
            this.lastY = y;
            return true;
        }
    }

    /**
     * Receives dialog events as a string. The events sent here are "CANCEL" and "RST", each with a
     * null bitmap.
     */
    public interface Callback {
        void onResult(String str, Bitmap bitmap);
    }
}
