/*
 * Shows a paged leave list with pull-to-refresh for one tab, whose type is read from the "TAB"
 * argument. onCreateView wires a RecyclerView with LeaveListAdapter and an EndlessScrollListener.
 * Every load goes through the static loadData, whose LeaveListCallback fills the adapter and
 * clears the busy flags. page, reachedEnd and loadingMore are shared by the scroll listener, this
 * class and that callback: reloads reset page to 0 and clear the list, and scrolling adds one to
 * page. Only tab "2" keeps the add button, which opens ActMainFragment and reloads after a
 * RESULT_OK return.
 */
package app.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.ui2.LeaveListAdapter;
import androidx.activity.result.contract.ActivityResultContracts;
import app.model.LeaveItem2;
import app.listener.EndlessScrollListener;
import app.util.MapUtil;

public class LeaveListFragment extends Fragment {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LeaveListAdapter adapter;
    public ImageView emptyView;
    public FloatingActionButton addButton;
    public Context context;
    public FragmentActivity fragmentManager;
    public String tabType;
    /**
     * True from view creation until LeaveListCallback handles the first response; while it is
     * true, the add button does nothing.
     */
    public boolean loading;
    public ArrayList<LeaveItem2> items;
    public SessionPrefs session;

    /**
     * The zero-based page index sent as PAGE. It goes up in onLoadMore, back to 0 on a reload, and
     * down by one after a failed load.
     */
    public int page = 0;
    /**
     * LeaveListCallback sets this when a page is short or an element lacks success 1; isLastPage
     * then blocks further loads.
     */
    public boolean reachedEnd = false;
    /**
     * This is true only between onLoadMore and the callback's result, which prevents overlapping
     * page requests.
     */
    public boolean loadingMore = false;

    /**
     * Created in the constructor because registerForActivityResult must be called before the
     * fragment is created.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;

    public LeaveListFragment() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        // Only RESULT_OK triggers the full reset and refetch of page 0; other
                        // results leave the list as it is.
                        if (((ActivityResult) o).getResultCode() == Activity.RESULT_OK) {
                            page = 0;
                            reachedEnd = false;
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();

                            loadData(LeaveListFragment.this, page);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_tababsen, container, false);
        recyclerView = view.findViewById(R.id.recycAbs);
        emptyView = view.findViewById(R.id.kosongkpisatu);
        refreshLayout = view.findViewById(R.id.swrkpisatu);

        context = getContext();
        fragmentManager = getActivity();
        // "TAB" must be present in the arguments, since loadData and the button setup compare
        // tabType directly.
        tabType = getArguments().getString("TAB");
        session = new SessionPrefs(context);
        // Both flags are set before the first request and are cleared by LeaveListCallback when
        // its result arrives.
        loading = true;
        ListTabCuti.isBusy = true;

        addButton = view.findViewById(R.id.fabkpisatu);

        items = new ArrayList<>();
        // The adapter is built over this list, and LeaveListCallback appends to adapter.items.
        adapter = new LeaveListAdapter(fragmentManager, items);
        adapter.actionListener = new ActionListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Setting loadingMore before the request makes isLoading report true until the
                // callback clears it.
                loadingMore = true;
                page++;
                loadData(LeaveListFragment.this, page);
            }

            @Override
            public boolean isLastPage() {
                return reachedEnd;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }
        });

        // Only tab "2", which sends JENIS ME, gets a working add button; other tabs hide it.
        if (tabType.equals("2")) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until the first load completes and clears loading.
                    if (!loading) {
                        Intent intent = new Intent(context, ActMainFragment.class);
                        intent.putExtra("KODELOAD", "CRIZIN");

                        // The launcher's callback reloads the list when ActMainFragment returns
                        // RESULT_OK.
                        resultLauncher.launch(intent);
                    }
                }
            });
        } else {
            addButton.hide();
        }

        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh resets the same state as the initial load: page 0, reachedEnd
                // false, an empty list, then page 0 is requested.
                page = 0;
                reachedEnd = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();

                loadData(LeaveListFragment.this, page);
            }
        });
        // Posted to the layout's queue, so the first load runs after onCreateView has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 0;
                reachedEnd = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();

                loadData(LeaveListFragment.this, page);
            }
        });

        return view;
    }

    // Requests one page of leave entries; the tab decides which list is fetched.
    public static void loadData(LeaveListFragment fragment, int page) {
        // Tab "1" sends REQ and "2" sends ME; any other tab value sends an empty JENIS.
        String jenis = "";
        if (fragment.tabType.equals("1")) {
            jenis = "REQ";
        } else if (fragment.tabType.equals("2")) {
            jenis = "ME";
        }

        // The spinner is shown here, and LeaveListCallback turns it off on every outcome.
        fragment.refreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETDTIZIN");
        params.put("ID", fragment.session.getNik());
        params.put("IDLEVEL", fragment.session.getIdLevel());
        params.put("DIV", fragment.session.getDivision());
        params.put("JENIS", jenis);

        // PAGESIZE 25 must match the 25 in LeaveListCallback that marks a short page as the last
        // one.
        params.put("PAGE", String.valueOf(page));
        params.put("PAGESIZE", String.valueOf(25));

        // The callback keeps the fragment and updates its adapter, flags and page when the request
        // completes.
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                Server.getIzinUrl, params, new LeaveListCallback(fragment));
        task.execute();
    }

    /**
     * The adapter's action listener, holding the fragment; it declares no methods of its own here.
     */
    public static final class ActionListener implements LeaveListAdapter.LeaveActionListener {
        public final LeaveListFragment fragment;

        public ActionListener(LeaveListFragment fragment) {
            this.fragment = fragment;
        }
    }
}
