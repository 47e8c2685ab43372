/*
 * Builds the form for an izin request: a jenis list, start and end date pickers, an optional PDF
 * picked from a content provider, and a notes box. The date listeners keep each Calendar, its
 * visible text and a yyyy-MM-dd string in step. The file picker result fills attachmentUri and the
 * attachment label. On send, the fields become a one-element JSON array that is posted with the
 * file as a PhotoUploadRequest through the shared Volley queue, while a non-cancelable loading
 * dialog is shown.
 */
package app.ui;

import com.evrolor.octa.myborneo.tools.MyBase;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;
import app.util.DateFields;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class BuatIzinFragment extends androidx.fragment.app.Fragment {
    public Context context;
    public FragmentActivity activity;
    public SessionPrefs session;
    /**
     * These fields show the dates as dd MMM yyyy text, while dariDate and sampaiDate hold the
     * yyyy-MM-dd form that is sent to the server.
     */
    public TextInputEditText dariInput,sampaiInput;
    public TextView attachmentLabel;
    public ImageView deleteAttachmentButton,closeButton;
    public EditText keteranganInput;
    public AutoCompleteTextView jenisInput;
    public Button kirimButton;
    /**
     * Start date behind the start picker; its instant is also the end picker's minimum.
     */
    public Calendar dariCalendar;
    /**
     * End date, which starts one month after today.
     */
    public Calendar sampaiCalendar;
    public String dariDate,sampaiDate;
    public ArrayList<String> jenisList;
    /**
     * Content URI of the chosen PDF, or null when none is chosen or it has been removed; it is
     * passed to the upload as its file.
     */
    public Uri attachmentUri;
    /**
     * Display name read from the provider's _display_name column.
     */
    public String attachmentName;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buatizin, container, false);
        context = this.getContext();
        activity = this.getActivity();
        session = new SessionPrefs(context);
        jenisInput = view.findViewById(R.id.txtJenis);
        dariInput = view.findViewById(R.id.txtDari);
        sampaiInput = view.findViewById(R.id.txtSampai);
        attachmentLabel = view.findViewById(R.id.txtAttact);
        deleteAttachmentButton = view.findViewById(R.id.btnDeleteAtch);
        keteranganInput = view.findViewById(R.id.txtKet);
        closeButton = view.findViewById(R.id.closebuatcuti);
        kirimButton = view.findViewById(R.id.btnKirim);

        dariCalendar = Calendar.getInstance();
        sampaiCalendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        dariCalendar.setTime(new Date());
        // Calendar.add moves to the next month and clamps the day when that month is shorter, so
        // starting from the 31st it lands on that month's last day.
        sampaiCalendar.add(Calendar.MONTH, 1);

        long todayMillis = dariCalendar.getTimeInMillis();
        dariInput.setText(sdf.format(todayMillis));
        // Both formats come from the same instant, so the shown text and the sent value name the
        // same day.
        dariDate = sdf2.format(todayMillis);
        DateFields.setDateText(sampaiCalendar, sdf, sampaiInput);
        sampaiDate = sdf2.format(sampaiCalendar.getTime());

        // The chosen text of jenisInput is sent as JENIS, so a pick from this list sends one of
        // these exact strings.
        jenisList = new ArrayList<>();
        jenisList.add("Tidak Masuk");
        jenisList.add("Sakit");
        jenisList.add("Lainnya");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, jenisList);
        jenisInput.setAdapter(adapter);

        dariInput.setOnClickListener(new StartDateClickListener());
        sampaiInput.setOnClickListener(new EndDateClickListener());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the hosting activity rather than removing only this fragment.
                activity.finish();
            }
        });

        attachmentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picker is asked only for PDF content, and its result is handled by
                // pickFileLauncher.
                intent.setType("application/pdf");
                pickFileLauncher.launch(intent);
            }
        });

        deleteAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the name and the URI means a later send carries no file.
                deleteAttachmentButton.setVisibility(View.GONE);
                attachmentLabel.setText("Attachment (PDF)");
                attachmentName=null;
                attachmentUri=null;
            }
        });

        kirimButton.setVisibility(View.VISIBLE);
        kirimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is the only checked field; the dates always have defaults and the notes
                // may be empty.
                if (jenisInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(context, "Silahkan Pilih Jenis Izin!");
                } else {
                    ArrayList<HashMap<String, String>> list = new ArrayList<>();
                    HashMap<String, String> map = new HashMap<>();
                    // KODE joins the prefix IZ, the session NIK and the current epoch
                    // milliseconds; for example, NIK 123 gives IZ123 followed by the millisecond
                    // count, so two sends by one user differ unless they fall in the same
                    // millisecond.
                    map.put("KODE", "IZ" + session.getNik() + System.currentTimeMillis());
                    map.put("ID", session.getNik());
                    map.put("JENIS", jenisInput.getText().toString());
                    map.put("DARI", dariDate);
                    map.put("SAMPAI", sampaiDate);
                    map.put("KET", keteranganInput.getText().toString());
                    list.add(map);
                    // JsonHelper turns the single map into a JSON array with one object, and that
                    // array's text is what the request carries alongside the file.
                    JSONArray jsonArray = JsonHelper.toJsonArray(list);
                    Uri fileUri = attachmentUri;
                    String mJsonString = jsonArray.toString();

                    LoadingDialog progressDialog = new LoadingDialog(context);
                    // Because it is not cancelable, the dialog stays up until code dismisses it;
                    // both request callbacks are given the dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.message = "Mohon Tunggu...";
                    progressDialog.show();
                    PhotoUploadRequest multipartRequest = new PhotoUploadRequest(
                            BuatIzinFragment.this,
                            Server.getIzinUrl,
                            new ResultMessageCallback(BuatIzinFragment.this, progressDialog),
                            new ErrorToastCallback(BuatIzinFragment.this, progressDialog),
                            mJsonString, fileUri);
                    // Volley's DefaultRetryPolicy takes the initial timeout in milliseconds, the
                    // retry count and the backoff multiplier; here the timeout is 0 and the other
                    // two are Volley's defaults.
                    multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The request goes through the queue held by MyBase.instance, so that instance
                    // must exist before a send.
                    MyBase.instance.getRequestQueue().add(multipartRequest);
                }
            }
        });

        return view;
    }
    /**
     * Registered in a field initializer, so registration happens while the fragment is constructed
     * and before it is created, as the Activity Result API requires.
     */
    public final androidx.activity.result.ActivityResultLauncher pickFileLauncher = registerForActivityResult(new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback(){
        @Override
        public final void onActivityResult(Object result) {
            androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
            // 0xffffffff is -1 as an int, which is the value of Activity.RESULT_OK, so a cancelled
            // picker changes nothing.
            if (activityResult.getResultCode() == 0xffffffff) {
                android.content.Intent data = activityResult.getData();
                Uri uri = data.getData();
                attachmentUri = uri;
                Uri selectedUri = attachmentUri;
                String filePath = selectedUri.toString();
                File file = new File(filePath);
                file.getAbsolutePath();
                ContentResolver resolver;
                // Only content URIs are looked up. File URIs get a not-supported toast, and other
                // schemes leave the label unchanged.
                if (filePath.startsWith("content://")) {
                    Cursor c = null;
                    try {
                        resolver = getActivity().getContentResolver();
                        c = resolver.query(attachmentUri, null, null, null, null);
                        // The first cursor row holds the metadata of the picked document; an empty
                        // cursor leaves the label as it was.
                        if (c != null && c.moveToFirst()) {
                            // getColumnIndexOrThrow throws when the display-name column is
                            // missing, while the size column is looked up without throwing.
                            attachmentName = c.getString(c.getColumnIndexOrThrow("_display_name"));
                            int sizeIndex = c.getColumnIndex("_size");
                            deleteAttachmentButton.setVisibility(View.VISIBLE);
                            String fileSize = "Unknown";
                            // The size is read as a string and parsed to a long, and a null size
                            // shows Unknown. The label becomes the name immediately followed by
                            // the size in parentheses.
                            if (!c.isNull(sizeIndex)) fileSize = CommonUtils.formatFileSize(Long.parseLong(c.getString(sizeIndex)));
                            attachmentLabel.setText(attachmentName+"("+fileSize+")");
                        }
                    } finally {
                        // Closing in finally releases the cursor even when a column read throws.
                        if (c != null) c.close();
                    }
                } else if (filePath.startsWith("file://")) {
                    CommonUtils.showCustomShortToast(context,"File Not Supported");
                }
            }
        }
    });

    /**
     * Opens a date picker seeded from dariCalendar, so it shows the currently chosen start date.
     */
    public final class StartDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int year = dariCalendar.get(Calendar.YEAR);
            int month = dariCalendar.get(Calendar.MONTH);
            int day = dariCalendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(context,R.style.MyDatePickerDialogTheme,
                    new StartDateSetListener(), year, month, day);
            datePickerDialog.show();
        }

        public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields change and the time of day is kept; this instant is what
                // the end picker later uses as its minimum.
                dariCalendar.set(Calendar.YEAR, year);
                dariCalendar.set(Calendar.MONTH, monthOfYear);
                dariCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                DateFields.setDateText(dariCalendar,sdf,dariInput);
                // The yyyy-MM-dd string is recomputed from the same Calendar, so the shown and
                // sent start dates stay in step.
                dariDate = sdf2.format(dariCalendar.getTime());
            }
        }
    }

    public final class EndDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int year = sampaiCalendar.get(Calendar.YEAR);
            int month = sampaiCalendar.get(Calendar.MONTH);
            int day = sampaiCalendar.get(Calendar.DAY_OF_MONTH);
            EndDateSetListener endDateSetListener = new EndDateSetListener();
            DatePickerDialog datePickerDialog = new DatePickerDialog(context,R.style.MyDatePickerDialogTheme,endDateSetListener, year, month, day);
            // The end picker cannot go before the instant held by dariCalendar.
            datePickerDialog.getDatePicker().setMinDate(dariCalendar.getTimeInMillis());
            datePickerDialog.show();
        }

        public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMinDate(System.currentTimeMillis() - 1000);
                sampaiCalendar.set(Calendar.YEAR, year);
                sampaiCalendar.set(Calendar.MONTH, monthOfYear);
                sampaiCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                DateFields.setDateText(sampaiCalendar,sdf,sampaiInput);

                // This string is the value sent as SAMPAI.
                sampaiDate = sdf2.format(sampaiCalendar.getTime());
            }
        }
    }
}
