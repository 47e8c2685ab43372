/*
 * Shows one shift's details in a bottom sheet and the shift's code as a QR image. The caller fills
 * the public fields and the listener before the sheet is shown, and onCreateView reads them once
 * to fill the views. The date and times are reformatted for display, and the code is encoded into
 * a screen-sized QR bitmap with an icon drawn at its centre. The swap button stores the chosen
 * position on the owning ShiftFragment, starts a scanner through that fragment's launcher and
 * closes the sheet. onCreateDialog adds a show listener that opens the sheet fully expanded.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.ActScanQR;
import com.evrolor.octa.myborneo.CamQR;
import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import app.ui.ChoiceListener;
import app.ui.ShiftFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import app.util.Outlines;
import app.util.LogHelper;

public final class ShiftSheetFragment extends BottomSheetDialogFragment {
    public ImageView barcodeImage;
    public final Context context;
    /**
     * These are read only in onCreateView, so they must be set before the sheet is shown; later
     * changes do not reach the views already bound.
     */
    public String date, inTime, outTime, code, name, shiftName;
    public final Activity activity;
    /**
     * When this is not null it must be a ChoiceListener, because the swap handler casts it without
     * checking.
     */
    public ShiftActionListener listener;
    public TextView nameText, codeText, dateText, shiftText,
        inTimeText, outTimeText,
        swapButton;

    public interface ShiftActionListener {
    }

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public ShiftSheetFragment() {
        this(null, null);
    }

    /**
     * The context is used for the dp-to-pixel conversions and the activity for the display
     * metrics, so both must be non-null for the QR step.
     */
    public ShiftSheetFragment(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.bottom_shift, container, false);
        nameText = view.findViewById(R.id.txtNama);
        codeText = view.findViewById(R.id.txtKode);
        dateText = view.findViewById(R.id.txtTanggal);
        shiftText = view.findViewById(R.id.txtShift);
        inTimeText = view.findViewById(R.id.txtMasuk);
        outTimeText = view.findViewById(R.id.txtKeluar);

        swapButton = view.findViewById(R.id.btnTukar);
        barcodeImage = view.findViewById(R.id.txtBarcode);

        // Any parse failure, including a null field, is caught and logged, and because all three
        // setText calls come after every parse, none of the three views changes on failure.
        try {
            var sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The Indonesian locale gives local day and month names, with no space after the
            // comma.
            var sdf2 = new SimpleDateFormat("EEEE,dd MMM yyyy", new Locale("id"));
            var sdf3 = new SimpleDateFormat("HH:mm:ss");
            var sdf4 = new SimpleDateFormat("HH:mm");

            var datein = sdf3.parse(inTime);
            var dateout = sdf3.parse(outTime);
            var dated = sdf.parse(date);

            // Seconds are dropped, so an inTime of "08:15:00" shows as "08:15 WIB".
            var newin = sdf4.format(datein);
            var newout = sdf4.format(dateout);
            var newd = sdf2.format(dated);

            inTimeText.setText(newin + " WIB");
            outTimeText.setText(newout + " WIB");
            dateText.setText(newd);
        } catch (Exception e) {
            LogHelper.logError(e, "ERROR");
        }

        nameText.setText(name);
        codeText.setText(code);
        shiftText.setText(shiftName);
        var instring = code;
        var context = this.context;
        try {
            var displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            var width = displayMetrics.widthPixels;
            var width1 = CommonUtils.dpToPx(context, 100.0F);
            var width2 = CommonUtils.dpToPx(context, 20.0F);

            // Requested QR side is screen width minus the 100dp and 20dp conversions: on a 1080px
            // screen with conversions of 300 and 60, that is 1080 - 300 - 60 = 720.
            var s = width - Math.round(width1);
            var hints = new HashMap<EncodeHintType, Object>();
            // A margin of 1 keeps the quiet zone around the code to a single module.
            hints.put(EncodeHintType.MARGIN, 1);

            var width3 = s - Math.round(width2);
            var height3 = s - Math.round(width2);

            // Only WriterException is caught below; any runtime exception from encoding propagates
            // out of onCreateView.
            var result = new MultiFormatWriter().encode(instring, BarcodeFormat.QR_CODE, width3, height3, hints);
            var w = result.getWidth();
            var h = result.getHeight();

            // Pixels are stored row by row at index y * w + x, in opaque black for set modules and
            // opaque white otherwise.
            var pixels = new int[w * h];
            for (var y = 0; y < h; y++) {
                var offset = (y * w);
                for (var x = 0; x < w; x++) {
                    pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            var bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            // The icon is scaled to a fifth of the requested side rather than of the returned
            // matrix, so a side of 720 gives a 144px icon.
            var icon = BitmapFactory.decodeResource(getResources(), R.drawable.iconqr);

            // Buat versi ukuran kecil dari ikon
            var scaledIcon = Bitmap.createScaledBitmap(icon, width3 / 5, height3 / 5, false);
            var combinedBitmap = combineBitmaps(scaledIcon, bitmap);

            barcodeImage.setImageBitmap(combinedBitmap);

        } catch (WriterException e) {
            var toast = Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }

        // Swap: open the QR scanner, camera-based or the fallback one
        swapButton.setOnClickListener(v -> {
            // With no listener the click only dismisses the sheet.
            if (listener != null) {
                var choice = (ChoiceListener) listener;
                ShiftFragment fragment = choice.owner.owner;
                // The position is stored on the owning fragment before the launch, so it is
                // already set when the scanner starts.
                fragment.selectedIndex = choice.position;
                Intent intent;
                ActivityResultLauncher<Intent> launcher;
                // The session flag picks the camera scanner or the fallback one, and each intent
                // goes through its own launcher on the fragment.
                if (fragment.userSession.isMlKit()) {
                    intent = new Intent(fragment.context, CamQR.class);
                    launcher = fragment.presenceLauncher;
                } else {
                    intent = new Intent(fragment.activity, ActScanQR.class);
                    launcher = fragment.scanLauncher;
                }
                launcher.launch(intent);
            }
            // Dismiss runs after the launch call, whether or not a scanner was started.
            dismiss();
        });

        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        // Context is null only when the no-argument constructor was used, and the sheet then
        // closes before any view is built.
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        var dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new OnShowListener());
        return dialog;
    }

    public static final class OnShowListener implements DialogInterface.OnShowListener {
        @Override
        public final void onShow(DialogInterface dialog) {
            // The lookup uses the Material bottom sheet container's id.
            var bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            // Expanded state together with skipCollapsed means that dragging the sheet down hides
            // it instead of stopping at the peek height.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
        }
    }

    /**
     * The result takes the background's size and config, and the icon is drawn after the
     * background so it sits on top; an icon larger than the background gets negative offsets and
     * is cropped.
     */
    public final Bitmap combineBitmaps(Bitmap icon, Bitmap background) {
        // Menggabungkan ikon ke atas barcode

        var combinedBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        var canvas = new Canvas(combinedBitmap);
        // Integer division floors an odd difference: (720 - 144) / 2 = 288, while a difference of
        // 577 gives 288.
        int centerX = (canvas.getWidth() - icon.getWidth()) / 2;
        int centerY = (canvas.getHeight() - icon.getHeight()) / 2;


        canvas.drawBitmap(background, new Matrix(), null);
        // Menggambar ikon di tengah barcode
        int left = centerX;
        int top = centerY;
        canvas.drawBitmap(icon, left, top, null);

        return combinedBitmap;
    }
}
