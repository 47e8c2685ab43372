/*
 * Shows an employee profile. onCreateView binds the views, then loadProfile requests one user by
 * ID from the user URL and fills the text fields and the photo from the returned JSON. The barcode
 * and QR buttons show the user's code, but first send the user to the system write-settings screen
 * when the app may not change system settings. A QR scan through ActScanQR passes the scanned ID
 * back to loadProfile, so the same screen switches to that person's profile. The view fields,
 * photoUrl and photo are shared between onCreateView, the request callback and the click
 * listeners.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.ActScanQR;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.ObjectKey;
import app.callback.WriteSettingsResultCallback;
import app.contract.ActionContract;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.CommonUtils;
import app.dialog.ImageViewPopup;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.QrCodeDialog;
import app.image.ImageLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.MapUtil;
import app.util.StackTraceFormatter;

public class ProfileFragment2 extends Fragment {
    /**
     * Bundle key for the user ID; onCreateView reads the same key as the literal "ID".
     */
    private static final String ARG_PARAM_ID = "ID";
    /**
     * ID the fragment was opened with. The barcode and QR buttons always encode this value, even
     * after a scan has loaded someone else's profile.
     */
    public String userId;

    public LinearLayout barcodeButton,qrCodeButton;
    /**
     * Set by each code button before it either opens the settings screen or shows the dialog, so
     * it records which code was last requested.
     */
    public boolean isQrMode;

    public TextView nameView, positionView,statusView,idView,addressView,
            birthDateView,phoneView,emailView,religionView,joinDateView,
            divisionView,branchView,shiftView,outletView,levelView,teamView,
            attendanceView,scanView;
    /**
     * Set in the load callback and stays null until a successful response arrives.
     */
    public String photoUrl;
    public ImageView backButton,photoView;

    /**
     * Bitmap of the last loaded photo, stored about 100 ms after the image is ready; the popup
     * gets null before then.
     */
    public Bitmap photo;
    /**
     * context and activity are captured in onCreateView so the request and click callbacks that
     * run later can use them.
     */
    public Context context;
    public FragmentActivity activity;

    public ProfileFragment2() {
        // Required empty public constructor
    }

    /**
     * Sets the arguments that onCreateView needs: getArguments() returns null for a fragment built
     * only with the empty constructor, and reading "ID" from it would then throw.
     */
    public static ProfileFragment2 newInstance(String id) {
        ProfileFragment2 fragment = new ProfileFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_ID,id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered during field initialization, because registerForActivityResult must be called
     * before the fragment is created; the launch input is the settings action string.
     */
    public final ActivityResultLauncher<String> settingsLauncher = registerForActivityResult(
            new ActionContract(), new WriteSettingsResultCallback(2, this));

    /**
     * Handles ActScanQR's result. Only RESULT_OK with a non-null "result" extra calls loadProfile
     * with that ID; a cancel or a missing extra leaves the screen as it is.
     */
    public final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(
            new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String  id = data.getStringExtra("result");
                        if (id != null) {
                            loadProfile(id);
                        }
                    }
                }
            });

    /**
     * Start index for walking the response array.
     */
    public static final int ZERO_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profil, container, false);

        context=requireContext();
        activity=requireActivity();


        SharedPreferences settings = context.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        userId= getArguments().getString("ID");

        nameView = (TextView) view.findViewById(R.id.txtNama);
        positionView = (TextView) view.findViewById(R.id.txtJabatan);
        statusView = (TextView) view.findViewById(R.id.txtStatus);
        idView = (TextView) view.findViewById(R.id.txtID);
        addressView = (TextView) view.findViewById(R.id.txtAlamat);
        birthDateView = (TextView) view.findViewById(R.id.txtTTL);
        phoneView = (TextView) view.findViewById(R.id.txtNomor);
        emailView = (TextView) view.findViewById(R.id.txtEmail);
        religionView = (TextView) view.findViewById(R.id.txtAgama);
        joinDateView = (TextView) view.findViewById(R.id.txtBergabung);
        divisionView = (TextView) view.findViewById(R.id.txtDivisi);
        branchView = (TextView) view.findViewById(R.id.txtCabang);
        levelView = (TextView) view.findViewById(R.id.txtLevel);
        shiftView = (TextView) view.findViewById(R.id.txtShift);
        outletView = (TextView) view.findViewById(R.id.txtLuarKota);
        teamView = (TextView) view.findViewById(R.id.txtTeam);
        attendanceView = (TextView) view.findViewById(R.id.txtAbsen);
        scanView = (TextView) view.findViewById(R.id.txtKlik);

        backButton = (ImageView) view.findViewById(R.id.btnBack);

        photoView = (ImageView) view.findViewById(R.id.fotoUser);

        qrCodeButton = (LinearLayout) view.findViewById(R.id.btnqrcode);
        barcodeButton = (LinearLayout) view.findViewById(R.id.btnbarcode);

        // Called only after every view is bound, because the response callback writes straight
        // into them.
        loadProfile(userId);

        // The brightness is only read; the value is not used further
        try {
            int currentBrightness = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS
            );
            currentBrightness = Math.round(currentBrightness);
        } catch (Exception e) {
            Log.e("Brightness", "Cannot Access Brightness");
            e.printStackTrace();
        }

        // MENAMPILKAN FOTO
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building ImageViewPopup is the whole action; it is handed the current photoUrl
                // and photo, and either may still be null.
                ImageViewPopup cdd = new ImageViewPopup(context,activity,v,
                        photoUrl, photo);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQrMode = false;
                // canWrite is checked on every click. Without the permission, the
                // ACTION_MANAGE_WRITE_SETTINGS screen opens and no dialog is shown for this click.
                if (!Settings.System.canWrite(context)) {
                    settingsLauncher.launch(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                } else {
                    // "BAR" and "QR" choose the code type in QrCodeDialog; both encode userId.
                    showCodeDialog(userId, "BAR", "BARCODE ID Kamu");
                }
            }
        });

        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQrMode = true;
                if (!Settings.System.canWrite(context)) {
                    settingsLauncher.launch(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                } else {
                    showCodeDialog(userId, "QR", "QR CODE ID Kamu");
                }
            }
        });

        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's answer comes back in scanLauncher's callback.
                Intent i = new Intent(context, ActScanQR.class);
                scanLauncher.launch(i);
            }
        });

        return view;
    }

    /**
     * Builds a GETUSER/BYID request for id, runs it as a CancellableRequestTask and applies the
     * response in the callback. Calling it again starts another request that writes to the same
     * views.
     */
    public final void loadProfile(final String id) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // Not cancelable, so it stays up while the request runs; the callback dismisses it first
        // in every outcome.
        loadingDialog.setCancelable(false);
        loadingDialog.message = "Mengambil Data....";

        // The parameter map comes from Outlines.showForRequest, which is given the loading dialog;
        // MapUtil.putParams is then given USERNAME, AKSI and GETUSER.
        HashMap<String, String> params = app.util.Outlines.showForRequest(loadingDialog);
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETUSER");
        params.put("JENIS", "BYID");
        params.put("ID", id);

        JsonHelper.CancellableRequestTask taskMain = new JsonHelper.CancellableRequestTask(
                Server.getUserUrl, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public final void onResult(String hasil) {
                // Dismissed before any branch, so a null, failed or malformed response never
                // leaves the dialog on screen.
                loadingDialog.dismiss();
                Toast toast;
                // A null hasil is reported as no internet connection.
                if (hasil != null) {
                    try {
                        JSONArray jArray = new JSONArray(hasil);
                        for(int i = ZERO_INDEX; i < jArray.length(); i++) {
                            // Each element has its own try, so one bad element shows an error
                            // toast and later elements are still applied.
                            try {
                                JSONObject jObj = jArray.getJSONObject(i);
                                int success = jObj.getInt("success");
                                if (success == 1) {
                                    nameView.setText(jObj.getString("NAMA"));
                                    positionView.setText(jObj.getString("JABATAN"));
                                    // Only the string "1" counts as active; "0", an empty string
                                    // or any other value shows Non Aktif.
                                    if (jObj.getString("ISACTIV").equals("1")) {
                                        statusView.setText("Aktif");
                                    } else {
                                        statusView.setText("Non Aktif");
                                    }
                                    idView.setText(jObj.getString("ID"));
                                    addressView.setText(jObj.getString("ALAMAT"));
                                    String ttlString = jObj.getString("TLAHIR");
                                    String joinString = jObj.getString("TJOIN");
                                    // Both dates are parsed as yyyy-MM-dd and given an output
                                    // pattern of Indonesian weekday name, two-digit day, short
                                    // month and four-digit year.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    if (ttlString != null) {
                                        birthDateView.setText(CommonUtils.reformatDate(
                                                ttlString,
                                                simpleDateFormat,
                                                new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"))));
                                    } else {
                                        birthDateView.setText("Unknown");
                                    }
                                    phoneView.setText(jObj.getString("NOHP"));
                                    emailView.setText(jObj.getString("EMAIL"));
                                    religionView.setText(jObj.getString("AGAMA"));
                                    if (joinString != null) {
                                        joinDateView.setText(CommonUtils.reformatDate(
                                                joinString,
                                                simpleDateFormat,
                                                new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"))));
                                    } else {
                                        joinDateView.setText("Unknown");
                                    }

                                    divisionView.setText(jObj.getString("NAMAPT"));
                                    branchView.setText(jObj.getString("CABANG"));
                                    levelView.setText(jObj.getString("IDLEVEL"));
                                    shiftView.setText(jObj.getString("ISSHIFT"));

                                    // LKOTA "1" shows Multi Outlet; any other value shows Single
                                    // Outlet.
                                    if (jObj.getString("LKOTA").equals("1")) {
                                        outletView.setText("Multi Outlet");
                                    } else {
                                        outletView.setText("Single Outlet");
                                    }

                                    teamView.setText(jObj.getString("TIM"));
                                    attendanceView.setText(jObj.getString("LOKABSEN"));

                                    // Photo address is the file-manager base URL, then "user/",
                                    // then the FOTO file name.
                                    photoUrl = Server.getFileManUrl() +"user/"+ jObj.getString("FOTO");
                                    // The current time in milliseconds becomes the signature key,
                                    // so the key differs on every call of loadProfile.
                                    Long tsLong = Calendar.getInstance().getTimeInMillis();
                                    String ts = tsLong.toString();

                                    ImageLoader.with(context)
                                            .asBitmap()
                                            .load(photoUrl)
                                            .signature(new ObjectKey(ts))
                                            .placeholder(R.drawable.user)
                                            .error(R.drawable.user)
                                            .listener(new RequestListener<Bitmap>() {
                                                // new Handler() binds to the looper of the thread
                                                // running this callback; the bitmap is stored and
                                                // FIT_XY applied in a runnable posted from another
                                                // runnable that is delayed by 100 ms.
                                                @Override
                                                public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                                                    final Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    photo = bitmap;
                                                                    photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                                }
                                                            });
                                                        }
                                                    }, 100);
                                                    // Returning false leaves display to the request, so
                                                    // into(photoView) still shows the bitmap.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {

                                                    // false here lets the request show the user drawable
                                                    // that was set as error.
                                                    return false;
                                                }
                                            })
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(photoView);

                                } else {
                                    // A non-success element shows the server's message text.
                                    toast = Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                toast = Toast.makeText(context, "error " + e, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (final JSONException e) {
                        // Reached when the whole body is not a JSON array; the stack trace and the
                        // raw response are passed to ErrorLogger under the label HASIL 2 before
                        // the toast.
                        ErrorLogger.log(e, StackTraceFormatter.format( e), "  "
                                , hasil, "HASIL 2");
                        toast = Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    toast = Toast.makeText(context,
                            "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        // Runs asynchronously, so loadProfile returns before any view is updated.
        taskMain.execute();
    }

    /**
     * Shows a cancelable QrCodeDialog of the given type, with label as its title and id as its
     * content. Cancelling goes to a BrightnessResetListener and the dialog's callback is a
     * DialogDismissListener3; both are built around the same dialog and set before show().
     */
    public final void showCodeDialog(String id, String type, String label) {
        final QrCodeDialog dialog = new QrCodeDialog(activity, context, type);
        dialog.title = label;
        dialog.content = id;
        dialog.setCancelable(true);

        dialog.setOnCancelListener(new BrightnessResetListener(dialog));
        dialog.callback = new DialogDismissListener3(dialog);

        dialog.show();
    }
}
