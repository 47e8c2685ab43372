/*
 * Shows a paged list of ApprovalModel records for one tab, requesting 25 rows at a time through
 * loadPage and handling each response in LeaveListCallback2. The callback reads and writes this
 * fragment's public fields directly: page, endOfData and loadingMore drive the endless scroll
 * listener, and loading blocks the add button while a request runs. Pull-to-refresh, the first
 * display, a RESULT_OK activity result and ReloadCallback all reset to page 0, clear the adapter
 * and reload. Only tab "2" shows the add button.
 */
package app.evaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.listener.EndlessScrollListener;
import app.model.ApprovalModel;
import app.ui2.LeaveAdapter;
import app.util.MapUtil;

public class LeaveListFragment2 extends Fragment {

    public Context context;
    public FragmentActivity activity;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView emptyView;
    public FloatingActionButton addButton;

    /**
     * Set true when the view is created and cleared by LeaveListCallback2; FabClickListener
     * ignores taps while it is true.
     */
    public boolean loading;
    public String tabType;
    public SessionPrefs userInfo;

    // List & Adapter
    public ArrayList<ApprovalModel> items;
    public LeaveAdapter adapter;

    // Pagination
    public int page = 0;
    public boolean endOfData = false;
    public boolean loadingMore = false;

    public LeaveListFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_tababsen, container, false);

        recyclerView = view.findViewById(R.id.recycAbs);
        emptyView = view.findViewById(R.id.kosongkpisatu);
        refreshLayout = view.findViewById(R.id.swrkpisatu);

        context = getContext();
        activity = getActivity();
        // The TAB argument is required, because getArguments() and the string are used without
        // null checks; its value picks the JENIS filter and whether the add button is shown.
        tabType = getArguments().getString("TAB");
        userInfo = new SessionPrefs(context);

        loading = true;
        // Both busy flags stay set until LeaveListCallback2 receives a response.
        ListTabCuti.isBusy = true;

        addButton = view.findViewById(R.id.fabkpisatu);
        items = new ArrayList<>();
        adapter = new LeaveAdapter(activity, items);
        adapter.listener = new LeaveFragmentListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Reports endOfData and loadingMore as the last-page and loading states; onLoadMore sets
        // loadingMore before requesting page + 1, and the callback clears it when the response
        // arrives.
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() { return endOfData; }
            @Override
            public boolean isLoading() { return loadingMore; }
            @Override
            public void onLoadMore() {
                loadingMore = true;
                loadPage(LeaveListFragment2.this, ++page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        if (tabType.equals("2")) {
            addButton.setOnClickListener(new FabClickListener(this));
        } else {
            addButton.hide();
        }

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                endOfData = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(LeaveListFragment2.this, page);
            }
        });
        // The first load is posted to the refresh layout's queue so it runs after onCreateView
        // returns, using the same reset as pull-to-refresh.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 0;
                endOfData = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(LeaveListFragment2.this, page);
            }
        });
        return view;
    }

    /**
     * Sends one page request; LeaveListCallback2 handles the response asynchronously and stops the
     * refresh indicator started here. Tab "1" sends JENIS as REQ, tab "2" sends it as ME, and
     * other tabs leave it empty.
     */
    public static void loadPage(final LeaveListFragment2 fragment, int page) {
        String jenis = "";
        if(fragment.tabType.equals("1")) {
            jenis = "REQ";
        } else if(fragment.tabType.equals("2")) {
            jenis = "ME";
        }
        fragment.refreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETTT");
        params.put("ID", fragment.userInfo.getNik());
        params.put("IDLEVEL", fragment.userInfo.getIdLevel());
        params.put("DIV", fragment.userInfo.getDivision());
        params.put("JENIS", jenis);
        params.put("PAGE", String.valueOf(page));
        // Must stay equal to the 25 that LeaveListCallback2 compares the array length against to
        // detect the last page.
        params.put("PAGESIZE", String.valueOf(25));

        new JsonHelper.CancellableRequestTask(Server.tukarShiftUrl, params, new LeaveListCallback2(fragment)).execute();
    }

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the fragment is created. A RESULT_OK result reloads from page 0; any other result
     * changes nothing.
     */
    public final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
        @Override
        public final void onActivityResult(Object obj) {
            if (((ActivityResult) obj).getResultCode() == Activity.RESULT_OK) {
                page = 0;
                endOfData = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(LeaveListFragment2.this, page);
            }
        }
    });

    /**
     * Adapter listener that only keeps a reference back to the fragment.
     */
    public static final class LeaveFragmentListener implements LeaveAdapter.LeaveListener {
        public final LeaveListFragment2 fragment;

        public LeaveFragmentListener(LeaveListFragment2 fragment) {
            this.fragment = fragment;
        }
    }
}
