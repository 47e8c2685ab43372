/*
 * Shows a bottom sheet for creating, editing or deleting a period with a name, a start date and an
 * end date. onCreateView fills the fields from today, or in edit mode from periodeName,
 * startDateRaw and endDateRaw; it reads them once, so callers must set them before the view is
 * built. The date fields open pickers whose listeners write back into startCalendar, endCalendar,
 * startDateText and endDateText. Save and delete both post to Server.getKpiUrl after
 * MapUtil.putParams with the same three strings, and they differ by ISEDIT and the fields sent. A
 * save the server accepts calls the CompletionListener.
 */
package app.dialog;

import androidx.fragment.app.FragmentActivity;
import app.util.Outlines;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import app.util.MapUtil;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class PeriodeDialog extends BottomSheetDialogFragment {
    public final Context context;

    /**
     * Fixed at construction; chooses between the prefilled edit form with a delete button and the
     * empty create form.
     */
    public final boolean isEdit;
    public final Activity activity;
    public Calendar startCalendar;
    public Calendar endCalendar;
    public TextInputEditText nameInput;
    public AutoCompleteTextView startInput;
    public AutoCompleteTextView endInput;
    public Button saveButton, deleteButton;

    /**
     * Identifies the period for delete and edit requests; save sends an empty string when it is
     * null.
     */
    public String periodeCode;
    /**
     * The two raw dates must be in yyyy-MM-dd form, the pattern onCreateView parses them with in
     * edit mode.
     */
    public String periodeName, startDateRaw, endDateRaw;
    /**
     * Request copies of the chosen dates in yyyy-MM-dd, kept in step with the calendars by
     * onCreateView and the date-set listeners.
     */
    public String startDateText, endDateText;
    /**
     * Called by PeriodeSaveResponseHandler after a save whose last reply entry reports success 1;
     * when null, no one is told.
     */
    public CompletionListener listener;

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        View view3 =
                layoutInflater.inflate(R.layout.bottom_addperiode, viewGroup, false);
        requireDialog().getWindow().setSoftInputMode(16);
        this.nameInput =
                (TextInputEditText) view3.findViewById(R.id.txtNama);
        this.endInput =
                (AutoCompleteTextView) view3.findViewById(R.id.txtSampai);
        this.startInput =
                (AutoCompleteTextView) view3.findViewById(R.id.txtDari);
        this.saveButton =
                (Button) view3.findViewById(R.id.btnSave);
        this.deleteButton = (Button) view3.findViewById(R.id.btnHapus);
        this.nameInput.requestFocus();

        // Fresh calendars are made on each view creation, so they always start from the initial
        // values set just below.
        this.startCalendar = Calendar.getInstance();
        this.endCalendar = Calendar.getInstance();

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Format outputFormat = new SimpleDateFormat("dd MMM yyyy");
        Date startDate = null, endDate = null;

        if (isEdit) {
            deleteButton.setVisibility(View.VISIBLE);
            this.nameInput.setText(periodeName);
            startDate = CommonUtils.parseDate(inputFormat, startDateRaw);
            endDate = CommonUtils.parseDate(inputFormat, endDateRaw);
            this.startCalendar.setTime(startDate);
            this.endCalendar.setTime(endDate);
        } else {
            deleteButton.setVisibility(View.GONE);
            // A new period starts with both dates set to now, so start and end are the same day
            // until changed.
            startDate = new Date();
            endDate = new Date();
            this.startCalendar.setTime(startDate);
            this.endCalendar.setTime(endDate);
        }
        // The field text uses dd MMM yyyy for display while the matching text field keeps
        // yyyy-MM-dd for the request, both taken from the same calendar instant.
        this.startInput.setText(outputFormat.format(this.startCalendar.getTimeInMillis()));
        this.startDateText = inputFormat.format(this.startCalendar.getTimeInMillis());
        this.endInput.setText(outputFormat.format(this.endCalendar.getTimeInMillis()));
        this.endDateText = inputFormat.format(this.endCalendar.getTimeInMillis());

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at press time, so a code set after the view was built is still used.
                String kode = PeriodeDialog.this.periodeCode;
                CommonUtils au = new CommonUtils(PeriodeDialog.this.context);
                // When isNetworkAvailable is false only the error dialog is shown; no loading
                // dialog or request is created.
                if (au.isNetworkAvailable()) {
                    LoadingDialog progressDialog = new LoadingDialog(PeriodeDialog.this.context);
                    progressDialog.setCancelable(false);
                    progressDialog.message = "Mohon Tunggu...";

                    final HashMap<String, String> postData = Outlines.showForRequest(progressDialog);
                    MapUtil.putParams(postData, "USERNAME", "AKSI", "BUATPERIODE");
                    // "D" marks a delete and sends only KODE beside the shared parameters, while
                    // save sends "Y" or "N" together with the name and dates.
                    postData.put("ISEDIT", "D");
                    postData.put("KODE", kode);

                    final String URL_SRV = Server.getKpiUrl;
                    JsonHelper.CancellableRequestTask httpTask = new JsonHelper.CancellableRequestTask( URL_SRV, postData, new ResponseHandler(PeriodeDialog.this, progressDialog, kode));
                    httpTask.execute();
                } else {
                    PeriodeDialog.this.showError("Gagal Terhubung...", "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.");
                }

            }
        });

        // Tapping a date field opens a picker seeded from the matching calendar instead of
        // accepting typed text.
        startInput.setOnClickListener(new StartDateClickListener(this));
        endInput.setOnClickListener(new EndDateClickListener(this));

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nama = PeriodeDialog.this.nameInput.getText().toString();
                // Only an exactly empty name is refused; a toast asks for it and focus returns to
                // the name field.
                if (nama.equals("") || nama == "") {
                    CommonUtils.showCustomLongToast(PeriodeDialog.this.context, "Silahkan Masukkan Nama Periode.");
                    PeriodeDialog.this.nameInput.requestFocus();
                } else {
                    String tgl1 = PeriodeDialog.this.startDateText;
                    String tgl2 = PeriodeDialog.this.endDateText;
                    // A missing code is sent as an empty string rather than being left out of the
                    // request.
                    String kode = PeriodeDialog.this.periodeCode != null ? PeriodeDialog.this.periodeCode : "";

                    CommonUtils au = new CommonUtils(PeriodeDialog.this.context);
                    if (au.isNetworkAvailable()) {
                        LoadingDialog progressDialog = new LoadingDialog(PeriodeDialog.this.context);
                        progressDialog.setCancelable(false);
                        progressDialog.message = "Mohon Tunggu...";

                        final HashMap<String, String> postData = Outlines.showForRequest(progressDialog);
                        MapUtil.putParams(postData, "USERNAME", "AKSI", "BUATPERIODE");
                        // ISEDIT is "Y" when the dialog was built for editing and "N" for a new
                        // period.
                        postData.put("ISEDIT", PeriodeDialog.this.isEdit ? "Y" : "N");
                        postData.put("NAMA", nama);
                        postData.put("TGL1", tgl1);
                        postData.put("TGL2", tgl2);
                        postData.put("KODE", kode);

                        final String URL_SRV = Server.getKpiUrl;
                        // PeriodeSaveResponseHandler dismisses the loading dialog and, on success,
                        // notifies the listener and closes this sheet.
                        JsonHelper.CancellableRequestTask httpTask = new JsonHelper.CancellableRequestTask( URL_SRV, postData, new PeriodeSaveResponseHandler(PeriodeDialog.this, progressDialog, kode));
                        httpTask.execute();
                    } else {
                        PeriodeDialog.this.showError("Gagal Terhubung...", "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.");
                    }
                }
            }
        });

        return view3;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public PeriodeDialog() {
        this(null, null, false);
    }

    public PeriodeDialog(Context context, FragmentActivity activity, boolean isEdit) {
        super();
        this.context = context;
        this.activity = activity;
        this.isEdit = isEdit;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new PeriodeSheetShowListener());
        return bottomSheetDialog;
    }

    // The arguments are not used; the dialog always shows the fixed connection-error texts.
    public final void showError(String title, String msg) {
        // activity supplies the resources, so it must be non-null here even though the message
        // dialog itself is built on context.
        Resources res = activity.getResources();
        Bitmap bitmap2 = BitmapFactory.decodeResource(res, R.drawable.sad);

        MessageDialog messageDialog = new MessageDialog(PeriodeDialog.this.context);
        messageDialog.title = "Gagal Terhubung...";
        messageDialog.singleButton = true;
        messageDialog.icon = bitmap2;
        messageDialog.neutralText = "Oke, Ulangi";
        messageDialog.message = "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.";
        // Both a cancel and any button press only dismiss the message dialog.
        messageDialog.setOnCancelListener(new CancelDismissListener(messageDialog));
        messageDialog.listener = (new ErrorDismissListener(messageDialog));
        messageDialog.setCancelable(true);
        messageDialog.show();
    }

    public interface CompletionListener {
        void onCompleted();
    }
}
