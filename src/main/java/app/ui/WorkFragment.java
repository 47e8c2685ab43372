/*
 * Shows one user's work plans over a date range as a list grouped by day. onCreateView wires the
 * views and sets the default range from today to seven days ahead. It then sends a user-list
 * request handled by UserListCallback and calls loadWorkPlans, whose WorkLoadCallback builds the
 * adapter. The public fields userId, startDateIso and endDateIso hold the current selection. The
 * helper listeners may write them, and every reload reads them, including the one after
 * ActMainFragment returns RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.util.DateFields;
import app.util.MapUtil;
import app.model.ApprovalItem;
import app.model.WorkItem;
import app.ui2.UserAdapter2;
import app.ui2.WorkAdapter;

public class WorkFragment extends Fragment {
    public WorkAdapter workAdapter;
    public Context context;
    public RecyclerView workRecycler;
    public RelativeLayout filterButton;
    public ImageView emptyView;
    public ImageView backButton;
    public ImageView searchButton;
    public TextView nameView;
    public TextView idView;
    public TextView createButton;
    public TextInputEditText startDateField;
    public TextInputEditText endDateField;
    public Calendar startCalendar;
    public Calendar endCalendar;
    public ArrayList<WorkItem> workItems;
    public SessionPrefs session;
    public ArrayList<ApprovalItem> userList;
    /**
     * Range bounds in yyyy-MM-dd form, as sent in TGL1 and TGL2 and passed back on every reload.
     */
    public String startDateIso;
    public String endDateIso;
    public String userId;
    public String userName;
    public String userBranch;
    public FragmentActivity activity;
    public String filterText="";
    /**
     * While true, taps on the filter button are ignored, so only one picker dialog is open at a
     * time.
     */
    public boolean filterOpen=false;
    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult before the
     * fragment is created. Registering later throws.
     */
    public final androidx.activity.result.ActivityResultLauncher<android.content.Intent> launcher;
    public WorkFragment() {
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult contract = new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult();
        launcher = registerForActivityResult(contract, new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public void onActivityResult(androidx.activity.result.ActivityResult o) {
                androidx.activity.result.ActivityResult result = o;
                // Any other result code, such as a cancelled create screen, leaves the list as it
                // is.
                if (result.getResultCode()== Activity.RESULT_OK){
                    // Reads the fields at return time, so the reload uses whatever user and range
                    // are selected then.
                    loadWorkPlans(userId,startDateIso,endDateIso);
                }
            }
        });
    }

    public static WorkFragment newInstance() {
        return new WorkFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_work, container, false);
        context=getContext();
        activity=getActivity();
        MyBase my= (MyBase) activity.getApplicationContext();
        session = new SessionPrefs(context);
        filterButton=view.findViewById(R.id.btnID);
        workRecycler=view.findViewById(R.id.recycwork);
        emptyView=view.findViewById(R.id.kosong);
        backButton=view.findViewById(R.id.btnBack);
        searchButton=view.findViewById(R.id.imgCari);
        TextView titleView=view.findViewById(R.id.txtJudul);
        nameView=view.findViewById(R.id.txtNama);
        idView=view.findViewById(R.id.txtId);
        startDateField=view.findViewById(R.id.txtTgl1);
        endDateField=view.findViewById(R.id.txtTgl2);
        createButton=view.findViewById(R.id.btnBuat);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // sdf formats dates for display with Indonesian month abbreviations. sdf2 gives the
        // yyyy-MM-dd strings the server receives.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", new Locale("id"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        startCalendar.setTime(new Date());
        // Adding 7 to DAY_OF_WEEK moves the whole date forward a week. If today is the 10th, the
        // end date becomes the 17th.
        endCalendar.add(Calendar.DAY_OF_WEEK,7);
        // The same instant feeds both the display text and the ISO string, so the two always show
        // the same day.
        long currentTime = startCalendar.getTimeInMillis();
        startDateField.setText(sdf.format(currentTime));
        startDateIso=sdf2.format(currentTime);
        DateFields.setDateText(endCalendar,sdf,endDateField);
        endDateIso=sdf2.format(endCalendar.getTime());

        // The logged-in user is the default subject. The filter dialog can switch userId and
        // userName to another user.
        userId=session.getNik();
        userName=session.getNama();
        userBranch=session.getNamaCabang();
        nameView.setText(userName);
        idView.setText(userId+" - "+userBranch);
        userList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();// HashMap berparamter String,string
        map.put("USERNAME", Server.GETUSNA());
        map.put("DIV", session.getDivision());
        map.put("CBG", session.getCbg());
        map.put("IDLEVEL", session.getIdLevel());
        map.put("ID", session.getNik());
        // TIPE WORK, AKSI GETUSER and JENIS USERLEVEL select the list of users the current level
        // may view. That list is what the filter dialog offers.
        map.put("TIPE", "WORK");
        map.put("TIM", session.getTim());
        map.put("AKSI", "GETUSER");
        map.put("JENIS", "USERLEVEL");
        new JsonHelper.CancellableRequestTask(Server.getUserUrl, map, new UserListCallback(this)).execute();
        loadWorkPlans(userId,startDateIso,endDateIso);

        createButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {



                // Opens ActMainFragment in create mode for the selected user on the start date.
                // Because it goes through launcher, a RESULT_OK return reloads the list.
                Intent intent = new Intent(context, ActMainFragment.class);
                intent.putExtra("ISNEW", true);
                intent.putExtra("ID", userId);
                intent.putExtra("NAMA", userName);
                intent.putExtra("TGL", startDateIso);
                intent.putExtra("KODELOAD", "TIMETABLE");
                launcher.launch(intent);

            }
        });
        startDateField.setOnClickListener(new WorkStartDateClickListener(this));

        endDateField.setOnClickListener(new WorkEndDateClickListener(this));

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the dialog is built. Something must reset it on close, or
                // the button stops working.
                if (!filterOpen) {
                    filterOpen = true;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_list, null);
                    builder.setView(dialogView);
                    final androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations =
                            R.style.DialogAnimation;
                    // A fully transparent color with SRC mode replaces the decor background,
                    // leaving only the inflated layout visible.
                    dialog.getWindow().getDecorView().getBackground().
                            setColorFilter(0x00000000, PorterDuff.Mode.SRC);
                    EditText edtSearch = dialogView.findViewById(R.id.txtFilter);
                    TextView tvcancel = dialogView.findViewById(R.id.btnBatal);
                    ImageView tvclear =dialogView.findViewById(R.id.clrtrx);
                    RecyclerView recyclerView = dialogView.findViewById(R.id.recycuser);
                    TextView title = dialogView.findViewById(R.id.titledialog);
                    title.setText("Pilih");
                    // With an empty userList, no adapter or search listeners are attached. The
                    // dialog then shows only its title and cancel button.
                    if (userList.size() > 0) {
                        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(manager);

                        UserAdapter2 adapter = new UserAdapter2(context, userList);
                        // The listener gets the adapter and dialog so a pick can be applied to
                        // this fragment and the dialog closed.
                        adapter.listener = new SpinnerSelectListener(WorkFragment.this,adapter,dialog);
                        recyclerView.setAdapter(adapter);

                        edtSearch.addTextChangedListener(new SearchTextWatcher8(WorkFragment.this,edtSearch,adapter,tvclear));
                        tvclear.setOnClickListener(new ClearSearchListener2(WorkFragment.this,edtSearch,adapter,tvclear));
                    }
                    // Covers closing by the back key or an outside touch, which do not pass
                    // through the cancel button.
                    dialog.setOnCancelListener(new CancelFlagListener(WorkFragment.this));
                    tvcancel.setOnClickListener(new DismissClickListener4(WorkFragment.this, dialog));
                    dialog.show();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the current selection, such as after the dates were changed.
                loadWorkPlans(userId,startDateIso,endDateIso);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells the host's caller that nothing was created here.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });
        return view;

    }


    /**
     * Shows a loading dialog, sends a GETWP request for the user id and range s to s1, and hands
     * the reply to WorkLoadCallback. The date list computed here becomes the day headers, so s and
     * s1 must be yyyy-MM-dd strings that getDatesBetween accepts.
     */
    public final void loadWorkPlans(String id, String s, String s1) {
        LoadingDialog progressDialog = new LoadingDialog(context);
        // Not cancelable, so the user cannot dismiss it. Only WorkLoadCallback closes it once the
        // reply arrives.
        progressDialog.setCancelable(false);
        progressDialog.message = "Please Wait...";
        progressDialog.show();
        ArrayList<Date> dates= CommonUtils.getDatesBetween(s,s1);
        HashMap<String, String> map = new HashMap<>();
        MapUtil.putParams(map, "USERNAME", "AKSI", "GETWP");
        map.put("ID", id);
        map.put("IDLEVEL", session.getIdLevel());

        map.put("TGL1", s);
        map.put("TGL2", s1);
        // The callback also receives the dates, id and range so it can build the headers without
        // reading the fragment's fields again.
        new JsonHelper.CancellableRequestTask(Server.workplanUrl, map, new WorkLoadCallback(this,dates,id,s,s1,progressDialog)).execute();

    }
}
