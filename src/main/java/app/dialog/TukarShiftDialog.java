/*
 * Bottom sheet for requesting a shift swap: the user picks a date and a colleague from their own
 * division, adds a note, and the save button sends the request to Server.tukarShiftUrl. In new
 * mode the sheet starts on today's date, opens a date picker that allows no day before the sheet
 * was built, and opens a searchable employee list. That list works through EmployeeSelectListener,
 * EmployeeFilterWatcher and ClearSearchListener, which write back into this fragment's public
 * fields. In edit mode neither picker is wired, and only date, partnerName, fromShift and toShift
 * values the caller set before the view was created are shown. Save checks date and partnerId,
 * then passes the form and a progress dialog to a CancellableRequestTask with an
 * UploadResponseListener.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.DatePicker;
import android.app.DatePickerDialog;
import androidx.fragment.app.FragmentActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ApprovalItem;
import app.ui2.UserAdapter2;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class TukarShiftDialog extends BottomSheetDialogFragment {
    public TextView dateTextView, partnerTextView, fromTextView, toTextView, saveButton;
    public EditText notesEditText;
    /**
     * Holds the picked date. It is created only in new mode, and DatePickerOpener both reads and
     * writes it.
     */
    public Calendar calendar;
    public RelativeLayout dateLayout, employeeLayout;
    public View dialogView;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public ArrayList<ApprovalItem> employees;
    /**
     * date holds the yyyy-MM-dd form that is sent to the server, while the label shows the long
     * form. lastFilter starts empty, so the first non-empty search text always triggers a filter.
     */
    public String lastFilter = "", userId, date, requestCode, partnerId, partnerName, fromShift, toShift;
    public final Context context;
    public final AppDatabaseHelper employeeSource;
    public final SessionPrefs session;
    public TukarShiftDialog.SubmitListener submitListener;
    /**
     * Fixed at construction. onCreateView uses it to choose between showing prefilled values and
     * wiring the pickers.
     */
    public final boolean isEdit;

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public TukarShiftDialog() {
        this.context = null;
        this.isEdit = false;
        session = null;
        employeeSource = null;
    }

    public TukarShiftDialog(Context context, FragmentActivity fragmentManager, boolean isEdit) {
        this.context = context;
        this.isEdit = isEdit;
        // The session and the employee database are both built from the context given here.
        session = new SessionPrefs(context);
        employeeSource = new AppDatabaseHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_tukarshift, container, false);

        dateTextView = view.findViewById(R.id.txtTanggal);
        partnerTextView = view.findViewById(R.id.txtDengan);
        notesEditText = view.findViewById(R.id.txtKet);
        dateLayout = view.findViewById(R.id.lyTanggal);
        employeeLayout = view.findViewById(R.id.lyDengan);
        fromTextView = view.findViewById(R.id.txtDari);
        toTextView = view.findViewById(R.id.txtKe);
        saveButton = view.findViewById(R.id.btnSimpan);

        // compactFormat uses the default locale and produces the value that is sent. fullFormat
        // prints the weekday and month names in Indonesian and is used only for display.
        final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat fullFormat = new SimpleDateFormat("EEEE,dd MMM yyyy", new Locale("id"));
        employees = new ArrayList<>();
        final SessionPrefs prefs = this.session;
        // Replaces the empty list just made with the employees of the logged-in user's division,
        // as stored in the session.
        employees = this.employeeSource.getUsersByDivision(prefs.getDivision());

        if (isEdit) {
            // Each prefilled value is applied only if it was set. A missing shift hides its label
            // instead of showing it empty.
            if (date != null) {
                String formatted = CommonUtils.reformatDate(date, compactFormat, fullFormat);
                dateTextView.setText(formatted);
            }
            if (partnerName != null) {
                partnerTextView.setText(partnerName);
            }
            if (fromShift != null) {
                fromTextView.setVisibility(View.VISIBLE);
                fromTextView.setText(fromShift);
            } else {
                fromTextView.setVisibility(View.GONE);
            }
            if (toShift != null) {
                toTextView.setVisibility(View.VISIBLE);
                toTextView.setText(toShift);
            } else {
                toTextView.setVisibility(View.GONE);
            }
            // Focus goes to the notes, since edit mode wires no picker for the other fields.
            notesEditText.requestFocus();
        } else {
            calendar = Calendar.getInstance();
            final Date currentTime = new Date();
            calendar.setTime(currentTime);

            // One timestamp drives the label, the stored date and the picker's minimum, so all
            // three agree on the starting moment.
            long timeMillis = calendar.getTimeInMillis();
            dateTextView.setText(fullFormat.format(Long.valueOf(timeMillis)));
            date = compactFormat.format(Long.valueOf(timeMillis));
            // userId is set only here, so in edit mode it stays whatever the caller assigned,
            // possibly null.
            userId = prefs.getNik();

            dateLayout.setOnClickListener(new DatePickerOpener(this, fullFormat, compactFormat, timeMillis));
            employeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TukarShiftDialog owner = TukarShiftDialog.this;
                    // With no employees loaded, a toast explains this and no picker opens.
                    if (owner.employees.size() <= 0) {
                        CommonUtils.showCustomShortToast(context, "Daftar Karyawan Tidak Ditemukan!");
                        return;
                    }
                    owner.dialogBuilder = new AlertDialog.Builder(context);
                    // The picker is rebuilt on every tap and stored on the fragment, because
                    // EmployeeSelectListener closes it through owner.dialog.
                    View dialogLayout = owner.dialogView = owner.getLayoutInflater().inflate(R.layout.dialog_list, null);
                    AlertDialog.Builder builder = owner.dialogBuilder;
                    builder.setView(dialogLayout);
                    owner.dialog = builder.create();

                    owner.dialog.setCancelable(true);
                    owner.dialog.requestWindowFeature(1);
                    owner.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    owner.dialog.getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);

                    EditText filterInput = owner.dialogView.findViewById(R.id.txtFilter);
                    TextView cancelButton = owner.dialogView.findViewById(R.id.btnBatal);
                    ImageView clearButton = owner.dialogView.findViewById(R.id.clrtrx);
                    TextView dialogTitle = owner.dialogView.findViewById(R.id.titledialog);

                    dialogTitle.setText("Pilih Karyawan");
                    RecyclerView recyclerView = owner.dialogView.findViewById(R.id.recycuser);

                    if (owner.employees.size() > 0) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
                        UserAdapter2 adapter = new UserAdapter2(context, owner.employees);
                        adapter.listener = new EmployeeSelectListener(owner);
                        recyclerView.setAdapter(adapter);

                        // The watcher and the clear listener share one adapter, so typing and
                        // clearing act on the same list.
                        filterInput.addTextChangedListener(new EmployeeFilterWatcher(owner, filterInput, adapter, clearButton));
                        clearButton.setOnClickListener(new ClearSearchListener(owner, filterInput, adapter, clearButton));
                    }
                    cancelButton.setOnClickListener(new DismissListener(owner));
                    owner.dialog.show();
                }
            });
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TukarShiftDialog owner = TukarShiftDialog.this;
                String message;

                // Checks run in order, date first and then partner. The first missing one is shown
                // as a toast and nothing is sent.
                if (owner.date == null) {
                    message = "Silahkan Pilih Tanggal";
                } else if (owner.partnerId == null) {
                    message = "Silahkan Pilih Satu Rekan";
                } else {
                    // Joins the user's NIK and the current epoch milliseconds as strings. For
                    // example, NIK 123 and a clock of 99 give 12399.
                    owner.requestCode = owner.session.getNik() + System.currentTimeMillis();
                    LoadingDialog progressDialog = new LoadingDialog(context);
                    // The progress dialog cannot be cancelled by the user, so it stays until the
                    // code that receives the reply closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.message = "Mengirim Data....";
                    progressDialog.show();

                    // employees is emptied here, so opening the picker again after a save finds no
                    // names and shows the not-found toast.
                    owner.employees = new ArrayList<>();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("USERNAME", Server.GETUSNA());
                    params.put("KODE", owner.requestCode);
                    params.put("AKSI", "TUKARSHIFT");
                    params.put("ID", owner.userId);
                    params.put("TANGGAL", owner.date);
                    params.put("DENGAN", owner.partnerId);
                    params.put("KET", owner.notesEditText.getText().toString());

                    String url = Server.tukarShiftUrl;
                    // The URL comes from a static field and the task runs on AsyncTask's default
                    // executor. If a VPN is active, the task cancels itself before sending.
                    new JsonHelper.CancellableRequestTask(url, params, new UploadResponseListener(owner, progressDialog)).execute(new Void[0]);
                    return;
                }
                CommonUtils.showCustomShortToast(context, message);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        // A sheet rebuilt by the system has no context and so cannot load data; it closes straight
        // away. dismissAllowingStateLoss lets this run even after state has been saved.
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The dialog is the material BottomSheetDialog, and ShowListener adjusts its behavior the
        // moment it appears.
        dialog.setOnShowListener(new ShowListener());
        return dialog;
    }

    public interface SubmitListener {
        void onSubmitted();
    }

    public static final class DatePickerOpener implements View.OnClickListener {
        /**
         * Epoch milliseconds of the moment the sheet was built. The picker disables every earlier
         * day, but the current day stays selectable.
         */
        public final long minDate;
        public final TukarShiftDialog outer;
        /**
         * format is the display pattern and format1 the request pattern. The call site passes
         * fullFormat first and compactFormat second, so the argument order matters.
         */
        public final SimpleDateFormat format;
        public final SimpleDateFormat format1;

        public DatePickerOpener(TukarShiftDialog outer, SimpleDateFormat format, SimpleDateFormat format1, long minDate) {
            this.outer = outer;
            this.format = format;
            this.format1 = format1;
            this.minDate = minDate;
        }

        @Override
        public final void onClick(View v) {
            // The picker opens on the date last chosen, because DateSetListener writes each choice
            // back into the shared calendar.
            int year = this.outer.calendar.get(Calendar.YEAR);
            int month = this.outer.calendar.get(Calendar.MONTH);
            int day = this.outer.calendar.get(Calendar.DATE);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this.outer.context,
                    R.style.MyDatePickerDialogTheme,
                    new DateSetListener(this),
                    year,
                    month,
                    day);
            datePickerDialog.getDatePicker().setMinDate(this.minDate);
            datePickerDialog.show();
        }

        public static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
            public final DatePickerOpener opener;

            public DateSetListener(DatePickerOpener datePickerOpener) {
                opener = datePickerOpener;
            }

            @Override
            public final void onDateSet(DatePicker view, int year, int month, int day) {
                DatePickerOpener datePickerOpener = opener;
                TukarShiftDialog outer = datePickerOpener.outer;
                // Year, month and day are set on the same calendar, and its time of day is kept.
                // Month is zero-based in both Calendar and DatePicker, so March arrives as 2.
                outer.calendar.set(Calendar.YEAR, year);
                opener.outer.calendar.set(Calendar.MONTH, month);
                opener.outer.calendar.set(Calendar.DATE, day);
                // The label and the request date are both rebuilt from the updated calendar, so
                // the two always match.
                opener.outer.dateTextView.setText(opener.format.format(opener.outer.calendar.getTime()));
                opener.outer.date = opener.format1.format(opener.outer.calendar.getTime());
            }
        }
    }

    public static final class ShowListener implements DialogInterface.OnShowListener {
        @Override
        public final void onShow(DialogInterface dialog) {
            // design_bottom_sheet is the material frame that hosts the content. Its behavior sets
            // the sheet's state, and skip-collapsed makes a downward drag go straight to hidden.
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(3);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
        }
    }
}
