/*
 * Shows a full-width dialog that renders content as a scannable image under a title, and raises
 * the window to full brightness while it is open. When type is exactly "QR", content is encoded as
 * a square QR code with the iconqr logo drawn in its centre by overlayCenter. Any other type gives
 * a CODE_128 barcode strip. Callers must set content and title before the dialog is shown, because
 * onCreate reads them once. Clicking the download view restores the brightness value and hands
 * control back through QrDismissCallback.
 */
package app.dialog;

import com.google.zxing.MultiFormatWriter;

import androidx.fragment.app.FragmentActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrolor.octa.myborneo.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public final class QrCodeDialog extends Dialog {
    public final String type;
    public final Context context;
    public final Activity activity;
    public ImageView qrImage;
    public TextView nikView, titleView, downloadView;
    public String content, title;
    /**
     * Brightness to put back when the download view is clicked; onCreate forces 1.0, and that
     * click is the only path that writes this value back.
     */
    public float brightness;
    /**
     * With no callback set, clicking the download view does nothing at all: it neither closes the
     * dialog nor restores brightness.
     */
    public QrDismissCallback callback;

    public interface QrDismissCallback {
        void onResult(Integer result);
    }

    public QrCodeDialog(FragmentActivity activity,
                        Context context,
                        String type) {
        super(context, R.style.WideDialog);
        this.context = context;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogqr);

        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A colour filter of 0, which is fully transparent, in SRC mode replaces the window
        // background's pixels with transparent ones, so only the layout's own drawing is visible.
        getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);

        qrImage = findViewById(R.id.QR_Imageshow);
        nikView = findViewById(R.id.nikqrshow);
        titleView = findViewById(R.id.judulqr);
        downloadView = findViewById(R.id.downQr);

        // A failure to change brightness is only logged; the dialog still goes on to draw the
        // code.
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1.0f;
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error ", "" + e);
        }

        nikView.setText(content);
        titleView.setText(title);
        // A type other than exactly "QR" takes the barcode branch; type must be non-null, since
        // equals is called on it first.
        if(!type.equals("QR") && type != "QR") {
            try {
                DisplayMetrics display = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(display);

                // The usable width is the screen width minus 100dp of margin and minus 20dp of
                // padding; if dpToPx gives 300 and 60 for these, a 1080-pixel screen yields a size
                // of 720.
                int padding = 1;
                int layoutWidth = display.widthPixels;
                int marginInDp = Math.round(CommonUtils.dpToPx(context, 100));
                int paddingInDp = Math.round(CommonUtils.dpToPx(context, 20));
                int newWidth = layoutWidth - marginInDp;
                int size = newWidth - paddingInDp;

                MultiFormatWriter qrCodeWriter = new MultiFormatWriter();

                Map<EncodeHintType, Integer> hints = new HashMap<>();
                hints.put(EncodeHintType.MARGIN, padding);

                // The encode width and height come from passing size and size / 4 through dpToPx,
                // with integer division truncating; a size of 720 passes 720 and 180, and the view
                // height uses 720 / 5 = 144.
                float barcodeWidthInDp = CommonUtils.dpToPx(context, size);
                float barcodeHeightInDp = CommonUtils.dpToPx(context, (size / 4));

                int barcodeWidthInPx = Math.round(barcodeWidthInDp);
                int barcodeHeightInPx = Math.round(barcodeHeightInDp);
                int barcodeViewHeightInDp = Math.round(CommonUtils.dpToPx(context, (size / 5)));

                // The image view's height is fixed to the size / 5 value so the barcode shows as a
                // wide strip rather than taking the default layout height.
                ViewGroup.LayoutParams layoutParamsQR = qrImage.getLayoutParams();
                layoutParamsQR.height = barcodeViewHeightInDp;
                qrImage.requestLayout();

                try {
                    BitMatrix bm = qrCodeWriter.encode(content, BarcodeFormat.CODE_128, barcodeWidthInPx, barcodeHeightInPx, hints);

                    int bm_width = bm.getWidth();
                    int bm_height = bm.getHeight();
                    int[] bm_pixels = new int[bm_width * bm_height];

                    // Set matrix cells become black pixels and the rest white, stored row by row
                    // at y * width + x, which matches the stride given to setPixels.
                    for (int y = 0; y < bm_height; y++) {
                        int offset = y * bm_width;
                        for (int x = 0; x < bm_width; x++) {
                            boolean pixelIsOn = bm.get(x, y);
                            bm_pixels[offset + x] = pixelIsOn ? Color.BLACK : Color.WHITE;
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(bm_width, bm_height, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(bm_pixels, 0, bm_width, 0, 0, bm_width, bm_height);

                    qrImage.setImageBitmap(bitmap);
                } catch (WriterException writerException) {
                    // An encode failure shows its message and leaves the image view empty, and the
                    // dialog stays usable.
                    Toast.makeText(getContext(), writerException.getMessage(), Toast.LENGTH_LONG).show();
                    writerException.printStackTrace();
                }
            } catch (Exception ex) {

                // Any other failure in the barcode branch, such as a null content, is also shown
                // only as a toast.
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                DisplayMetrics display = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(display);

                int padding = 1;
                int layoutWidth = display.widthPixels;
                int marginInDp = Math.round(CommonUtils.dpToPx(context, 100));
                int paddingInDp = Math.round(CommonUtils.dpToPx(context, 20));
                int newWidth = layoutWidth - marginInDp;
                int size = newWidth - paddingInDp;

                Map<EncodeHintType, Integer> hints = new HashMap<>();
                hints.put(EncodeHintType.MARGIN, padding);

                MultiFormatWriter qrCodeWriter = new MultiFormatWriter();

                // The QR code is requested as a size-by-size square with a quiet-zone margin of 1
                // module from the MARGIN hint.
                BitMatrix bm = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hints);

                int bm_width = bm.getWidth();
                int bm_height = bm.getHeight();
                int[] bm_pixels = new int[bm_width * bm_height];

                for (int y = 0; y < bm_height; y++) {
                    int offset = y * bm_width;
                    for (int x = 0; x < bm_width; x++) {
                        boolean pixelIsOn = bm.get(x, y);
                        bm_pixels[offset + x] = pixelIsOn ? Color.BLACK : Color.WHITE;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(bm_width, bm_height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(bm_pixels, 0, bm_width, 0, 0, bm_width, bm_height);

                // The logo is scaled to a fifth of size on each side, for example 144 by 144 for a
                // size of 720, and is centred over the code.
                Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iconqr);
                Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, size / 5, size / 5, false);
                Bitmap qrCode = overlayCenter(scaledLogo, bitmap);

                qrImage.setImageBitmap(qrCode);
            } catch (WriterException writerException) {
                Toast.makeText(getContext(), writerException.getMessage(), Toast.LENGTH_LONG).show();
                writerException.printStackTrace();
            }
        }

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: brightness is restored and the dialog dismissed before
                // onResult(0), so the callback runs with the dialog already closed.
                if (callback != null) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.screenBrightness = brightness;
                    getWindow().setAttributes(layoutParams);
                    dismiss();
                    callback.onResult(0);
                }
            }
        });
    }

    /**
     * Returns a new bitmap with lrg's size and config, with lrg drawn first and sml centred on
     * top, leaving both inputs unchanged; the centring offset uses integer division, so a 720
     * canvas and a 144 logo give an offset of 288, and a logo larger than the base gets a negative
     * offset and is clipped.
     */
    public static Bitmap overlayCenter(Bitmap sml, Bitmap lrg) {
        int w1 = lrg.getHeight();
        // create a bitmap the size of the base bitmap
        Bitmap overlay = Bitmap.createBitmap(lrg.getWidth(), w1, lrg.getConfig());
        // everything gets drawn on this canvas. Create a canvas the size of the overlay and apply it
        Canvas canvas = new Canvas(overlay);
        // width and height of the canvas
        int cw = canvas.getWidth();
        int ch = canvas.getHeight();
        // draw the base bitmap on to the canvas
        canvas.drawBitmap(lrg, new Matrix(), null);
        // calculate the top left corner of the overlay
        int overlayX = (cw - sml.getWidth()) / 2;
        int overlayY = (ch - sml.getHeight()) / 2;
        // draw the overlay bitmap in the center of the base bitmap
        canvas.drawBitmap(sml, overlayX, overlayY, null);
        return overlay;
    }

}
