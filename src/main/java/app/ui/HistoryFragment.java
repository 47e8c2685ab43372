/*
 * Serves three list screens from one fragment, chosen by the KODELOAD argument: leave history,
 * evaluation history and meeting invitations. Each mode sets its title, hides the info button and
 * sends one request through JsonHelper.CancellableRequestTask, with parameters started by
 * HttpParams.prepare. The reply goes to a listener class that holds this fragment and a loading
 * dialog. Only leave history is paged: its scroll listener asks for further pages, tapping an item
 * opens a detail screen through resultLauncher, and an OK result from that screen clears the list
 * and reloads it from page 0.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.EvalItem;
import app.model.LeaveItem;
import app.model.MeetingItem;
import app.net.HttpParams;
import app.listener.EndlessScrollListener;
import app.ui2.EvalAdapter;
import app.ui2.LeaveAdapter2;
import app.ui2.MeetingAdapter;

public class HistoryFragment extends Fragment {
    public LeaveAdapter2 leaveAdapter;
    public EvalAdapter evalAdapter;
    public MeetingAdapter meetingAdapter;
    public RecyclerView recyclerView;
    public Context context;
    public TextView titleText;
    public ArrayList<LeaveItem> leaveItems;
    public ArrayList<EvalItem> evalItems;
    /**
     * loadCode picks the mode. userId is the user whose list is requested.
     */
    public String loadCode,userId;
    public SessionPrefs userSession;

    public ArrayList<MeetingItem> meetingItems;

    public ImageView backButton,infoButton,emptyIcon;
    public FragmentActivity activity;
    /**
     * Paging state used only by leave history. currentPage counts from 0, and this class only ever
     * sets loadingMore to true.
     */
    public int currentPage = 0;
    public boolean lastPage = false;
    public boolean loadingMore = false;

    /**
     * Requests one page of 25 leave records of type ME from Server.getCutiUrl and hands the reply
     * to PagedListResponseListener. It does not touch the paging state; callers reset it or
     * advance it first.
     */
    public final void loadPage(String userId, int page) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message= "Mohon Tunggu...";

        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        params.put("USERNAME", Server.GETUSNA());
        params.put("AKSI", "GETDTCUTI");
        params.put("ID", userId);
        params.put("JENIS", "ME");
        params.put("PAGE", String.valueOf(page));
        params.put("PAGESIZE", String.valueOf(25));

        JsonHelper.CancellableRequestTask cancellableRequest = new JsonHelper.CancellableRequestTask(
                Server.getCutiUrl,
                params,
                new PagedListResponseListener(this, loadingDialog)
        );
        cancellableRequest.execute();
    }
    /**
     * When the detail screen returns OK, the list is reset to page 0 and loaded again so changes
     * made there show up; any other result leaves the list as it is.
     */
    public final androidx.activity.result.ActivityResultLauncher resultLauncher = (androidx.activity.result.ActivityResultLauncher) registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        currentPage = 0;
                        lastPage = false;
                        leaveAdapter.items.clear();
                        leaveAdapter.notifyDataSetChanged();
                        loadPage(userId, currentPage);
                    }
                }
            });

    /**
     * The mode travels in the arguments Bundle. onCreateView reads it from getArguments(), so the
     * fragment has to be created with a KODELOAD argument, as this factory does.
     */
    public static HistoryFragment newInstance(String kodeLoad) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString("KODELOAD", kodeLoad);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        context = getContext();
        activity = getActivity();
        userSession= new SessionPrefs(context);
        backButton = v.findViewById(R.id.btnBack);
        infoButton= v.findViewById(R.id.btnInfo);

        emptyIcon=v.findViewById(R.id.kosong);
        titleText = v.findViewById(R.id.txtJudul);
        recyclerView = v.findViewById(R.id.recyc);
        loadCode = getArguments().getString("KODELOAD");
        // Any code other than these three leaves the default title and sends no request; only the
        // back button is wired.
        if(loadCode.equals("RWCUTI")){
            titleText.setText("Riwayat Cuti");
            infoButton.setVisibility(View.GONE);
            leaveItems=new ArrayList<>();
            // The ID comes from the host activity's intent, not the session, so this mode can show
            // another user's history.
            userId = activity.getIntent().getStringExtra("ID");
            leaveAdapter = new LeaveAdapter2(activity,leaveItems);
            // Each tapped row is sent to the detail screen as MODELCUTI, with ISRIWAYAT set to
            // true, through resultLauncher so that its result can trigger a reload.
            leaveAdapter.listener = pos -> {
                //detail pengajuan
                Intent in = new Intent(context, ActMainFragment.class);
                in.putExtra("KODELOAD", "DTLCUTI");
                new LeaveItem();
                in.putExtra("MODELCUTI", leaveItems.get(pos));
                in.putExtra("ISRIWAYAT", true);
                resultLauncher.launch(in);

            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(leaveAdapter);
            // onLoadMore advances currentPage before requesting, so pages are asked for in
            // order 0, 1, 2, and so on. The other two methods expose the paging flags to the
            // listener.
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore() {
                    loadingMore = true;

                    currentPage++;
                    loadPage(userId, currentPage );
                }

                @Override
                public boolean isLastPage() {
                    return lastPage;
                }

                @Override
                public boolean isLoading() {
                    return loadingMore;
                }
            });

            // Initial load
            currentPage = 0;
            lastPage = false;
            leaveAdapter.items.clear();
            leaveAdapter.notifyDataSetChanged();
            loadPage(userId, currentPage);

        }else if (loadCode.equals("RWEVAL")){

            titleText.setText("Riwayat Evaluasi");
            infoButton.setVisibility(View.GONE);
            Intent intent  = getActivity().getIntent();
            // The evaluation filters come from the host activity's intent extras, while the user
            // is always the session's NIK.
            String kpiokr = intent.getStringExtra("KODEKPIOKR");
            String param = intent.getStringExtra("KODEPARAM");
            String jenis = intent.getStringExtra("JENIS");

            userId = userSession.getNik();
            evalItems=new ArrayList<>();
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.message= "Mohon Tunggu...";
            HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
            params.put("USERNAME", Server.GETUSNA());
            params.put("AKSI", "GETEVALLIST");
            params.put("ID",userId);
            params.put("JENIS", jenis);
            params.put("KODEKPIOKR", kpiokr);
            params.put("KODEPARAM",param);
            JsonHelper.CancellableRequestTask cancellableRequest = new JsonHelper.CancellableRequestTask(
                    Server.getKpiUrl,
                    params,
                    new KpiListResponseHandler(this,loadingDialog));
            cancellableRequest.execute();
        }else if (loadCode.equals("LISTMEETING")){
            titleText.setText("Daftar Undangan");
            infoButton.setVisibility(View.GONE);
            userId= userSession.getNik();
            meetingItems=new ArrayList<>();
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.message= "Mohon Tunggu...";
            HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
            params.put("USERNAME", Server.GETUSNA());
            params.put("AKSI", "GETMEET");
            params.put("ID",userId);
            // Meetings are requested for the session's NIK with JENIS set to ALL, and the reply
            // goes to MeetingListCallback.
            params.put("JENIS", "ALL");
            JsonHelper.CancellableRequestTask cancellableRequest = new JsonHelper.CancellableRequestTask(
                    Server.getMeetingUrl,
                    params,
                    new MeetingListCallback(this,loadingDialog));
            cancellableRequest.execute();
        }
        // Back finishes the whole host activity, not just this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return v;
    }
}
