/*
 * Screen where a user picks an employee from their division and a date range, then either builds a
 * blank shift row for each day (create mode, chosen by the ISNEW intent extra) or asks the server
 * for existing shifts (edit mode), and finally submits the rows. The date-picker listener classes
 * keep startDate and endDate, as yyyy-MM-dd strings, in step with startCalendar and endCalendar.
 * Both action paths need employeeId to be non-null first, and this class never assigns it itself.
 * Each path starts by calling setupCreateList or setupEditList, which replaces shiftList with a
 * new empty list. The submit button then sends whatever shiftList holds, and refuses while any row
 * still has shift "-1".
 */
package com.evrolor.octa.myborneo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.util.DateFields;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;

import app.ui.ClearShiftSearchListener;
import app.ui.ShiftCancelListener;
import app.ui.ShiftDialogCancelListener;
import app.ui.ShiftNameWatcher;
import app.ui.ShiftPickerListener;
import app.ui.ShiftDialogCancelListener2;
import app.ui.ShiftDismissHandler;
import app.ui.ShiftListLoader;
import app.ui.ShiftResultCallback;

import app.ui2.ShiftAdapter;
import app.ui2.UserAdapter2;

import org.json.JSONArray;

import app.model.ApprovalItem;
import app.model.ShiftItem;

public class ActCreateShift extends AppCompatActivity {

    public TextInputEditText startDateInput, endDateInput;
    /**
     * startDate and endDate are the yyyy-MM-dd strings sent as TGL1 and TGL2. employeeId stays
     * null until it is set from outside this class, and both action handlers show a prompt instead
     * of proceeding while it is null.
     */
    public String employeeId, startDate, endDate, statusMessage, selectedEmployeeName;
    /**
     * Backing calendars for the two date fields; the date-picker dialogs open on their current day
     * and write the chosen day back into them.
     */
    public Calendar startCalendar, endCalendar;
    public ImageView closeButton, actionButton, emptyImage;
    public Button submitButton;
    public RecyclerView shiftRecycler;

    /**
     * Set true when the employee dialog opens so repeated taps do not stack dialogs; nothing in
     * this class sets it back to false.
     */
    public boolean dialogOpen = false;
    public AlertDialog employeeDialog;
    public AlertDialog.Builder dialogBuilder;
    public View dialogView;
    public MyBase appState;
    /**
     * Taken from the ISNEW intent extra, defaulting to false. It switches the title, the action
     * icon, the action behaviour and the Y/N value sent as ISNEW on submit.
     */
    public boolean isNewShift;
    /**
     * Rows shown in shiftRecycler. setupCreateList and setupEditList each replace it with a new
     * list, so an adapter built before that call still holds the previous list.
     */
    public ArrayList<ShiftItem> shiftList;
    /**
     * Employees of the session's division, read from the local database once in onCreate. If the
     * list is empty, tapping the employee field shows a not-found toast instead of the dialog.
     */
    public ArrayList<ApprovalItem> employees;
    /**
     * activity and activityRef both hold this instance; both are passed to ShiftAdapter.
     */
    public com.evrolor.octa.myborneo.ActCreateShift activity;
    public com.evrolor.octa.myborneo.ActCreateShift activityRef;
    public AutoCompleteTextView employeeInput;
    public AppDatabaseHelper employeeLoader;
    public ShiftAdapter editShiftAdapter;
    /**
     * Only createShiftAdapter is notified of changes in this class, after the create path fills
     * shiftList.
     */
    public ShiftAdapter createShiftAdapter;
    public TextView titleView;
    public SessionPrefs divisionProvider;

    /**
     * Wires the views, sets the default range from today to one month ahead, picks create or edit
     * mode, and installs every click handler; no data is loaded until a button is tapped.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_shift);
        activity = this;
        activityRef = this;
        appState = ((MyBase) activity.getApplicationContext());
        divisionProvider = new SessionPrefs(activity);
        employeeLoader = new AppDatabaseHelper(activity);

        // Entry animation; finish applies the matching exit animation.
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);

        employeeInput = findViewById(R.id.txtpilkar);
        startDateInput = findViewById(R.id.txtTgl1);
        endDateInput = findViewById(R.id.txtTgl2);
        closeButton = findViewById(R.id.closecrshift);
        ImageView infoButton = findViewById(R.id.infocrshift);
        actionButton = findViewById(R.id.pross);
        emptyImage = findViewById(R.id.kosong);
        submitButton = findViewById(R.id.kirimcrshift);
        shiftRecycler = findViewById(R.id.recycshift);
        titleView = findViewById(R.id.txtJudul);

        CommonUtils.applyWhiteStatusBar(ActCreateShift.this);
        shiftList = new ArrayList<>();

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // One format is for what the user sees (dd MMM yyyy), the other for values sent to the
        // server (yyyy-MM-dd). Both use the default locale.
        final SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd MMM yyyy");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        startCalendar.setTime(currentDate);
        // The end defaults to one calendar month after today, e.g. day 10 gives day 10 of the next
        // month; from the 31st, Calendar clamps to the next month's last day.
        endCalendar.add(Calendar.MONTH, 1);
        long todayMillis = startCalendar.getTimeInMillis();
        startDateInput.setText(dateDisplayFormat.format(todayMillis));
        startDate = dateFormat.format(todayMillis);
        DateFields.setDateText(endCalendar, dateDisplayFormat, endDateInput);
        endDate = dateFormat.format(endCalendar.getTime());

        // Create mode starts with an empty list and the add icon. Edit mode starts with an empty
        // list and a search icon tinted with the primary colour.
        isNewShift = getIntent().getBooleanExtra("ISNEW", false);
        if (isNewShift) {
            titleView.setText("Buat Shift");
            setupCreateList();
            actionButton.setImageResource(R.drawable.addshift);
        } else {
            titleView.setText("Edit Shift");
            setupEditList();
            actionButton.setImageResource(R.drawable.cariblack);
            actionButton.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        startDateInput.setOnClickListener(new StartDateClickListener(this));

        endDateInput.setOnClickListener(new EndDateClickListener(this));

        employees = new ArrayList<>();
        // The list created on the previous line is replaced at once by the database result for the
        // session's division.
        employees = employeeLoader.getUsersByDivision(divisionProvider.getDivision());

        // Opens a filterable employee list in a custom dialog when at least one employee was
        // loaded.
        employeeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employees.size() > 0) {
                     if (!dialogOpen) {
                        dialogOpen = true;
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
                        dialogBuilder.setView(dialogView);

                        employeeDialog = dialogBuilder.create();
                        employeeDialog.setCancelable(true);
                        employeeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        employeeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        // Clears the dialog window's default background colour so only the
                        // inflated layout is drawn.
                        employeeDialog.getWindow().getDecorView().getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                        final EditText filterInput = dialogView.findViewById(R.id.txtFilter);
                        final TextView cancelButton = dialogView.findViewById(R.id.btnBatal);
                        final ImageView clearButton = dialogView.findViewById(R.id.clrtrx);
                        TextView listTitle = dialogView.findViewById(R.id.titledialog);
                        final RecyclerView recyclerView = dialogView.findViewById(R.id.recycuser);
                        listTitle.setText("Pilih Karyawan");

                        if (employees.size() > 0) {
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(layoutManager);
                            UserAdapter2 userAdapter = new UserAdapter2(activity, employees);
                            userAdapter.listener = new ShiftPickerListener(ActCreateShift.this);

                            recyclerView.setAdapter(userAdapter);

                            // The text watcher and the clear button both act on the same adapter,
                            // so typing narrows the list and clearing restores it through the same
                            // listener pair.
                            filterInput.addTextChangedListener(new ShiftNameWatcher(ActCreateShift.this, filterInput, userAdapter, clearButton));

                            clearButton.setOnClickListener(new ClearShiftSearchListener(ActCreateShift.this, filterInput, userAdapter, clearButton));
                        }

                        employeeDialog.setOnCancelListener(new ShiftCancelListener(ActCreateShift.this));

                        cancelButton.setOnClickListener(new ShiftDialogCancelListener(ActCreateShift.this));

                        employeeDialog.show();
                    }
                } else {
                    CommonUtils.showCustomShortToast(activity, "List Karyawan Tidak Ditemukan!");
                }
            }
        });

        // Create mode generates one unset row per day of the range locally; edit mode fetches the
        // employee's existing shifts for that range from the server.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewShift) {
                    if (employeeId != null) {
                        String date1 = startDate;
                        String date2 = endDate;
                        int dateDiff = 0;

                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                            Date date1Parsed = sdf.parse(date1);
                            Date date2Parsed = sdf.parse(date2);

                            // Calculate the difference in milliseconds
                            long differenceInMillis = date2Parsed.getTime() - date1Parsed.getTime();

                            // Convert the difference to days
                            dateDiff = (int) Math.round(differenceInMillis / (1000.0 * 60 * 60 * 24));

                        } catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(activity, "" + e, Toast.LENGTH_LONG).show();
                        }


                        // Only an end date before the start is rejected. Equal dates give dateDiff
                        // 0 and produce a single row.
                        if(dateDiff < 0) {
                            final String errorMsg = "Silahkan Pilih Tanggal, Minimal Satu Hari!";
                            emptyImage.setVisibility(View.VISIBLE);
                            shiftRecycler.setVisibility(View.GONE);
                            CommonUtils.showCustomShortToast(activity, errorMsg);
                        } else {
                            // Starting from a new empty list means repeated taps regenerate the
                            // rows instead of appending duplicates. The employee and date fields
                            // are then locked so the rows match what will be submitted.
                            setupCreateList();
                            submitButton.setVisibility(View.VISIBLE);
                            employeeInput.setEnabled(false);
                            startDateInput.setEnabled(false);
                            endDateInput.setEnabled(false);
                            ArrayList<Date> tanggal = new ArrayList<>();

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // These locals shadow the startDate and endDate String fields; the
                            // fields keep the strings that submit sends.
                            Date startDate = null;
                            try {
                                startDate = formatter.parse(date1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Date endDate = null;

                            try {
                                endDate = formatter.parse(date2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            long interval = 24 * 1000 * 60 * 60; // 1 day in millis
                            long endTime = endDate.getTime();
                            long curTime = startDate.getTime();
                            Calendar stepCalendar = Calendar.getInstance();
                            stepCalendar.setTime(startDate);

                            // Steps by calendar day rather than a fixed 24 hours, so each Date
                            // stays at local midnight across daylight-saving changes. The end day
                            // is included: a range from the 1st to the 3rd yields three dates.
                            while (curTime <= endTime) {
                                tanggal.add(new Date(curTime));
                                stepCalendar.add(Calendar.DATE, 1);
                                curTime = stepCalendar.getTimeInMillis();
                            }

                            emptyImage.setVisibility(View.GONE);
                            shiftRecycler.setVisibility(View.VISIBLE);
                            try {
                                // Builds dateDiff + 1 rows, one per collected date. Each row's
                                // code is employeeId followed by the six-digit yyMMdd form of the
                                // day, and shift "-1" marks the row as not yet set.
                                for (int i = 0; i < dateDiff + 1; i++) {
                                    ShiftItem dataItem = new ShiftItem();

                                    SimpleDateFormat shiftDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat shiftCodeFormat = new SimpleDateFormat("yyMMdd");

                                    Date currentDate = tanggal.get(i);
                                    String code = shiftDateFormat.format(currentDate);
                                    String kodeShift  = shiftCodeFormat.format(currentDate);

                                    dataItem.id = employeeId;
                                    dataItem.code = employeeId + kodeShift.toString();
                                    dataItem.date = code.toString();
                                    dataItem.shift = "-1";

                                    shiftList.add(dataItem);
                                }

                                createShiftAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showCustomShortToast(activity, e.getMessage());
                            }
                        }
                    } else {
                        CommonUtils.showCustomShortToast(activity, "Silahkan Pilih Karyawan");
                    }
                } else {
                    // Edit mode shows a blocking loading dialog, clears the list, and posts a
                    // GETSHIFT request with the user, division, employee and range. The response
                    // and the dialog are handed to ShiftListLoader.
                    if (employeeId != null ){
                        String date1 = startDate;
                        String date2 = endDate;

                        final LoadingDialog loadingDialog = new LoadingDialog(activity);
                        loadingDialog.setCancelable(false);
                        loadingDialog.message = "Mengambil Data....";
                        loadingDialog.show();

                        // Called before the request so rows from an earlier fetch are not kept
                        // when new results arrive.
                        setupEditList();

                        HashMap <String, String> shiftParams = new HashMap<>();
                        shiftParams.put("USERNAME", Server.GETUSNA());
                        shiftParams.put("DIV", divisionProvider.getDivision());
                        shiftParams.put("AKSI","GETSHIFT");
                        shiftParams.put("ID", employeeId);
                        shiftParams.put("TGL1", date1);
                        shiftParams.put("TGL2", date2);

                        JsonHelper.CancellableRequestTask shiftTask = new JsonHelper.CancellableRequestTask(Server.getAbsenUrl, shiftParams, new ShiftListLoader(ActCreateShift.this, loadingDialog));
                        shiftTask.execute();
                    }else {
                        CommonUtils.showCustomShortToast(activity, "Silahkan Pilih Karyawan");
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Submits only when the network is available. Without a connection it shows a
        // non-cancellable message dialog instead.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<ShiftItem> items = shiftList;

                CommonUtils utils = new CommonUtils(activity);

                if (utils.isNetworkAvailable()) {
                    if (shiftList != null) {
                        if (shiftList.size() > 0){
                            // x counts rows whose shift is still "-1". Those rows are left out of
                            // params2, and any such row blocks the whole submit; for example, five
                            // rows with two unset produce a toast saying two shifts are not set.
                            int x  =0;
                            final LoadingDialog loadingDialog = new LoadingDialog(activity);
                            loadingDialog.setCancelable(false);
                            loadingDialog.message = "Mengirim Data...";
                            loadingDialog.show();

                            ArrayList<HashMap<String, String>> params2 = new ArrayList<>();
                            for (ShiftItem item : items) {
                                HashMap<String, String> shiftParams = new HashMap<>();
                                shiftParams.put("KODE", item.code);
                                shiftParams.put("ID", item.id);
                                shiftParams.put("TANGGAL", item.date);
                                if (item.shift.equals("-1")) {
                                    x++;
                                } else {
                                    shiftParams.put("SHIFT", item.shift);
                                    params2.add(shiftParams);
                                }
                            }

                            if (x > 0) {
                                loadingDialog.dismiss();
                                CommonUtils.showCustomLongToast(activity, "Masih Ada "+ String.valueOf(x) +" Shift Belum Di Set");
                            } else {
                                // DATA is a JSON array with one object per set row, holding KODE,
                                // ID, TANGGAL and SHIFT. ISNEW carries the mode as Y or N, and
                                // TGL1 and TGL2 are the String fields, not the Date locals of the
                                // action handler.
                                JSONArray data = JsonHelper.toJsonArray(params2);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("AKSI", "CRSHIFT");
                                params.put("USERNAME", Server.GETUSNA());
                                params.put("ISNEW", isNewShift ? "Y" : "N");
                                params.put("ID", employeeId);
                                params.put("TGL1", startDate);
                                params.put("TGL2", endDate);
                                params.put("DATA", data.toString());

                                // ShiftResultCallback receives the response together with the
                                // loading dialog opened above.
                                JsonHelper.CancellableRequestTask requestTask = new JsonHelper.CancellableRequestTask(Server.getAbsenUrl, params, new ShiftResultCallback(ActCreateShift.this, loadingDialog));

                                requestTask.execute();
                            }
                            
                        } else {
                            CommonUtils.showCustomShortToast(activity, "Daftar Shift Belum Ada!");
                        }
                    }


                } else {
                    // The no-connection dialog shows the sad icon and one Tutup button; its cancel
                    // and button callbacks are delegated to the two listener classes.
                    Drawable draweInet = ContextCompat.getDrawable(activity, R.drawable.sad);
                    Bitmap bitmap = CommonUtils.drawableToBitmap(draweInet);
                    final MessageDialog dialog = new MessageDialog(activity);
                    dialog.title = "Koneksi Gagal...";
                    dialog.icon = bitmap;
                    dialog.singleButton = true;
                    dialog.neutralText = "Tutup";
                    dialog.message = "Tidak Ada Koneksi Internet! Silahkan Periksa Koneksi Internet Anda.";
                    dialog.setOnCancelListener(new ShiftDialogCancelListener2(ActCreateShift.this, dialog));
                    dialog.listener = new ShiftDismissHandler(ActCreateShift.this, dialog);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }


    /**
     * Resets the app-wide idleTimeout value to 0 on every touch or key interaction with this
     * screen.
     */
    @Override
    public final void onUserInteraction() {
        appState.idleTimeout = 0;
    }

    /**
     * Gives the edit list a new empty shiftList, layout manager and adapter. It must run before
     * results are loaded, so they go into the list this adapter shows.
     */
    public final void setupEditList() {
        shiftList = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(activity);
        shiftRecycler.setLayoutManager(layoutManager2);
        editShiftAdapter = new ShiftAdapter(activityRef, activity, shiftList, true);
        editShiftAdapter.listener = new EditItemListener();
        shiftRecycler.setAdapter(editShiftAdapter);
    }

    /**
     * Same setup as the edit list, but with the create-mode item listener. Both adapters are built
     * with the same final flag, true.
     */
    public final void setupCreateList() {
        shiftList = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(activity);
        shiftRecycler.setLayoutManager(layoutManager1);
        createShiftAdapter = new ShiftAdapter(activityRef, activity, shiftList, true);
        createShiftAdapter.listener = new CreateItemListener();
        shiftRecycler.setAdapter(createShiftAdapter);
    }

    /**
     * The transition is set right after super.finish so the slide-down exit animation replaces the
     * default one.
     */
    @Override
    public final void finish() {
        super.finish();
        // Apply slide down animation
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }
}
