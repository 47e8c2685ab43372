/*
 * Shows the checklist entries of one employee or of a whole branch over a date range, and picks
 * the mode from the session's numeric level. Levels above 20 load by branch code, level 20 loads
 * the user's own entries, and levels below 20 also fetch a user list and let the user pick whose
 * entries to load. Both loaders show a blocking loading dialog, build the header dates and send an
 * asynchronous request. The request's callback fills checkListItems, binds the adapter and
 * dismisses the dialog. Entries opened from the list return through resultLauncher, which reloads
 * on success by the same level rule.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.ApprovalItem;
import app.model.CheckTarget;
import app.ui2.ChecklistAdapter;
import app.ui2.UserAdapter2;
import app.util.DateFields;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CheckListFragment extends androidx.fragment.app.Fragment {
    public ImageView backButton,searchButton;
    public TextInputEditText startDateField, endDateField;
    public Calendar startCalendar,endCalendar;
    /**
     * Keeps repeated taps from opening a second picker dialog; it is reset when a user is picked
     * or the dialog is cancelled.
     */
    public boolean dialogOpen = false;
    public RelativeLayout userPickerButton;
    public TextView nameView, idView;
    public CardView employeeCard;
    /**
     * startDate and endDate hold the range as yyyy-MM-dd for the server; userId is the person the
     * per-employee load asks for.
     */
    public String startDate, endDate, userId, userName,userPosition;
    /**
     * Created empty in onCreateView only for levels below 20, and read by the picker dialog each
     * time it opens.
     */
    public ArrayList<ApprovalItem> userList;
    public String filterText="";
    public Context context; public androidx.fragment.app.FragmentActivity activity; public SessionPrefs session;
    /**
     * Rebuilt by each response callback with header rows mixed in, and action listeners index into
     * it by adapter position.
     */
    public ArrayList <CheckTarget> checkListItems;
    public RecyclerView recyclerView; public ChecklistAdapter adapter;

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires. On RESULT_OK the list reloads with the current
     * range and the same level rule as the search button. Any other result code leaves the list as
     * it is.
     */
    public final androidx.activity.result.ActivityResultLauncher resultLauncher = registerForActivityResult(

            new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {

                @Override
                public void onActivityResult(Object result) {
                    if (((androidx.activity.result.ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                        // getIdLevel must hold an integer string, or parseInt throws
                        // NumberFormatException.
                        if (Integer.parseInt(session.getIdLevel())>20){
                            loadChecklistByBranch(session.getCbg(), startDate, endDate);
                        }else{
                            loadChecklistById(userId, startDate, endDate);
                        }
                    }
                }
            });

    public static CheckListFragment newInstance() {
        return new CheckListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_checklist, container, false);
        this.context = getContext();
        this.activity = getActivity();
        MyBase app = ((MyBase)activity.getApplicationContext());
        session = new SessionPrefs(context);

        userPickerButton = v.findViewById(R.id.btnID);
        recyclerView = v.findViewById(R.id.recycceklist);
        backButton = (ImageView) v.findViewById(R.id.btnBack);
        searchButton = v.findViewById(R.id.imgCari);
        TextView titleView = v.findViewById(R.id.txtJudul);
        nameView = v.findViewById(R.id.txtNama);
        idView = v.findViewById(R.id.txtId);

        startDateField = v.findViewById(R.id.txtTgl1);
        endDateField = v.findViewById(R.id.txtTgl2);

        employeeCard = v.findViewById(R.id.cardKar);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // The text fields show dd MMM yyyy with Indonesian month names, while the server gets
        // yyyy-MM-dd.
        SimpleDateFormat sdfIn = new SimpleDateFormat("dd MMM yyyy",new Locale("id"));
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd",new Locale("id"));

        startCalendar.setTime(new Date());

        // Both calendars start at the current time. Adding 7 to DAY_OF_WEEK moves only the end
        // calendar seven days ahead, so a Monday start gives a default end on the following
        // Monday.
        endCalendar.add(Calendar.DAY_OF_WEEK, 7);
        long timeInMilliseconds = startCalendar.getTimeInMillis();
        startDateField.setText(sdfIn.format(timeInMilliseconds));
        startDate = sdfOut.format(timeInMilliseconds);

        DateFields.setDateText(endCalendar,sdfIn,endDateField);
        endDate = sdfOut.format(endCalendar.getTime());

        // Levels above 20 see the whole branch, the others a single employee
        if (Integer.parseInt(session.getIdLevel())>20) {

            // No single employee is shown, so the card is hidden and the session's branch code
            // becomes the query key.
            employeeCard.setVisibility(View.GONE);
            loadChecklistByBranch(session.getCbg(), startDate, endDate);

        }else{
            // The target defaults to the logged-in user, so the first load shows their own entries
            // until someone else is picked.
            userId = session.getNik();
            userName = session.getNama();
            userPosition = session.getNamaCabang();
            nameView.setText(userName);
            idView.setText(userId+" - "+userPosition);


            // A level of exactly 20 falls through to the else branch: the card is hidden and there
            // is no user list or picker, only the user's own entries.
            if (Integer.parseInt(session.getIdLevel()) < 20) {
                userList = new ArrayList<>();

                // Request parameters for fetching the selectable users; ResultListHandler receives
                // the reply.
                HashMap<String, String> hashMapData = new HashMap<>();
                hashMapData.put("USERNAME", Server.GETUSNA());
                hashMapData.put("DIV", session.getDivision());
                hashMapData.put("CBG", session.getCbg());
                hashMapData.put("IDLEVEL", session.getIdLevel());
                hashMapData.put("ID",session.getNik());
                hashMapData.put("TIPE","WORK");
                hashMapData.put("TIM",session.getTim());
                hashMapData.put("AKSI", "GETUSER");
                hashMapData.put("JENIS", "USERLEVEL");

                String network_url = Server.getUserUrl;
                // The request runs asynchronously, so the picker can be opened before the reply
                // arrives and then finds userList empty.
                JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(network_url, hashMapData, new ResultListHandler(this));
                task.execute();

                employeeCard.setVisibility(View.VISIBLE);

                userPickerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!dialogOpen) {
                            dialogOpen = true;

                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.dialog_list, null);
                            builder.setView(dialogView);
                            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                            alertDialog.setCancelable(true);
                            alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alertDialog.getWindow().getDecorView().getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);

                            final EditText filterDialog = (EditText) dialogView.findViewById(R.id.txtFilter);
                            final TextView btnDismiss = (TextView) dialogView.findViewById(R.id.btnBatal);
                            final ImageView clear = (ImageView) dialogView.findViewById(R.id.clrtrx);

                            final RecyclerView recyclerUser = (RecyclerView) dialogView.findViewById(R.id.recycuser);
                            TextView title = (TextView) dialogView.findViewById(R.id.titledialog);

                            title.setText("Pilih");

                            // With an empty userList no adapter or filter is wired up, so the
                            // dialog shows an empty list and only cancelling or the dismiss button
                            // close it.
                            if (userList.size() > 0) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                recyclerUser.setLayoutManager(layoutManager);

                                UserAdapter2 userAdapter = new UserAdapter2(context, userList);
                                userAdapter.listener = new UserAdapter2.OnUserItemClickListener() {
                                    // Picking a user shows their name and ID and makes them the
                                    // target of later searches and reloads. It also loads their
                                    // entries for the current range at once.
                                    @Override
                                    public void onItemClick(int position) { ApprovalItem item = userList.get(position);
                                        nameView.setText(item.name);
                                        // The ID line now shows only the ID, not the ID and branch
                                        // name format set for the logged-in user.
                                        idView.setText(item.id);
                                        userId = item.id;
                                        loadChecklistById(userId, startDate, endDate);

                                        alertDialog.dismiss();
                                        dialogOpen = false;
                                    }
                                };

                                recyclerUser.setAdapter(userAdapter);

                                filterDialog.addTextChangedListener(new SearchTextWatcher5(CheckListFragment.this, filterDialog, userAdapter, clear));
                                clear.setOnClickListener(new ClearTextClickListener(CheckListFragment.this, filterDialog, userAdapter, clear));
                            }


                            // Cancelling by back press or an outside tap must reset dialogOpen, or
                            // the picker could never open again.
                            alertDialog.setOnCancelListener(new Dialog.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialogOpen = false;
                                    dialog.dismiss();
                                }
                            });

                            btnDismiss.setOnClickListener(new DismissClickListener2(CheckListFragment.this, alertDialog));

                            alertDialog.show();
                        }
                    }
                });

            }else{
                employeeCard.setVisibility(View.GONE);
            }
            // Runs for levels 20 and below, with the logged-in user as the target.
            loadChecklistById(userId, startDate, endDate);

        }

        startDateField.setOnClickListener(new CheckListStartDateClickListener(this));
        endDateField.setOnClickListener(new CheckListEndDateClickListener(this));

        // Search reruns the current mode with the startDate, endDate and userId that are set now;
        // it does not read the text fields.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(session.getIdLevel())>20) {
                    loadChecklistByBranch(session.getCbg(), startDate, endDate);
                }else{
                    loadChecklistById(userId, startDate, endDate);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes the whole hosting activity with RESULT_CANCELED, rather than popping only
                // this fragment.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });

        return v;
    }

    /**
     * Loads one employee's entries from sDate to eDate, both given as yyyy-MM-dd. The header dates
     * come from CommonUtils.getDatesBetween and are passed to ListResponseCallback with userId and
     * the dialog, and the callback dismisses the dialog.
     */
    public void loadChecklistById(String userId, String sDate, String eDate) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // The dialog cannot be cancelled, so the list cannot be used until the response callback
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.message = "Please Wait...";
        loadingDialog.show();

        ArrayList<Date> listDate = CommonUtils.getDatesBetween(sDate,eDate);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("USERNAME",Server.GETUSNA());
        hashMap.put("AKSI","GETCL");
        hashMap.put("ID",userId);
        hashMap.put("JENIS","ID");
        hashMap.put("IDLEVEL",session.getIdLevel());
        hashMap.put("TGL1",sDate);
        hashMap.put("TGL2",eDate);

        String network_url = Server.tugasUrl;
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(network_url, hashMap, new ListResponseCallback(this,listDate,userId,loadingDialog));
        task.execute();
    }

    /**
     * Loads all entries of a branch from sDate to eDate, both given as yyyy-MM-dd. The first
     * argument is the branch code, and callers pass session.getCbg(). Unlike the per-employee
     * load, it builds one header date per month.
     */
    public void loadChecklistByBranch(String userId, String sDate, String eDate) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.message = "Please Wait...";
        loadingDialog.show();

        ArrayList<Date> listDate = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd",new Locale("id"));

        Date date1=null,date2=null;

        try {

            // Both strings must parse as yyyy-MM-dd, because the calendars below are set from the
            // parsed dates.
            date1 = dateFormat.parse(sDate);
            date2 = dateFormat.parse(eDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // initial remembers the month of the last date added, so a new date is added only when
        // cal1 moves into another month.
        Calendar initial = Calendar.getInstance();
        initial.setTime(date1);

        // The first date, then the first date of every following month
        boolean initRun=true;
        // Walks day by day up to and including the end date. A range from the 28th of one month to
        // the 5th of the month two later yields the 28th, then the 1st of each of the next two
        // months. An end date before the start never enters the loop and yields no dates.
        while (!cal1.after(cal2)) {

            if (initRun){
                listDate.add(cal1.getTime());
                cal1.add(Calendar.DATE, 1);
                initRun = false;
            }else{
                int year1=cal1.get(Calendar.YEAR);
                int month1=cal1.get(Calendar.MONTH);

                int year2=initial.get(Calendar.YEAR);
                int month2=initial.get(Calendar.MONTH);

                if (year1 != year2 || month1 != month2){
                    listDate.add(cal1.getTime());
                    initial.setTime(cal1.getTime());
                }

                cal1.add(Calendar.DATE, 1);
            }
        }


        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("USERNAME",Server.GETUSNA());
        hashMap.put("AKSI","GETCL");
        // The branch code goes under CBG with JENIS set to CBG, where the per-employee load sends
        // ID with JENIS ID.
        hashMap.put("CBG",userId);
        hashMap.put("JENIS","CBG");
        hashMap.put("IDLEVEL",session.getIdLevel());
        hashMap.put("TGL1",sDate);
        hashMap.put("TGL2",eDate);

        String network_url = Server.tugasUrl;
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(network_url, hashMap, new BranchResponseCallback(this,listDate,loadingDialog));
        task.execute();
    }
}
