/*
 * Shows one tab of a paged, pull-to-refresh list of AbsenItem rows. onCreateView wires the
 * RecyclerView, the floating button and the SwipeRefreshLayout, then posts a first load. loadPage
 * sends a GETABSENMAN request for one page of 25, and AttendanceLoadCallback fills the adapter and
 * updates page, endReached, loading and loadingMore. The first load, a swipe refresh and a
 * RESULT_OK from editLauncher all reset the same way: page 0, endReached false, adapter list
 * cleared, then a request for page 0. The tab key given to newInstance picks the STATUS filter and
 * decides whether the floating button stays.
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
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrolor.octa.myborneo.ActAbsenManual;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabAbsen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.ui2.AbsenAdapter;
import app.util.MapUtil;
import androidx.activity.result.contract.ActivityResultContracts;
import app.listener.EndlessScrollListener;
import app.model.AbsenItem;

public class AttendanceFragment extends Fragment {

    /**
     * Read from the TAB argument. "1", "2" and "3" select the STATUS sent by loadPage, and only
     * "1" keeps the floating button visible.
     */
    public String tabType;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public AbsenAdapter adapter;
    public FragmentActivity fragmentManager;
    public SessionPrefs session;
    public Context context;
    public ImageView emptyImage;
    public ArrayList<AbsenItem> items;
    /**
     * True from view creation until the first response reaches AttendanceLoadCallback, and the
     * floating button ignores clicks while it is set. Nothing shown here sets it back to true.
     */
    public boolean loading;
    public FloatingActionButton fab;

    /**
     * Zero-based page last requested. onLoadMore pre-increments it, and a failed response steps it
     * back: a failure on page 3 returns it to 2, so the next scroll asks for 3 again.
     */
    public int page = 0;
    /**
     * Set by AttendanceLoadCallback on a short or failure-marked page, and returned to the scroll
     * listener through isLastPage.
     */
    public boolean endReached;
    /**
     * True while a scroll-triggered request is in flight. The scroll listener reads it through
     * isLoading, and AttendanceLoadCallback clears it on every outcome.
     */
    public boolean loadingMore = false;

    /**
     * onCreateView reads TAB back through getArguments, so this fragment needs this argument
     * bundle.
     */
    public static AttendanceFragment newInstance(String tabType) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putString("TAB", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_tababsen, container, false);
        recyclerView = rootView.findViewById(R.id.recycAbs);
        emptyImage = rootView.findViewById(R.id.kosongkpisatu);
        swipeRefresh = rootView.findViewById(R.id.swrkpisatu);
        context = getContext();
        fragmentManager = getActivity();
        tabType = getArguments().getString("TAB");
        session = new SessionPrefs(context);
        loading = true;
        // A static flag shared with ListTabAbsen. AttendanceLoadCallback clears it when any
        // response arrives, whether it succeeds or fails.
        ListTabAbsen.isLoading = true;
        fab = rootView.findViewById(R.id.fabkpisatu);

        items = new ArrayList<>();
        adapter = new AbsenAdapter(fragmentManager, context, items);
        // Gives the adapter's listener slot a reference back to this fragment.
        adapter.listener = new AbsenActivityRef(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Attach scroll listener
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // The pre-increment requests the next page and leaves page holding it, which
                // AttendanceLoadCallback compares with 0 and steps back on failure.
                loadPage(AttendanceFragment.this, ++page);
            }

            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }
        });

        // Only tab "1" gets a working button. It opens ActAbsenManual with ISME taken from
        // ListTabAbsen.isOwnRequest, and it goes through editLauncher so a RESULT_OK reloads the
        // list.
        if (tabType.equals("1"))
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        Intent i = new Intent(context, ActAbsenManual.class);
                        i.putExtra("ISME", ListTabAbsen.isOwnRequest);
                        editLauncher.launch(i);
                    }
                }
            });
        else
            fab.hide();

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset and reload page 0
                page = 0;
                endReached = false;
                // The list is emptied before the request because the callback skips
                // removeLoadingItem for page 0 and only appends.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(AttendanceFragment.this, page);
            }
        });

        // Posting to the view defers the first load until the view is attached, and it repeats the
        // refresh reset so the first load and later refreshes start from the same state.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Trigger same logic as swipe refresh
                page = 0;
                endReached = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(AttendanceFragment.this, page);
            }
        });

        return rootView;
    }

    /**
     * Maps tab "1", "2" and "3" to STATUS M, A and R, and any other tab sends an empty STATUS. It
     * shows the spinner for every load, scroll loads included, and the callback hides it.
     */
    public static void loadPage(AttendanceFragment fragment, int page) {
        String jenis;
        if (fragment.tabType.equals("1"))
            jenis = "M";
        else if (fragment.tabType.equals("2"))
            jenis = "A";
        else if (fragment.tabType.equals("3"))
            jenis = "R";
        else
            jenis = "";
        fragment.swipeRefresh.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETABSENMAN");
        params.put("ID", fragment.session.getNik());
        params.put("DIV", fragment.session.getDivision());
        params.put("IDLEVEL", fragment.session.getIdLevel());
        params.put("PAGE", String.valueOf(page));
        // This must match the 25 that AttendanceLoadCallback compares against. With a page size of
        // 20, a full page of 20 entries would be treated as the last page.
        params.put("PAGESIZE", String.valueOf(25));//pagesize
        params.put("STATUS", jenis);
        // The request completes asynchronously, and its reply or a null for no connection goes to
        // AttendanceLoadCallback.
        new JsonHelper.CancellableRequestTask(Server.getAbsenUrl, params, new AttendanceLoadCallback(fragment)).execute();
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires. Only RESULT_OK
     * triggers a reload, and any other result keeps the current list and page.
     */
    public final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            page = 0;
            endReached = false;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            loadPage(this, page);
        }
    });

    /**
     * Holds the owning fragment for the adapter's OnAbsenActionListener slot.
     */
    public static final class AbsenActivityRef implements AbsenAdapter.OnAbsenActionListener {
        public final AttendanceFragment fragment;

        public AbsenActivityRef(AttendanceFragment fragment) {
            this.fragment = fragment;
        }
    }
}
