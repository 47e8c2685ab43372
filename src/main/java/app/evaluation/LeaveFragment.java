/*
 * Shows one tab of a paged, pull-to-refresh list of LeaveItem rows, using the same item_tababsen
 * layout as AttendanceFragment. onCreateView wires the list, the floating button and the
 * SwipeRefreshLayout and posts a first load. loadPage sends GETDTCUTI for one page of 25, and
 * LeaveLoadCallback fills the adapter and updates page, endReached, loading and loadingMore.
 * Tapping a row or the floating button opens ActMainFragment through editLauncher. A RESULT_OK
 * from it, a swipe refresh and the first load all reset to page 0 with an empty list.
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

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.ui2.LeaveAdapter2;
import app.util.MapUtil;
import androidx.activity.result.contract.ActivityResultContracts;
import app.listener.EndlessScrollListener;
import app.model.LeaveItem;

public class LeaveFragment extends Fragment {

    /**
     * Read from the TAB argument, which whoever creates this fragment must supply because
     * getArguments is used without a check. "1" sends REQ, "2" sends ME, and only "2" keeps the
     * floating button.
     */
    public String tabType;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public LeaveAdapter2 adapter;
    public FragmentActivity fragmentManager;
    public SessionPrefs session;
    public Context context;
    public ImageView emptyImage;
    public ArrayList<LeaveItem> items;
    /**
     * True from view creation until the first reply reaches LeaveLoadCallback, and the floating
     * button ignores clicks while it is set. Nothing shown here sets it back to true.
     */
    public boolean loading;
    public FloatingActionButton fab;

    /**
     * Zero-based page last requested. onLoadMore pre-increments it, and a failed reply steps it
     * back: a failure on page 2 leaves it at 1, so the next scroll asks for 2 again.
     */
    public int page = 0;
    /**
     * Set by LeaveLoadCallback on a short or failure-marked page, and returned to the scroll
     * listener through isLastPage.
     */
    public boolean endReached = false;
    /**
     * True while a scroll-triggered request is in flight. LeaveLoadCallback clears it at each
     * exit, including a null reply and a parse error.
     */
    public boolean loadingMore = false;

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
        // A static flag shared with ListTabCuti. LeaveLoadCallback clears it when any reply
        // arrives.
        ListTabCuti.isBusy = true;
        fab = rootView.findViewById(R.id.fabkpisatu);

        items = new ArrayList<>();
        adapter = new LeaveAdapter2(fragmentManager, items);
        // A tapped row sends its LeaveItem from items under MODELCUTI with KODELOAD DTLCUTI and
        // ISRIWAYAT false. Launching through editLauncher means a RESULT_OK from that screen
        // reloads the list.
        adapter.listener = new LeaveAdapter2.LeaveListener() {
            @Override
            public void onSelect(int position) {
                Intent i = new Intent(context, ActMainFragment.class);
                i.putExtra("KODELOAD", "DTLCUTI");
                LeaveItem active = new LeaveItem();
                active = items.get(position);
                i.putExtra("MODELCUTI", active);
                i.putExtra("ISRIWAYAT", false);
                editLauncher.launch(i);
            }

        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Attach scroll listener
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // The pre-increment requests the next page and leaves page holding it, which the
                // callback compares with 0 and steps back on failure.
                loadPage(LeaveFragment.this, ++page);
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

        // Only tab "2" gets a working button, which opens ActMainFragment with KODELOAD CRCUTI,
        // and any other tab hides it.
        if (tabType.equals("2"))
            fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This blocks the button until the first reply has arrived.
                    if (!loading) {
                        Intent i = new Intent(context, ActMainFragment.class);
                        i.putExtra("KODELOAD", "CRCUTI");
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
                // The list is emptied first because the callback skips hideLoading for page 0 and
                // only appends.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(LeaveFragment.this, page);
            }
        });

        // Posting defers the first load until the view is attached, and it repeats the refresh
        // reset so both paths start from the same state.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Trigger same logic as swipe refresh
                page = 0;
                endReached = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                loadPage(LeaveFragment.this, page);
            }
        });

        return rootView;
    }

    public static void loadPage(LeaveFragment fragment, int page) {
        String jenis;
        // Maps tab "1" to REQ and tab "2" to ME, and any other tab sends an empty JENIS. It shows
        // the spinner for every load, scroll loads included, and the callback hides it.
        if (fragment.tabType.equals("1"))
            jenis = "REQ";
        else if (fragment.tabType.equals("2"))
            jenis = "ME";
        else
            jenis = "";
        fragment.swipeRefresh.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETDTCUTI");
        params.put("ID", fragment.session.getNik());
        params.put("IDLEVEL", fragment.session.getIdLevel());
        params.put("DIV", fragment.session.getDivision());
        params.put("JENIS", jenis);
        params.put("PAGE", String.valueOf(page));
        // This must match the 25 in LeaveLoadCallback's length test. A different value here would
        // make full pages look short, or short pages look full.
        params.put("PAGESIZE", String.valueOf(25));//pagesize
        new JsonHelper.CancellableRequestTask(Server.getCutiUrl, params, new LeaveLoadCallback(fragment)).execute();
    }

    /**
     * A field initializer, so registration happens during construction, before the fragment is
     * created, as the Activity Result API requires. Results other than RESULT_OK keep the current
     * list and page.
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
}
