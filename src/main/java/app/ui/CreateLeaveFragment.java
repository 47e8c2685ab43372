/*
 * Builds a leave-request form with a start date of today, an end date one month ahead, a fixed
 * list of leave types, a substitute picker, an optional PDF attachment and a submit action. The
 * substitute picker reads userItemsList, which starts empty; a user-list request is sent as soon
 * as the view is built, and its reply goes to UserListResponseListener together with this fragment
 * and a loading dialog. The Calendar fields hold the picked dates, and dateFrom and dateTo hold
 * the same dates as yyyy-MM-dd strings; every picker callback updates both. Submit checks two
 * fields, packs the form into a one-element JSON array and adds a CutiUploadRequest, carrying that
 * JSON and attachmentUri, to the shared Volley queue.
 */
package app.ui;

import com.evrolor.octa.myborneo.tools.MyBase;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.util.DateFields;
import app.model.ApprovalItem;
import app.ui2.UserAdapter2;

public class CreateLeaveFragment extends Fragment {
    public Context context;
    public FragmentActivity activity;
    public AutoCompleteTextView typeInput, positionInput;
    public TextInputEditText dateFromInput,dateToInput;
    public Button submitButton;
    public TextView attachmentLabel;
    public ImageView deleteAttachmentButton,closeButton;
    public EditText notesInput;
    /**
     * dateFrom and dateTo are the API-format dates sent on submit. substitute is the id of the
     * chosen employee; only the picker dialog sets it, and it is sent as PENGGANTI.
     */
    public String dateFrom, dateTo, substitute;
    public ArrayList<String> jenisCuti;
    public ArrayList<ApprovalItem> userItemsList ;
    public Calendar calendarFrom,calendarTo;
    public SessionPrefs session;

    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public View viewDialog;
    /**
     * Mirrors the picker's current search text so the clear button can be shown or hidden.
     */
    public String Filter = "";
    /**
     * Keeps repeated taps on the substitute field from stacking several dialogs; it is reset when
     * the dialog is cancelled, when it is closed with its button, and when a row is picked.
     */
    public boolean isDialogShowing=false;
    public String attachmentFileName;
    /**
     * Null until a file is picked and again after the delete button is pressed; submit passes it
     * to the upload request as it is.
     */
    public Uri attachmentUri;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_buatcuti, container, false);
        context = getContext();
        activity= getActivity();
        session= new SessionPrefs(context);
        new AppDatabaseHelper(context);
        positionInput= v.findViewById(R.id.txtpilkar);
        typeInput = v.findViewById(R.id.txtJenis);
        dateFromInput = v.findViewById(R.id.txtDari);
        dateToInput = v.findViewById(R.id.txtSampai);
        attachmentLabel = v.findViewById(R.id.txtAttact);
        deleteAttachmentButton=v.findViewById(R.id.btnDeleteAtch);
        notesInput = v.findViewById(R.id.txtKet);
        closeButton=v.findViewById(R.id.closebuatcuti);
        submitButton = v.findViewById(R.id.btnKirim);


        // Both calendars start at the current moment. Calendar.add then moves calendarTo ahead one
        // month and clamps the day, so a start on the 31st gives an end on the last day of a
        // shorter following month.
        calendarFrom = Calendar.getInstance();
        calendarTo = Calendar.getInstance();
        // Format for displaying and storing dates
        SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd");
        // Set default date for "Dari" as today's date
        Date todayDate = new Date();
        calendarFrom.setTime(todayDate);
        // Set default date for "Sampai" as a month ahead
        calendarTo.add(Calendar.MONTH, 1);

        // Set the default values to the input fields
        dateFromInput.setText(sdfDisplay.format(calendarFrom.getTimeInMillis()));
        // Both API strings are filled here because submit reads them even when the user never
        // opens a date picker.
        dateFrom = sdfApi.format(calendarFrom.getTimeInMillis());
        DateFields.setDateText(calendarTo, sdfDisplay, dateToInput);
        dateTo = sdfApi.format(calendarTo.getTime());

        // The leave types are fixed strings, and whichever one is chosen is sent as JENIS.
        jenisCuti=new ArrayList<>();
        jenisCuti.add("TAHUNAN");
        jenisCuti.add("MELAHIRKAN");
        jenisCuti.add("LAINNYA");
        ArrayAdapter<String> jenisCutiAdapter =new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, jenisCuti
        );
        typeInput.setAdapter(jenisCutiAdapter);

        // Calendar setup
            // DatePickerDialog for "Dari" date
        dateFromInput.setOnClickListener(view -> {
                // Calendar.MONTH and DatePickerDialog both count months from 0, so the values pass
                // between them unchanged in both directions.
                int year = calendarFrom.get(Calendar.YEAR);
                int month = calendarFrom.get(Calendar.MONTH);
                int dayOfMonth = calendarFrom.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, (view1, year1, monthOfYear, dayOfMonth1) -> {
                    calendarFrom.set(Calendar.YEAR, year1);
                    calendarFrom.set(Calendar.MONTH, monthOfYear);
                    calendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth1);
                    // Format the date to display and to send to API
                    SimpleDateFormat sdfDisplayed = new SimpleDateFormat("dd MMM yyyy");
                    SimpleDateFormat sdfApi1 = new SimpleDateFormat("yyyy-MM-dd");
                    DateFields.setDateText(calendarFrom, sdfDisplayed, dateFromInput);
                       // Store the formatted date for the API
                    dateFrom = sdfApi1.format(calendarFrom.getTime());

                    }, year, month, dayOfMonth);
                datePickerDialog.show();
            });

            // DatePickerDialog for "Sampai" date with minimum date constraint
        dateToInput.setOnClickListener(view -> {
            int year = calendarTo.get(Calendar.YEAR);
            int month = calendarTo.get(Calendar.MONTH);
            int dayOfMonth = calendarTo.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog.OnDateSetListener dateSetListener = (view1, year1, monthOfYear, dayOfMonth1) -> {
                calendarTo.set(Calendar.YEAR, year1);
                calendarTo.set(Calendar.MONTH, monthOfYear);
                calendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth1);

                // Format the date to display and to send to API
                SimpleDateFormat sdfDisplayed = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat sdfApi1 = new SimpleDateFormat("yyyy-MM-dd");
                DateFields.setDateText(calendarTo, sdfDisplayed, dateToInput);
                // Store the formatted date for the API
                dateTo = sdfApi1.format(calendarTo.getTime());
            };
            // The minimum is read from calendarFrom each time this picker opens, so it follows the
            // most recent start date that was picked.
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, dateSetListener, year, month, dayOfMonth);
            // Earliest selectable date is the start date
            datePickerDialog.getDatePicker().setMinDate(calendarFrom.getTimeInMillis());
            datePickerDialog.show();

        });

        // The loading dialog cannot be dismissed by the user. It is handed to the response
        // listener along with this fragment.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.message= "Mengambil Data....";
        loadingDialog.show();
        userItemsList= new ArrayList<>();
        HashMap<String,String>uparams = new HashMap<>();
        // Asks Server.getUserUrl for CUTI users with GETUSER and USERLEVEL, scoped by the
        // session's division, CBG, level, team and NIK.
        uparams.put("USERNAME", Server.GETUSNA());
        uparams.put("DIV", session.getDivision());
        uparams.put("CBG", session.getCbg());
        uparams.put("IDLEVEL",  session.getIdLevel());
        uparams.put("ID",session.getNik());
        uparams.put("TIPE", "CUTI");
        uparams.put("TIM", session.getTim());
        uparams.put("AKSI", "GETUSER");
        uparams.put("JENIS", "USERLEVEL");
        JsonHelper.CancellableRequestTask cancellableRequest = new JsonHelper.CancellableRequestTask(
                Server.getUserUrl,
                uparams,
                new UserListResponseListener(this,loadingDialog));
        cancellableRequest.execute();

        positionInput.setOnClickListener(view -> {
            if(!isDialogShowing) {
            isDialogShowing=true;
            dialogBuilder = new AlertDialog.Builder(context);
            viewDialog = getLayoutInflater().inflate(R.layout.dialog_list, null);
            dialogBuilder.setView(viewDialog);
            dialog = dialogBuilder.create();
            dialog.setCancelable(true);
            // A window feature has to be requested before the dialog is shown, which happens at
            // the end of this handler.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Color 0 drawn in SRC mode replaces the dialog background with fully transparent
            // pixels.
            dialog.getWindow().getDecorView().getBackground().setColorFilter(0,PorterDuff.Mode.SRC);
            EditText s  = viewDialog.findViewById(R.id.txtFilter);
            TextView close = viewDialog.findViewById(R.id.btnBatal);
            ImageView clearbutton = viewDialog.findViewById(R.id.clrtrx);
            TextView tpilih = viewDialog.findViewById(R.id.titledialog);
            tpilih.setText("Pilih Karyawan");
            RecyclerView r = viewDialog.findViewById(R.id.recycuser);
            // When the list is still empty, the dialog shows only its title and close button, and
            // the search field is never wired to an adapter.
            if(userItemsList.size()>0) {
                r.setLayoutManager(new LinearLayoutManager(context));
                UserAdapter2 ua = new UserAdapter2(context,userItemsList);
            // Set adapter to the RecyclerView
             r.setAdapter(ua);
            // Writing the id into both the visible field and substitute keeps submit's check on
            // the field text in step with the PENGGANTI value that is sent.
            ua.listener = position -> {
                positionInput.setText(userItemsList.get(position).id);
                substitute=userItemsList.get(position).id;
                dialog.dismiss();
                isDialogShowing=false;
            };
            s.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each change filters the adapter by the whole current text. The clear button
                    // is visible only while that text is non-empty.
                    ua.getFilter().filter(s.getText().toString());
                    Filter=s.getText().toString();
                    if(!Filter.equals("")){
                        clearbutton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        clearbutton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            clearbutton.setOnClickListener(v1 -> {
            s.setText("");
            ua.getFilter().filter(s.getText().toString());
            Filter="";
            clearbutton.setVisibility(View.GONE);
            });
          }

            // A cancel by back press or outside tap must also reset the flag; otherwise the field
            // would never open a dialog again.
            dialog.setOnCancelListener(dialogInterface -> isDialogShowing=false);
            close.setOnClickListener(v12 -> {
                dialog.dismiss();
                isDialogShowing=false;
            });
            dialog.show();
            }
        });
        // Removing the attachment returns the label to its default text and nulls both the name
        // and the URI, so the next submit sends no file.
        deleteAttachmentButton.setOnClickListener(view -> {
            // Reset the label text back to the default state
            deleteAttachmentButton.setVisibility(View.GONE);
            attachmentLabel.setText("Attachment (PDF)");
            attachmentFileName=null;
            attachmentUri=null;
        });
        closeButton.setOnClickListener(view ->activity.finish());
        // Opens a content chooser limited to the application/pdf type; the result arrives in
        // filePicker.
        attachmentLabel.setOnClickListener(v1 -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            filePicker.launch(intent);
        });

        submitButton.setOnClickListener(view -> {
            // Only the leave type and the substitute field are required. The dates always have
            // default values, and the notes may be empty.
            if(typeInput.getText().toString().equals(""))
            {
                CommonUtils.showCustomShortToast(context,"Silahkan Pilih Jenis Cuti!");
            }else if (positionInput.getText().toString().equals("")){
                CommonUtils.showCustomShortToast(context,"Silahkan Pilih Team Pengganti!");
            }else{
                ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
                HashMap<String, String> item = new HashMap<>();
                // The code is "CT", then the NIK, then the current millisecond count; for NIK
                // "123" it starts with "CT123", so two submissions by one user differ unless they
                // fall in the same millisecond.
                item.put("KODE", "CT" + session.getNik() + System.currentTimeMillis());
                item.put("ID", session.getNik());
                item.put("JENIS", typeInput.getText().toString());
                item.put("DARI", dateFrom);
                item.put("SAMPAI", dateTo);
                item.put("KET", notesInput.getText().toString());
                item.put("PENGGANTI", substitute);
                dataList.add(item);
                // The server gets a JSON array holding the single form map, turned into a string.
                JSONArray datasend = JsonHelper.toJsonArray(dataList);
                Uri uri = attachmentUri;
                String params = (datasend.toString());
                LoadingDialog loadingDialog1 = new LoadingDialog(context);
                loadingDialog1.setCancelable(false);
                loadingDialog1.message = "Mohon Tunggu...";
                loadingDialog1.show();
                // Queue the upload request
                CutiUploadRequest cu = new CutiUploadRequest(this,Server.getCutiUrl, new NotificationDeleteCallback(this,loadingDialog1), new ErrorToastListener(this,loadingDialog1), params, uri);
                // Sets an initial timeout of 0 ms and keeps Volley's default retry count and
                // backoff multiplier.
                cu.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The success listener and the error listener both receive loadingDialog1.
                MyBase.instance.getRequestQueue().add(cu);
            }
        });

        return v;
    }
    /**
     * Registered while the field is initialised, because AndroidX requires result launchers to be
     * registered before the fragment is started.
     */
    public final androidx.activity.result.ActivityResultLauncher filePicker = (androidx.activity.result.ActivityResultLauncher) registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    // A cancelled pick changes nothing, so any earlier attachment stays selected.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = activityResult.getData();
                        Uri uri = intent.getData();
                        // Store the URI
                        attachmentUri = uri;
                        String filePath = uri.toString();
                        File file = new File(filePath);
                        file.getAbsolutePath();

                        // For content URIs, the display name and size come from the provider's
                        // OpenableColumns. The label becomes name(size), and the delete button
                        // appears only when the query returns a row.
                        if (filePath.startsWith("content://")) {
                        // For URIs that start with "content://", use ContentResolver to get the file name and size
                        try (Cursor cursor = getActivity().getContentResolver()
                                .query(attachmentUri, null, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                attachmentFileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                                // Get the file size
                                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                                deleteAttachmentButton.setVisibility(View.VISIBLE);
                                String fileSize;
                                // The provider may leave SIZE null, in which case the label shows
                                // "Unknown" in place of a size.
                                if (!cursor.isNull(sizeIndex)) {
                                    long sizeInBytes = Long.parseLong(cursor.getString(sizeIndex));
                                    fileSize = CommonUtils.formatFileSize(sizeInBytes);
                                } else {
                                    fileSize = "Unknown";
                                }
                                attachmentLabel.setText(attachmentFileName+"("+fileSize+")");
                            }
                        }
                        }
                        else {
                            filePath.startsWith("file://");
                        }
                    }
                }
            });

}
