/*
 * Builds and shows a time-limited attendance QR code. onCreateView reads the arguments and saves
 * the current screen brightness, then either shows the code at once or first asks the user to turn
 * on automatic time. showCode encodes the payload into a QR bitmap, raises brightness and starts
 * the countdown; onDestroyView cancels the countdown and restores the saved brightness.
 * tabSelected records that a code is on screen: it blocks new codes on tap and decides whether
 * brightness must be restored.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dialog.MessageDialog;

/**
 * Attendance QR screen (KODELOAD "ABDESK"): shows the user's presence code as a QR for one minute
 * at full screen brightness (QrCountdownTimer ends it; a tap on the image makes a new one). The
 * code is Base64 of a JSON object with ID, NAMA, JAM, JENIS and DATE_PICK (the phone time); the
 * reader of this code is not in the source. A phone without automatic time is sent to the date
 * settings first.
 */
public class PresenceQrFragment extends Fragment {
    /**
     * Copied from the arguments bundle in onCreateView; id, nama, jam and jenis go into the QR
     * payload, and sourceScreen does not.
     */
    public String id, nama, jam, jenis, sourceScreen;
    /**
     * Set to true once showCode has drawn a code.
     */
    public boolean tabSelected;
    /**
     * Brightness as it was before any change, with 125 used when the setting is absent;
     * onDestroyView restores it.
     */
    public int originalBrightness;
    public TextView durationText;
    public ImageView qrImage;
    public FragmentActivity hostActivity;
    public QrCountdownTimer timer;

    public static PresenceQrFragment newInstance(String id, String nama, String jam, String jenis, String dari) {
        PresenceQrFragment fragment = new PresenceQrFragment();
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("NAMA", nama);
        args.putString("JAM", jam);
        args.putString("JENIS", jenis);
        args.putString("DARI", dari);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        id = args.getString("ID");
        nama = args.getString("NAMA");
        jam = args.getString("JAM");
        jenis = args.getString("JENIS");
        // String.valueOf turns a missing DARI into the text "null" rather than a null reference.
        sourceScreen = String.valueOf(args.getString("DARI"));
        hostActivity = requireActivity();
        Context context = requireContext();
        // Read here, before showCode can raise it to 255, so the saved value is the user's own
        // level.
        originalBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);

        View root = inflater.inflate(R.layout.fragment_qrabsen, container, false);
        TextView nameText = root.findViewById(R.id.txtNama);
        nameText.setText(nama);
        qrImage = root.findViewById(R.id.QR_Imageshow);
        durationText = root.findViewById(R.id.txtDurasi);
        qrImage.setOnClickListener(v -> {
            // A tap makes a new code only while tabSelected is false, so taps are ignored while a
            // code is showing.
            if (!tabSelected) {
                showCode();
            }
        });

        // A missing AUTO_TIME setting counts as on (default 1). Only an explicit 0 holds the code
        // back behind the settings prompt, because DATE_PICK comes from the phone clock.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 0) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = "Pengaturan Waktu";
            dialog.message = "Aktifkan tanggal dan waktu otomatis untuk menampilkan kode absen.";
            dialog.positiveText = "Pengaturan";
            dialog.negativeText = "Tutup";
            dialog.singleButton = false;
            dialog.listener = new DateSettingsDialogHandler(this, dialog);
            dialog.setOnCancelListener(new DialogCancelFinishListener(this, dialog));
            dialog.show();
        } else {
            showCode();
        }
        return root;
    }

    public void showCode() {
        JSONObject data = new JSONObject();
        try {
            data.put("ID", id);
            data.put("NAMA", nama);
            data.put("JAM", jam);
            data.put("JENIS", jenis);
            data.put("DATE_PICK", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            // NO_WRAP keeps the Base64 text on one line with no trailing newline, so the QR holds
            // exactly the encoded JSON.
            String content = Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 512, 512);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            // Each set module becomes a black pixel and every other one a white pixel, one pixel
            // per matrix cell of the requested 512 by 512 size.
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qrImage.setImageBitmap(bitmap);
        } catch (JSONException | WriterException e) {
            // On an encoding failure, the error text replaces the duration label, and no timer
            // starts and brightness does not change.
            durationText.setText(e.getMessage());
            return;
        }
        // Set only after a successful draw, so after a failed attempt a tap can still retry.
        tabSelected = true;
        // Brightness goes to the 255 maximum; without the write-settings permission the call does
        // nothing and the screen keeps its level.
        setScreenBrightness(getContext(), 255);
        timer = new QrCountdownTimer(this, 60000);
        timer.start();
    }

    /** Sets the system screen brightness (0-255) when the app may write settings. */
    public void setScreenBrightness(Context context, int value) {
        // The write is guarded because putting a system setting without this permission throws.
        if (Settings.System.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // timer is null when no code was ever shown, for example when the time-settings prompt was
        // closed instead.
        if (timer != null) {
            timer.cancel();
        }
        // Brightness is restored only if showCode may have raised it; otherwise the user's level
        // is left alone.
        if (tabSelected) {
            setScreenBrightness(getContext(), originalBrightness);
        }
    }
}
