/*
 * Shows one attendance record in a detail screen and lets an approver accept or reject it. When
 * the KODELOAD argument is "DTLPRES", onCreateView reads the AbsenItem from the hosting activity's
 * intent and fills the fields. It then picks which approval and signature sections show from the
 * session level and the record status, and loads the photo and stored signature images. Accept
 * goes through SignatureClickListener, which makes sure a signature exists before calling
 * submitAbsen with "A"; if the session holds none, the user draws one in SignatureDialog first.
 * Reject calls submitAbsen with "R" directly, and submitAbsen posts the record and passes the
 * reply to ActionResponseHandler along with the loading dialog.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.util.MapUtil;
import app.net.HttpParams;
import app.image.ImageLoader;
import app.image.ImageLoader;
import app.dialog.CommonUtils;
import app.dialog.ImageViewPopup;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.dialog.SignatureDialog;
import app.model.AbsenItem;

public class AbsenDetailFragment2 extends Fragment {

    public Context context;
    public FragmentActivity activity;
    public ImageView backButton;
    public ImageView attachImage;
    public ImageView signatureImage;
    public TextInputEditText nameField;
    public TextInputEditText branchField;
    public TextInputEditText dateField;
    public TextInputEditText typeField;
    public TextInputEditText noteField;
    public TextView statusText;
    public TextView approverText;
    public TextView acceptButton;
    public TextView rejectButton;
    public LinearLayout signatureLayout;
    public LinearLayout approverLayout;
    public View clickView;
    public TextInputEditText masukField;
    public TextInputEditText lateField;
    public TextInputEditText earlyField;
    public TextInputLayout lateLayout;
    public TextInputLayout earlyLayout;
    public SessionPrefs session;
    public String loadType;

    /**
     * Click listener with an empty body, set on the signature image so that taps on it do nothing.
     */
    public static final class NoOpClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_detailview, container, false);
        this.context = getContext();
        this.activity = getActivity();
        this.session = new SessionPrefs(this.context);
        // Requires arguments that carry KODELOAD; if getArguments() returns null or the key is
        // absent, the equals check below throws a NullPointerException.
        this.loadType = getArguments().getString("KODELOAD");

        this.backButton = (ImageView) root.findViewById(R.id.btnBack);
        this.attachImage = (ImageView) root.findViewById(R.id.imgAttach);
        this.signatureImage = (ImageView) root.findViewById(R.id.imgTTD);
        this.nameField = (TextInputEditText) root.findViewById(R.id.txtNama);
        this.branchField = (TextInputEditText) root.findViewById(R.id.txtCabang);
        this.dateField = (TextInputEditText) root.findViewById(R.id.txtTanggal);
        this.typeField = (TextInputEditText) root.findViewById(R.id.txtJenis);
        this.noteField = (TextInputEditText) root.findViewById(R.id.txtKet);
        TextView titleText = (TextView) root.findViewById(R.id.txtJudul);
        this.statusText = (TextView) root.findViewById(R.id.txtStatus);
        this.approverText = (TextView) root.findViewById(R.id.txtApr1);
        this.signatureLayout = (LinearLayout) root.findViewById(R.id.lyTTD1);
        this.approverLayout = (LinearLayout) root.findViewById(R.id.lyApr1);
        this.acceptButton = (TextView) root.findViewById(R.id.btnTerima);
        this.rejectButton = (TextView) root.findViewById(R.id.btnTolak);
        this.clickView = root.findViewById(R.id.viewClick);
        this.masukField = (TextInputEditText) root.findViewById(R.id.txtMasuk);
        this.earlyField = (TextInputEditText) root.findViewById(R.id.txtEarly);
        this.lateField = (TextInputEditText) root.findViewById(R.id.txtLate);
        TextInputLayout masukLayout = (TextInputLayout) root.findViewById(R.id.lyMasuk);
        this.lateLayout = (TextInputLayout) root.findViewById(R.id.lyLate);
        this.earlyLayout = (TextInputLayout) root.findViewById(R.id.lyEarly);
        // Everything that depends on the record is set up only for the DTLPRES load type; for any
        // other value only the back button and the empty signature listener are wired.
        if (this.loadType.equals("DTLPRES")) {
            // The record comes from the activity's MODELABSEN intent extra, not from the fragment
            // arguments, so the activity must have been started with it.
            AbsenItem absenItem = (AbsenItem) this.activity.getIntent().getSerializableExtra("MODELABSEN");
            this.nameField.setText(absenItem.name);
            SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("HH:mm:ss", new Locale("id"));
            // date is parsed as a bare yyyy-MM-dd date and shown as a long Indonesian-locale day
            // and date, while time is a full timestamp of which only HH:mm:ss goes into the
            // check-in field.
            String formattedDate = CommonUtils.reformatDate(absenItem.date, inputDateFormat, outputDateFormat);
            String formattedTime = CommonUtils.reformatDate(absenItem.time, dateInputFormat, outputTimeFormat);
            this.masukField.setText(formattedTime);
            this.dateField.setText(formattedDate);
            this.branchField.setText(absenItem.branch);
            this.typeField.setText(absenItem.type);
            this.noteField.setText(absenItem.note);
            this.statusText.setText(absenItem.status);
            // Type "MASUK" labels the two fields Early and Late; any other type labels the same
            // fields Lesstime and Overtime, and both cases fill them from early and late.
            if (absenItem.type.equals("MASUK")) {
                this.earlyLayout.setHint("Early");
                this.lateLayout.setHint("Late");
            } else {
                this.earlyLayout.setHint("Lesstime");
                this.lateLayout.setHint("Overtime");
            }
            this.earlyField.setText(absenItem.early);
            this.lateField.setText(absenItem.late);
            // The session level decides the layout: a level above 5 other than 11 (say 7) never
            // sees the approval section, while levels up to 5 and level 11 (say 3) see it while
            // the status is "Menunggu". parseInt throws if the stored level is not numeric.
            int i = Integer.parseInt(this.session.getIdLevel());
            if (i > 5 && i != 11) {
                this.approverLayout.setVisibility(View.GONE);
                // For these levels a "Menunggu" record hides the signature block; any other status
                // shows it with the stored signature and the approver's name.
                if (absenItem.status.equals("Menunggu")) {
                    this.signatureLayout.setVisibility(View.GONE);
                } else {
                    this.signatureLayout.setVisibility(View.VISIBLE);
                    CommonUtils.getPictureDirectory(this.activity);
                    // A signature image is requested only for a non-empty file name, so an empty
                    // name leaves the view as it is; the first argument to prepare is the current
                    // time in milliseconds, a new value on each call.
                    if (!absenItem.signature.equals("")) {
                        String signatureUrl = Server.getFileManUrl() + "signature/" + absenItem.signature;
                        ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                                        ImageLoader.with(this.context).load(signatureUrl),
                                        R.drawable.signat, R.drawable.signat)
                                .into(this.signatureImage);
                    }
                    this.approverText.setText("( " + absenItem.approver + " )");
                }
            } else if (absenItem.status.equals("Menunggu")) {
                this.approverLayout.setVisibility(View.VISIBLE);
                this.signatureLayout.setVisibility(View.VISIBLE);
            } else {
                this.approverLayout.setVisibility(View.GONE);
                this.signatureLayout.setVisibility(View.VISIBLE);
                CommonUtils.getPictureDirectory(this.activity);
                if (!absenItem.signature.equals("")) {
                    String signatureUrl = Server.getFileManUrl() + "signature/" + absenItem.signature;
                    ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                                    ImageLoader.with(this.context).load(signatureUrl),
                                    R.drawable.signat, R.drawable.signat)
                            .into(this.signatureImage);
                }
                this.approverText.setText("( " + absenItem.approver + " )");
            }
            // The photo URL is built without checking photo, and the same URL serves both click
            // targets below, each of which opens it in ImageViewPopup.
            String photoUrl = Server.getFileManUrl() + "absen/" + absenItem.photo;
            ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                            ImageLoader.with(this.context).load(photoUrl),
                            R.drawable.user, R.drawable.user)
                    .into(this.attachImage);
            this.attachImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    new ImageViewPopup(AbsenDetailFragment2.this.context, AbsenDetailFragment2.this.activity, v, photoUrl, null);
                }
            });
            // The separate clickView overlay opens the same popup as a tap on the photo itself.
            this.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    new ImageViewPopup(AbsenDetailFragment2.this.context, AbsenDetailFragment2.this.activity, v, photoUrl, null);
                }
            });
            // Accept needs a signature first, so it goes through SignatureClickListener instead of
            // calling submitAbsen directly.
            this.acceptButton.setOnClickListener(new SignatureClickListener(this, absenItem));
            this.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    submitAbsen(AbsenDetailFragment2.this, "R", absenItem);
                }
            });
        }
        // Back finishes the whole hosting activity, not just this fragment, and is wired for every
        // load type.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AbsenDetailFragment2.this.activity.finish();
            }
        });
        this.signatureImage.setOnClickListener(new NoOpClickListener());
        return root;
    }

    /**
     * Static so that the listeners can call it with the fragment they hold; status is "A" from the
     * accept path or "R" from reject. It builds the form map through HttpParams.prepare, which
     * also receives the loading dialog, fills it from the record with the current user's NIK as
     * APR, and starts a CancellableRequestTask whose reply goes to ActionResponseHandler.
     */
    public static void submitAbsen(AbsenDetailFragment2 fragment, String status, AbsenItem absenItem) {
        LoadingDialog progressDialog = new LoadingDialog(fragment.context);
        progressDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(progressDialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "TOTABSEN");
        params.put("KODE", absenItem.code);
        params.put("STATUS", status);
        params.put("ID", absenItem.id);
        params.put("JAM", absenItem.time);
        params.put("JENIS", absenItem.type);
        // OVER carries the late value, the same value shown in the Late or Overtime box.
        params.put("OVER", absenItem.late);
        params.put("LKOTA", absenItem.city);
        params.put("SHIFT", absenItem.shift);
        params.put("KET", absenItem.note);
        params.put("APR", fragment.session.getNik());
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");
        // NEWCODE is the record id followed by the eight yyyyMMdd digits of its time, so id 42
        // gives "42" plus those eight digits; the parse format matches the full timestamp that
        // time holds.
        String reformatDate = CommonUtils.reformatDate(absenItem.time, inputFormat, outputFormat);
        params.put("NEWCODE", absenItem.id + reformatDate);
        String url = Server.getAbsenUrl;
        new JsonHelper.CancellableRequestTask(url, params, new ActionResponseHandler(fragment, progressDialog)).execute(new Void[0]);
    }

    /**
     * Accept handler that keeps the fragment and the record in its own fields and reaches the
     * fragment only through them.
     */
    public final class SignatureClickListener implements View.OnClickListener {
        public final AbsenItem item;
        public final AbsenDetailFragment2 fragment;

        @Override
        public final void onClick(View v) {
            final AbsenDetailFragment2 fragment = this.fragment;
            // An empty stored signature name means none exists yet, so the user draws one and the
            // submit happens later in SignatureSavedListener. hasTtd comes from the same check and
            // is therefore false whenever this branch runs.
            if (fragment.session.getTtd().equals("")) {
                boolean hasTtd = !fragment.session.getTtd().equals("");
                final SignatureDialog signatureDialog = new SignatureDialog(fragment.context,
                        fragment.activity, hasTtd, fragment.session.getTtd());
                signatureDialog.setTitle("Create Your Signature");
                signatureDialog.setCancelable(true);
                signatureDialog.setOnCancelListener(new SignatureCancelListener(signatureDialog));
                signatureDialog.callback = new SignatureSavedListener(this);
                signatureDialog.show();
            } else {
                // With a stored name, the file of that name in the picture directory is shown if
                // it exists, and the approval is submitted whether or not the file is found.
                File file = new File(CommonUtils.getPictureDirectory(this.fragment.activity),
                        "/" + this.fragment.session.getTtd());
                if (file.exists()) {
                    Bitmap decodedBitmap = BitmapFactory.decodeFile(file.getPath());
                    this.fragment.signatureImage.setImageBitmap(decodedBitmap);
                }
                this.fragment.approverText.setText("( " + this.fragment.session.getNama() + " )");
                AbsenDetailFragment2.submitAbsen(this.fragment, "A", this.item);
            }
        }

        /**
         * Cancelling the signature dialog only dismisses it, and no submit takes place.
         */
        public final class SignatureCancelListener implements DialogInterface.OnCancelListener {
            public final SignatureDialog dialog;

            @Override
            public final void onCancel(DialogInterface dialog) {
                this.dialog.dismiss();
            }

            public SignatureCancelListener(SignatureDialog signatureDialog) {
                this.dialog = signatureDialog;
            }
        }

        public final class SignatureSavedListener implements SignatureDialog.Callback {
            public final SignatureClickListener owner;

            @Override
            public final void onResult(String status, Bitmap bitmap) {
                // Only an "OKE" status with a non-null bitmap shows the new signature, puts the
                // current user's name under it and submits "A"; any other result leaves the record
                // as it was.
                if (status.equals("OKE") && bitmap != null) {
                    SignatureClickListener listener = this.owner;
                    listener.fragment.signatureImage.setImageBitmap(bitmap);
                    SignatureClickListener listener2 = this.owner;
                    listener2.fragment.approverText.setText("( " + listener2.fragment.session.getNama() + " )");
                    AbsenDetailFragment2.submitAbsen(this.owner.fragment, "A", this.owner.item);
                }
            }

            public SignatureSavedListener(SignatureClickListener signatureClickListener) {
                this.owner = signatureClickListener;
            }
        }

        public SignatureClickListener(AbsenDetailFragment2 fragment, AbsenItem item) {
            this.fragment = fragment;
            this.item = item;
        }
    }
}
