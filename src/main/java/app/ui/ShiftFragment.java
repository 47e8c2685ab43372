/*
 * Lists either an employee's shifts (mode SHIFT) or their attendance records (mode RPTABSEN) for a
 * date period, with the mode taken from the KODELOAD argument. onCreateView binds the views,
 * starts the period today and ends it one month later, and wires the pickers, employee chooser and
 * search button. loadShifts and loadAttendance post an employee id and period to the server and
 * refill a freshly built list and adapter. The date listener classes write back into startDate,
 * endDate and the calendars, and each reload is called with those fields and selectedId. In
 * attendance mode the share button sends a download request, exportCsv turns csvRows into a shared
 * CSV file, and the constructor registers three result launchers that reload shifts or forward a
 * code to submitAttendance.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import app.model.AttendanceItem;
import app.model.ApprovalItem;
import app.model.ShiftItem;
import app.ui2.AttendanceListAdapter;
import app.ui2.ShiftAdapter;
import app.ui2.UserAdapter2;
import com.evrolor.octa.myborneo.ActCreateShift;
import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiftFragment extends androidx.fragment.app.Fragment {

    /**
     * context and activity are cached in onCreateView and read by the helper and listener classes
     * here; both are null until the view is created.
     */
    public Context context;
    public androidx.fragment.app.FragmentActivity activity;
    /**
     * Read from the ISVIEW argument, default true. In SHIFT mode, true fixes the employee to the
     * logged-in user and loads at once, while false lets the user pick an employee.
     */
    public boolean isViewOnly;

    public AutoCompleteTextView employeeInput;
    public TextInputEditText periodeInput;
    public TextInputEditText startDateInput;
    public TextInputEditText endDateInput;
    /**
     * Picker state for the period: the date listeners set these calendars, and the range picker
     * uses them as its bounds.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;

    public ShiftAdapter shiftAdapter;
    public AttendanceListAdapter attendanceAdapter;
    public ImageView backButton;
    public TextView titleText;
    /**
     * Local database helper; here only its employee-by-division query is used.
     */
    public AppDatabaseHelper shiftRepository;
    /**
     * KODELOAD argument, checked against "SHIFT" and "RPTABSEN" below. It must be non-null,
     * because equals is called on it.
     */
    public String mode;
    public ImageView searchButton;
    public ImageView emptyImage;
    public ImageView infoButton;
    public RecyclerView recyclerView;
    public RelativeLayout createButton;
    public TextView actionButton;

    public SessionPrefs userSession;

    /**
     * Replaced with new lists, not cleared, by setupShiftList and setupAttendanceList, so each
     * reload starts from zero rows.
     */
    public ArrayList<ShiftItem> shiftList;
    public ArrayList<AttendanceItem> attendanceList;
    /**
     * Period bounds in yyyy-MM-dd form, sent as TGL1 and TGL2; the date text fields show the same
     * days as dd MMM yyyy.
     */
    public String startDate;
    public String endDate;
    public String filterText = "";
    /**
     * Employee id sent as ID. Null means no employee is chosen, and searching or sharing then
     * shows a toast instead.
     */
    public String selectedId;


    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    public androidx.appcompat.app.AlertDialog employeeDialog;
    public View dialogView;

    /**
     * These launchers are final and assigned in the constructor because registerForActivityResult
     * must run before the fragment is created.
     */
    public final androidx.activity.result.ActivityResultLauncher<android.content.Intent> shiftLauncher;
    public final androidx.activity.result.ActivityResultLauncher<android.content.Intent> presenceLauncher;
    public final androidx.activity.result.ActivityResultLauncher<android.content.Intent> scanLauncher;

    /**
     * Employees offered in the chooser dialog. In SHIFT mode they are read from the local
     * database; in RPTABSEN mode the list starts empty before the user request is sent.
     */
    public ArrayList<ApprovalItem> employees;
    /**
     * Set false in the constructor and true by showEmployeeDialog; while it is true,
     * showEmployeeDialog does nothing.
     */
    public boolean dialogShown;

    /**
     * Row of shiftList that the presence and scan results refer to. It starts at -1, so it must
     * point at a valid row before either launcher returns RESULT_OK.
     */
    public int selectedIndex;
    /**
     * Rows for the CSV export, keyed by column name such as KODE, ID or NAMA; reset to empty each
     * time the share button sends its request.
     */
    public ArrayList<HashMap<String, String>> csvRows;


    /**
     * Sends the returned or scanned code under "KODE" with action "GETSHIFT" to
     * Server.shiftCheckUrl. The shift fields and the loading dialog go to
     * ShiftSwapCallback. The handler takes id before date, unlike this method's parameter
     * order.
     */
    public static void submitAttendance(ShiftFragment fragment, String resjson, String code, String date, String id, String shift, String ket){
        LoadingDialog loading=new LoadingDialog(fragment.context);
        loading.setCancelable(false);
        loading.message="Memeriksa Data....";
        loading.show();

        HashMap<String,String> data = new HashMap<>();

        data.put("USERNAME", Server.GETUSNA());
        data.put("AKSI", "GETSHIFT");
        data.put("KODE", resjson);

        String url = Server.shiftCheckUrl;

        new JsonHelper.CancellableRequestTask(url,data,new ShiftSwapCallback(fragment,loading,code,id,shift,date,ket)).execute();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shift, container, false);
        // Cached so the listener classes and request callbacks can reach the context and activity
        // after this method returns.
        context = getContext();
        activity = getActivity();

        shiftRepository = new AppDatabaseHelper(context);
        MyBase app = (MyBase) activity.getApplicationContext();
        userSession = new SessionPrefs(context);

        employeeInput=(AutoCompleteTextView)v.findViewById(R.id.txtpilkar);
        startDateInput=(TextInputEditText)v.findViewById(R.id.txtTgl1);
        endDateInput=(TextInputEditText)v.findViewById(R.id.txtTgl2);
        periodeInput=(TextInputEditText)v.findViewById(R.id.txtPeriode);
        backButton=(ImageView)v.findViewById(R.id.btnBack);
        searchButton=(ImageView)v.findViewById(R.id.btnCari);
        emptyImage=(ImageView)v.findViewById(R.id.kosong);
        recyclerView=(RecyclerView)v.findViewById(R.id.recycshift);
        createButton=(RelativeLayout)v.findViewById(R.id.btnBuatShift);
        titleText=(TextView)v.findViewById(R.id.txtJudul);
        actionButton=(TextView)v.findViewById(R.id.txtButton);
        infoButton=(ImageView)v.findViewById(R.id.btnInfo);
        // Arguments must be present: ISVIEW defaults to true when missing, but KODELOAD has no
        // default and is compared with equals below.
        isViewOnly=getArguments().getBoolean("ISVIEW",true);
        mode=getArguments().getString("KODELOAD");

        // Both calendars start at the current moment; only endCalendar is then moved forward.
        startCalendar=Calendar.getInstance();
        endCalendar=Calendar.getInstance();

        SimpleDateFormat sdfShow = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd");

        Date todayDate = new Date();
        startCalendar.setTime(todayDate);
        // Calendar.add clamps to the target month's length, so a start on the 31st gives an end on
        // the last day of a following 30-day month.
        endCalendar.add(Calendar.MONTH, 1);

        long start = startCalendar.getTimeInMillis();

        // Each date is kept in two formats, dd MMM yyyy for the field and yyyy-MM-dd for requests;
        // both must change together whenever a date changes.
        startDateInput.setText(sdfShow.format(start));
        startDate=sdfSend.format(start);

        endDateInput.setText(sdfShow.format(endCalendar.getTime()));
        endDate=(sdfSend.format(endCalendar.getTime()));

        periodeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The range picker only fills periodeInput. It does not change startDate, endDate
                // or either calendar, so searches keep using the single-date fields.
                com.google.android.material.datepicker.MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> dr = com.google.android.material.datepicker.MaterialDatePicker.Builder.dateRangePicker();

                com.google.android.material.datepicker.CalendarConstraints.Builder constraintsBuilderRange = new com.google.android.material.datepicker.CalendarConstraints.Builder();

                // Selectable days run from startCalendar onward and end before endCalendar; allOf
                // requires a day to pass both validators.
                com.google.android.material.datepicker.DateValidatorPointForward dateValidatorMin = com.google.android.material.datepicker.DateValidatorPointForward.from(startCalendar.getTimeInMillis());
                com.google.android.material.datepicker.DateValidatorPointBackward dateValidatorMax = com.google.android.material.datepicker.DateValidatorPointBackward.before(endCalendar.getTimeInMillis());

                ArrayList<com.google.android.material.datepicker.CalendarConstraints.DateValidator> listValidators = new ArrayList<>();
                listValidators.add(dateValidatorMin);
                listValidators.add(dateValidatorMax);

                constraintsBuilderRange.setValidator(com.google.android.material.datepicker.CompositeDateValidator.allOf(listValidators));
                com.google.android.material.datepicker.CalendarConstraints constraints = constraintsBuilderRange.build();

                // Opening month (the selected day if in range, else today if in range, else the
                // start month) is chosen by MaterialDatePicker.Builder.build().
                dr.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
                dr.setCalendarConstraints(constraints);
                dr.setTitleText("Pilih Periode");
                // Input mode 0 is MaterialDatePicker's calendar mode, not text entry.
                dr.setInputMode(0);
                final com.google.android.material.datepicker.MaterialDatePicker<androidx.core.util.Pair<Long, Long>> picker = dr.build();

                picker.show(getActivity().getSupportFragmentManager(), picker.toString());

                // Adding the listener after show still works, because it fires only on a later
                // button press; it writes the picker's formatted header text as display only.
                picker.addOnPositiveButtonClickListener(new com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener<androidx.core.util.Pair<Long, Long>>() {
                    @Override
                    public void onPositiveButtonClick(androidx.core.util.Pair<Long, Long> o) {
                        periodeInput.setText(picker.getHeaderText());
                    }
                });

            }
        });

        // The date listeners hold this fragment and write straight into its calendars, text fields
        // and date strings.
        startDateInput.setOnClickListener(new StartDateClickListener(this));
        endDateInput.setOnClickListener(new EndDateClickListener(this));

        // The info button is hidden, and its listener does nothing.
        infoButton.setVisibility(View.GONE);
        infoButton.setOnClickListener(new EmptyClickListener());


        if(mode.equals("SHIFT")) {


            employees = new ArrayList<ApprovalItem>();
            // The empty list from the line above is replaced by the database result for the
            // session user's division.
            employees=shiftRepository.getUsersByDivision(userSession.getDivision());

            // The list starts empty here; rows appear only once loadShifts runs.
            setupShiftList();
            titleText.setText("Daftar Shift");

            // In edit mode no employee is preselected, so selectedId stays null until one is
            // chosen, and searching until then only shows a toast.
            if (!isViewOnly) {
                actionButton.setText("Edit");

                // The button is hidden here. Its listener starts the create-shift screen through
                // shiftLauncher, whose result reloads the shift list.
                createButton.setVisibility(View.GONE);
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        Intent intent = new Intent(context, ActCreateShift.class);
                        shiftLauncher.launch(intent);
                    }
                });
                employeeInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the chooser only when employees has entries; an empty list gives a
                        // toast instead.
                        if(employees.size()>0){
                            showEmployeeDialog(ShiftFragment.this);
                            Log.e("Tes","This Called!");
                        }else {
                            CommonUtils.showCustomShortToast(context, "List Karyawan Tidak Ditemukan!");
                        }
                    }
                });

            } else {

                createButton.setVisibility(View.GONE);

                // View-only mode fixes the employee to the logged-in user from the session and
                // loads that user's shifts right away.
                selectedId=userSession.getNik();
                String fullname = userSession.getNama();
                employeeInput.setText(fullname);

                loadShifts(selectedId,startDate,endDate);
            }

        }else if(mode.equals("RPTABSEN")){

            // In report mode the create button is shown and relabelled Share, and it triggers the
            // attendance download.
            createButton.setVisibility(View.VISIBLE);
            actionButton.setText("Share");

            LoadingDialog loading1=new LoadingDialog(context);
            loading1.setCancelable(false);
            loading1.message="Mengambil Data....";
            loading1.show();
            // employees starts empty here. The GETUSER request, carrying the session's division,
            // branch, level, id and team, hands its response and the loading dialog to
            // DataListResponseHandler.
            employees=new ArrayList<ApprovalItem>();

            HashMap<String,String> data = new HashMap<>();

            data.put("USERNAME",Server.GETUSNA() );
            data.put("DIV",userSession.getDivision());
            data.put("CBG",userSession.getCbg());
            data.put("IDLEVEL",userSession.getIdLevel());
            data.put("ID",userSession.getNik());
            data.put("TIM",userSession.getTim());
            data.put("AKSI", "GETUSER");
            data.put("WITHME", "Y");
            data.put("JENIS", "USERLEVEL");


            String url = Server.getUserUrl;

            new JsonHelper.CancellableRequestTask(url,data,new DataListResponseHandler(this,loading1)).execute();

            titleText.setText("Riwayat Presensi");
            // Until another employee is picked, the report shows the logged-in user's own records,
            // loaded immediately.
            selectedId=userSession.getNik();
            String fullname = userSession.getNama();
            employeeInput.setText(fullname);
            // setupAttendanceList runs here and again inside loadAttendance, so the list and
            // adapter are built twice on startup.
            setupAttendanceList();
            loadAttendance(selectedId,startDate,endDate);

            employeeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(employees.size()>0){
                        showEmployeeDialog(ShiftFragment.this);
                    }else {
                        CommonUtils.showCustomShortToast(context, "List Karyawan Tidak Ditemukan!");
                    }
                }
            });

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sharing needs a chosen employee; the id and period are taken as they stand
                    // at tap time.
                    if(selectedId!=null) {
                        String nik = selectedId;
                        String date1 = startDate;
                        String date2 = endDate;

                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setCancelable(false);
                        loadingDialog.message="Mengambil Data....";
                        loadingDialog.show();

                        // csvRows is reset before the request so rows from an earlier share do not
                        // remain; the response goes to ReportResponseListener together with this
                        // fragment and the dialog.
                        csvRows=new ArrayList<HashMap<String, String >>();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("USERNAME", Server.GETUSNA());
                        params.put("AKSI", "DOWNLOADABSEN");
                        params.put("ID", nik);
                        params.put("TGL1", date1);
                        params.put("TGL2", date2);

                        String url = Server.attendanceUrl;

                        new JsonHelper.CancellableRequestTask(url, params, new ReportResponseListener(ShiftFragment.this, loadingDialog)).execute();


                    }else {
                        CommonUtils.showCustomShortToast(context,"Silahkan Pilih Karyawan");
                    }

                }
            });

        }


        // Back finishes the whole host activity, not just this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search reloads the current mode with the stored id and period. Other modes do
                // nothing, and with no employee chosen only a toast appears.
                if(selectedId!=null) {
                    if(mode.equals("SHIFT")) {
                        loadShifts(selectedId,startDate,endDate);
                    }else if(mode.equals("RPTABSEN")) {
                        loadAttendance(selectedId,startDate,endDate);
                    }
                }else {
                    CommonUtils.showCustomShortToast(context,"Silahkan Pilih Karyawan!");
                }
            }
        });

        return v;
    }

    /**
     * Fetches GETABSEN records for one employee and period from Server.attendanceUrl and shows the
     * rows the server marks as successful. The list and adapter are rebuilt before the request, so
     * the screen empties at once and fills when the response arrives.
     */
    public final void loadAttendance(String nik,String startDate,String endDate){
        LoadingDialog loading=new LoadingDialog(context);
        loading.setCancelable(false);
        loading.message="Mengambil Data....";
        loading.show();

        setupAttendanceList();

        HashMap<String, String> params = new HashMap<>();
        params.put("USERNAME", Server.GETUSNA());
        params.put("AKSI", "GETABSEN");
        params.put("ID", nik);
        params.put("TGL1", startDate);
        params.put("TGL2", endDate);

        String url = Server.attendanceUrl;

        new JsonHelper.CancellableRequestTask(url,params,new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // The loading dialog is dismissed first on every path, including a null result,
                // which is reported as no connection.
                loading.dismiss();
                if(result!=null){
                    try {
                        // The body must be a JSON array of objects; anything else lands in the
                        // outer catch, which shows the parser's message.
                        JSONArray arr = new JSONArray(result);
                        for (int i = 0; i < arr.length(); i++) {
                            try{
                                JSONObject obj = arr.getJSONObject(i);
                                // Each object has its own success flag: 1 adds a row, and any
                                // other value shows that object's message before moving to the
                                // next. Example: flags 1, 0, 1 give two rows and one toast.
                                if(obj.getInt("success")==1){

                                    AttendanceItem absen=new AttendanceItem();
                                    // Every key read here, stored or not, must exist: getString
                                    // throws on a missing key, and the object is then dropped with
                                    // an error toast.
                                    obj.getString("ID");
                                    absen.code=(obj.getString("KODE"));
                                    absen.date=(obj.getString("TANGGAL"));
                                    obj.getString("ONCBG");
                                    obj.getString("OFFCBG");
                                    absen.inTime=(obj.getString("MASUK"));
                                    absen.outTime=(obj.getString("KELUAR"));
                                    obj.getString("ISLKOTA");
                                    obj.getString("SHIFT");
                                    absen.early=(obj.getString("EARLY"));
                                    absen.late=(obj.getString("LATE"));
                                    absen.lessTime=(obj.getString("LESSTIME"));
                                    absen.overtime=(obj.getString("OVERTIME"));
                                    absen.inNote=(obj.getString("ONKET"));
                                    absen.outNote=(obj.getString("OFFKET"));
                                    absen.inBranch=(obj.getString("ONCABANG"));
                                    absen.outBranch=(obj.getString("OFFCABANG"));

                                    attendanceList.add(absen);

                                }else {
                                    String message=obj.getString("message");
                                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                                }
                            }catch (JSONException su) {
                                su.printStackTrace();
                                int duration = Toast.LENGTH_SHORT;
                                Toast toast = Toast.makeText(context,"error "+su, duration);
                                toast.show();
                            }
                        }

                        // With no rows the empty image replaces the list; this also happens when
                        // every object was an error.
                        if (attendanceList.size()>0){
                            emptyImage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            emptyImage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        attendanceAdapter.notifyDataSetChanged();

                    } catch (JSONException ex) {
                        int duration = Toast.LENGTH_SHORT;
                        Log.e("MSG",ex.getMessage()+"  ");
                        Log.e("HASIL 2",result);
                        Toast toast = Toast.makeText(context,ex.getMessage(), duration);
                        toast.show();
                    }
                }else {
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context,"Tidak Ada Koneksi Internet.", duration);
                    toast.show();
                }
            }
        }).execute();

    }
    /**
     * Same request-and-refill flow as loadAttendance, but with action GETSHIFT and the session
     * division sent as DIV. It builds ShiftItem rows from ID, KODE, NAMA, TANGGAL, SHIFT,
     * NAMASHIFT, MASUK and KELUAR.
     */
    public final void loadShifts(String nik,String startDate, String endDate){
        LoadingDialog loading=new LoadingDialog(context);
        loading.setCancelable(false);
        loading.message="Mengambil Data....";
        loading.show();

        // After this call, indexes into shiftList such as selectedIndex refer to the newly built
        // list.
        setupShiftList();

        HashMap<String, String> params = new HashMap<>();
        params.put("USERNAME", Server.GETUSNA());
        params.put("DIV", userSession.getDivision());
        params.put("AKSI", "GETSHIFT");
        params.put("ID", nik);
        params.put("TGL1", startDate);
        params.put("TGL2", endDate);

        String url = Server.attendanceUrl;

        new JsonHelper.CancellableRequestTask(url, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                loading.dismiss();
                if(result!=null){
                    try {
                        JSONArray arr = new JSONArray(result);
                        for (int i = 0; i < arr.length(); i++) {
                            try{
                                JSONObject obj = arr.getJSONObject(i);
                                // As in loadAttendance, success 1 adds a row, other values show
                                // the object's message, and a missing key drops the object.
                                if(obj.getInt("success")==1){
                                    ShiftItem shift=new ShiftItem();

                                    shift.id=(obj.getString("ID"));
                                    shift.code=(obj.getString("KODE"));
                                    shift.name=(obj.getString("NAMA"));

                                    shift.date=(obj.getString("TANGGAL"));
                                    shift.shift=(obj.getString("SHIFT"));
                                    shift.shiftName=(obj.getString("NAMASHIFT"));
                                    shift.inTime=(obj.getString("MASUK"));
                                    shift.outTime=(obj.getString("KELUAR"));

                                    shiftList.add(shift);

                                }else {
                                    String message=obj.getString("message");
                                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                                }
                            }catch (JSONException su) {
                                su.printStackTrace();
                                int duration = Toast.LENGTH_SHORT;
                                Toast toast = Toast.makeText(context,"error "+su, duration);
                                toast.show();
                            }
                        }

                        if (shiftList.size()>0){
                            emptyImage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            emptyImage.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        shiftAdapter.notifyDataSetChanged();

                    } catch (JSONException ex) {
                        int duration = Toast.LENGTH_SHORT;
                        Log.e("MSG",ex.getMessage()+"  ");
                        Log.e("HASIL 2",result);
                        Toast toast = Toast.makeText(context,ex.getMessage(), duration);
                        toast.show();
                    }
                }else {
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context,"Tidak Ada Koneksi Internet.", duration);
                    toast.show();
                }
            }
        }).execute();

    }

    /**
     * Creates a new empty shiftList and ShiftAdapter and attaches them to the shared RecyclerView;
     * orientation 1 is vertical. Row taps go to ShiftItemClickListener, which reads shiftList by
     * position.
     */
    public final void setupShiftList() {
        LinearLayoutManager lm = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(lm);
        shiftList=new ArrayList<ShiftItem>();
        shiftAdapter=new ShiftAdapter(activity,context,shiftList,false);
        shiftAdapter.listener=new ShiftItemClickListener(this);
        recyclerView.setAdapter(shiftAdapter);
    }

    /**
     * Builds a new attendance list and adapter on the same RecyclerView used for shifts, so
     * whichever setup ran last decides what the view shows.
     */
    public final void setupAttendanceList() {
        attendanceList=new ArrayList<AttendanceItem>();
        LinearLayoutManager lm = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(lm);
        attendanceAdapter=new AttendanceListAdapter(context,attendanceList);
        attendanceAdapter.listener=new AttendanceListAdapter.AttendanceActionListener() {
            @Override
            public void onSelected(String mode, int pos) {
                if(mode.equals("KEL")){
                    Intent MA=new Intent(context, ActMainFragment.class);
                    MA.putExtra("KODELOAD","DONEPRES");
                    MA.putExtra("KODE",attendanceList.get(pos).code);
                    MA.putExtra("JUDUL","Presensi Berhasil!");
                    MA.putExtra("JAM",attendanceList.get(pos).outTime);
                    MA.putExtra("KET",attendanceList.get(pos).outNote);
                    MA.putExtra("DESK","Data Presensi Berhasil Diposting Ke Server!");
                    MA.putExtra("JENIS","Check Out");

                    // LATE, EARLY, OVER and LESS are passed the same way for both modes.
                    MA.putExtra("LATE",attendanceList.get(pos).late);
                    MA.putExtra("EARLY",attendanceList.get(pos).early);
                    MA.putExtra("OVER",attendanceList.get(pos).overtime);
                    MA.putExtra("LESS",attendanceList.get(pos).lessTime);
                    MA.putExtra("LOKASI",attendanceList.get(pos).outBranch);

                    startActivity(MA);
                }else if(mode.equals("MAS")){
                    Intent MA=new Intent(context, ActMainFragment.class);
                    MA.putExtra("KODELOAD","DONEPRES");
                    MA.putExtra("KODE",attendanceList.get(pos).code);
                    MA.putExtra("JUDUL","Presensi Berhasil!");
                    MA.putExtra("JAM",attendanceList.get(pos).inTime);
                    MA.putExtra("KET",attendanceList.get(pos).inNote);
                    MA.putExtra("DESK","Data Presensi Berhasil Diposting Ke Server!");
                    MA.putExtra("JENIS","Check In");

                    MA.putExtra("LATE",attendanceList.get(pos).late);
                    MA.putExtra("EARLY",attendanceList.get(pos).early);
                    MA.putExtra("OVER",attendanceList.get(pos).overtime);
                    MA.putExtra("LESS",attendanceList.get(pos).lessTime);
                    MA.putExtra("LOKASI",attendanceList.get(pos).inBranch);

                   startActivity(MA);
                }
            }
        };
        recyclerView.setAdapter(attendanceAdapter);
    }

    /**
     * Shows a non-cancelable one-button MessageDialog with the sad icon and a Tutup button; both
     * the button listener and the cancel listener only dismiss it.
     */
    public final void showMessage(String title, String body) {
        Context context=ShiftFragment.this.context;

        Bitmap icon= CommonUtils.drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.sad));
        MessageDialog dialog=new MessageDialog(ShiftFragment.this.context);
        dialog.title=title;
        dialog.icon=icon;
        dialog.singleButton=true;
        dialog.neutralText="Tutup";
        dialog.message=body;
        dialog.setOnCancelListener(new DialogCancelListener(dialog));
        dialog.listener=new DialogResultListener(dialog);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Builds and shows the employee chooser only when dialogShown is false, then sets it true so
     * later calls return at once. The list, filter field and clear icon are wired only when
     * employees has entries; otherwise the dialog still appears with an empty list.
     */
    public static void showEmployeeDialog(ShiftFragment fragment){
        if (!fragment.dialogShown) {
            fragment.dialogShown = true;
            fragment.dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragment.context);
            fragment.dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_list, null);
            fragment.dialogBuilder.setView(fragment.dialogView);
            fragment.employeeDialog = fragment.dialogBuilder.create();

            fragment.employeeDialog.setCancelable(true);
            // Feature 1 is Window.FEATURE_NO_TITLE, requested before show so the dialog has no
            // title bar.
            fragment.employeeDialog.requestWindowFeature(1);

            fragment.employeeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Color 0 with SRC mode turns the window background transparent, leaving only the
            // inflated layout's own background.
            fragment.employeeDialog.getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);

            EditText filter = fragment.dialogView.findViewById(R.id.txtFilter);
            TextView batal = fragment.dialogView.findViewById(R.id.btnBatal);
            TextView judul=fragment.dialogView.findViewById(R.id.titledialog);
            judul.setText("Pilih Karyawan");
            ImageView clear = fragment.dialogView.findViewById(R.id.clrtrx);

            RecyclerView recyclerDialog = fragment.dialogView.findViewById(R.id.recycuser);

            if(fragment.employees.size()>0) {
                recyclerDialog.setLayoutManager(new LinearLayoutManager(fragment.context, 1, false));
                UserAdapter2 adapter = new UserAdapter2(fragment.context,fragment.employees);
                // The item listener, text watcher and clear listener all get the fragment and,
                // where needed, the same adapter and filter field, so they act on one list.
                adapter.listener=new ItemSelectListener(fragment);
                recyclerDialog.setAdapter(adapter);

                filter.addTextChangedListener(new SearchTextWatcher2(fragment,filter,adapter,clear));

                clear.setOnClickListener(new ClearSearchListener(fragment,filter,adapter,clear));

            }

            // Cancel and the Batal button get listeners that hold the fragment; nothing in this
            // method sets dialogShown back to false.
            fragment.employeeDialog.setOnCancelListener(new DialogCancelListener2(fragment));
            batal.setOnClickListener(new DismissClickListener3(fragment));

            fragment.employeeDialog.show();
        }
    }

    /**
     * Writes csvRows as CSV under a fixed 12-column header, saves the file in the app's files
     * directory and opens a share chooser for it. Cells follow the header order, and a key missing
     * from a row becomes the text null.
     */
    public final void exportCsv() {
        StringBuilder data = new StringBuilder();
        data.append("KODE,ID,NAMA,TANGGAL,MASUK,KELUAR,EARLY,LATE,LESSTIME,OVERTIME,ONKET,OFFKET");

        for (int i=0;i<csvRows.size();i++){
            String kode=csvRows.get(i).get("KODE");
            String id=csvRows.get(i).get("ID");
            String nama=csvRows.get(i).get("NAMA");

            String tanggal=csvRows.get(i).get("TANGGAL");
            String masuk=csvRows.get(i).get("MASUK");
            String keluar=csvRows.get(i).get("KELUAR");

            String early=csvRows.get(i).get("EARLY");
            String late=csvRows.get(i).get("LATE");
            String lesstime=csvRows.get(i).get("LESSTIME");
            String overtime=csvRows.get(i).get("OVERTIME");
            String onket=csvRows.get(i).get("ONKET");
            String offket=csvRows.get(i).get("OFFKET");

            // Example: KODE K1 and NAMA a,b with all other keys absent gives K1,null,"a,b",null
            // and so on, because csvCell quotes any value that contains a comma.
            data.append("\n"+csvCell(kode)+","+csvCell(id)+","+csvCell(nama)+","+csvCell(tanggal)+","+csvCell(masuk)+","+csvCell(keluar)+","+csvCell(early)+","+csvCell(late)+","+csvCell(lesstime)+","+csvCell(overtime)+","+csvCell(onket)+","+csvCell(offket));
        }

        try {

            // Only one directory level is created. The file name depends on startDate, so
            // exporting again for the same start date overwrites the earlier file.
            File directory = new File(activity.getFilesDir(), "MyEvrolor");
            if(!directory.exists()){
                directory.mkdir();
            }
            File file = new File(directory, startDate+"_Presensi.csv");
            // The stream truncates any existing file, and flush plus sync put the bytes on disk
            // before another app gets the URI; getBytes uses the platform default charset.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write((data.toString()).getBytes());

                out.flush();
                out.getFD().sync();
            }
            // The authority must match a FileProvider declared by the app, and the read-URI flag
            // lets the receiving app open the file; any exception while writing or sharing ends in
            // a single toast.
            Uri uri = FileProvider.getUriForFile(context,"com.evrolor.octa.myborneo.provider",file);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/csv");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Data");
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showCustomShortToast(context, "Gagal Membuat File!");
        }
    }

    /**
     * Quotes a value when it contains a comma, double quote, CR or LF, doubling any inner quotes;
     * null becomes the bare text null. Example: say "hi" becomes "say ""hi""", while abc stays
     * abc.
     */
    private static String csvCell(String value) {
        if (value == null) return "null";
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    public ShiftFragment() {
        // Result of the create-shift screen: reload shifts for the returned employee and period
        shiftLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult o) {
                androidx.activity.result.ActivityResult result = o;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        // The returned dates and id replace the fragment's values, but the date
                        // fields and calendars are not updated, so the inputs may show a different
                        // period than the list.
                        startDate=intent.getStringExtra("TANGGAL1");
                        endDate=intent.getStringExtra("TANGGAL2");
                        selectedId=intent.getStringExtra("NIKKAR");
                        intent.getStringExtra("NAMKAR");

                        loadShifts(selectedId,startDate,endDate);
                    }else {
                        CommonUtils.showCustomShortToast(context, "Result Is Null!");
                    }

                }
            }
        });
        // dialogShown false lets the first chooser open, and selectedIndex -1 marks that no shift
        // row is chosen.
        dialogShown = false;
        csvRows = new ArrayList<HashMap<String, String>>();
        selectedIndex = -1;

        // Result of the presence screen: its DATA extra and the fields of the shiftList row at
        // selectedIndex go to submitAttendance.
        presenceLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult o) {
                androidx.activity.result.ActivityResult result = o;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        String resjson=intent.getStringExtra("DATA");
                        // selectedIndex must be a valid index into the current shiftList when this
                        // runs.
                        String code=shiftList.get(selectedIndex).code;
                        String date=shiftList.get(selectedIndex).date;
                        String id=shiftList.get(selectedIndex).id;
                        String shift=shiftList.get(selectedIndex).shift;
                        String ket=shiftList.get(selectedIndex).shiftName;
                        submitAttendance(ShiftFragment.this,resjson,code,date,id,shift,ket);
                    }else {
                        Toast.makeText(context,"Result is Null",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Result of the scanner: the result extra is the code, and it is forwarded with the same
        // shift row fields as the presence result.
        scanLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult o) {
                androidx.activity.result.ActivityResult result = o;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    String resjson=result.getData().getStringExtra("result");
                    if (resjson != null) {
                        String code=shiftList.get(selectedIndex).code;
                        String date=shiftList.get(selectedIndex).date;
                        String id=shiftList.get(selectedIndex).id;
                        String shift=shiftList.get(selectedIndex).shift;
                        String ket=shiftList.get(selectedIndex).shiftName;
                        submitAttendance(ShiftFragment.this,resjson,code,date,id,shift,ket);
                    }else {
                        CommonUtils.showCustomShortToast(context, "Scan Result Is Null");
                    }
                }
            }
        });
    }
}
