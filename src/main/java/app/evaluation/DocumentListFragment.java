/*
 * Shows a paged list of documents with pull-to-refresh for one tab. The tab type comes from the
 * "TAB" argument that newInstance sets. onCreateView wires a RecyclerView with KibListAdapter and
 * an EndlessScrollListener. Every load goes through the static loadData, whose
 * DocumentListCallback fills the adapter and clears the busy flags. page, reachedEnd and
 * loadingMore are shared between the scroll listener, this class and that callback: a reload
 * resets page to 0 and clears the list, and a scroll adds one to page. Only tab "1" shows the add
 * button, which opens ActMainFragment and reloads after a RESULT_OK return.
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
import app.ui2.KibListAdapter;
import androidx.activity.result.contract.ActivityResultContracts;
import app.model.DocumentItem;
import app.listener.EndlessScrollListener;
import app.util.MapUtil;

public class DocumentListFragment extends Fragment {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public KibListAdapter adapter;
    public ImageView emptyView;
    public FloatingActionButton addButton;
    public Context context;
    public FragmentActivity fragmentManager;
    public String tabType;
    /**
     * This is true from view creation until DocumentListCallback handles the first response; while
     * it is true, the add button ignores taps.
     */
    public boolean loading;
    public ArrayList<DocumentItem> items;
    public SessionPrefs session;

    /**
     * The zero-based page index sent as PAGE. onLoadMore adds one to it, a reload sets it to 0,
     * and the callback takes one off after a failed load.
     */
    public int page = 0;
    /**
     * DocumentListCallback sets this when a page comes back short or an element lacks success 1;
     * isLastPage then stops further onLoadMore calls.
     */
    public boolean reachedEnd = false;
    /**
     * Set by onLoadMore and cleared by the callback on every outcome, so a second page request is
     * not started while one is in flight.
     */
    public boolean loadingMore = false;

    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * fragment is created.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;

    public DocumentListFragment() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        // Only a RESULT_OK return reloads: page goes back to 0, reachedEnd is
                        // cleared and the list is emptied before the first page is fetched again.
                        if (((ActivityResult) o).getResultCode() == Activity.RESULT_OK) {
                            page = 0;
                            reachedEnd = false;
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();

                            loadData(DocumentListFragment.this, page);
                        }
                    }
                });
    }


    public static DocumentListFragment newInstance(String tabType) {
        // onCreateView reads "TAB" from the arguments, so the fragment is meant to be built here
        // rather than with the bare constructor.
        DocumentListFragment fragment = new DocumentListFragment();
        Bundle args = new Bundle();
        args.putString("TAB", tabType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_tababsen, container, false);
        recyclerView = view.findViewById(R.id.recycAbs);
        emptyView = view.findViewById(R.id.kosongkpisatu);
        refreshLayout = view.findViewById(R.id.swrkpisatu);

        context = getContext();
        fragmentManager = getActivity();
        tabType = getArguments().getString("TAB");
        session = new SessionPrefs(context);
        // Both flags are set before the first request; DocumentListCallback clears them when its
        // result arrives.
        loading = true;
        ListTabCuti.isBusy = true;

        addButton = view.findViewById(R.id.fabkpisatu);

        items = new ArrayList<>();
        // The adapter is built over this list, and DocumentListCallback later appends to
        // adapter.items.
        adapter = new KibListAdapter(fragmentManager, items);
        adapter.listener = new KibFragmentListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // loadingMore is set before the request so that isLoading blocks repeat calls
                // until the callback clears it.
                loadingMore = true;
                page++;
                loadData(DocumentListFragment.this, page);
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

        // Only tab "1", which loads status M, gets a working add button; every other tab hides it.
        if (tabType.equals("1")) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until the first load has finished and cleared loading.
                    if (!loading) {
                        Intent intent = new Intent(context, ActMainFragment.class);
                        intent.putExtra("KODELOAD", "CRKIB");

                        // Launched through resultLauncher, so a RESULT_OK return triggers a full
                        // reload.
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
                // Pull-to-refresh does the same reset as a RESULT_OK return and the initial load:
                // page 0, reachedEnd false, an empty list, then the first page.
                page = 0;
                reachedEnd = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();

                loadData(DocumentListFragment.this, page);
            }
        });
        // Posted to the layout's message queue, so the first load runs after onCreateView has
        // returned the view.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 0;
                reachedEnd = false;
                adapter.items.clear();
                adapter.notifyDataSetChanged();

                loadData(DocumentListFragment.this, page);
            }
        });

        return view;
    }


    // Requests one page of documents; the tab decides which status is fetched.
    public static void loadData(DocumentListFragment fragment, int page) {
        // Tab "1" maps to M, "2" to A and "3" to R; any other tab value sends an empty STATUS.
        String status = "";
        if (fragment.tabType.equals("1")) {
            status = "M";
        } else if (fragment.tabType.equals("2")) {
            status = "A";
        } else if (fragment.tabType.equals("3")) {
            status = "R";
        }

        // The spinner is shown here, and DocumentListCallback hides it on every outcome.
        fragment.refreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETKIB");
        params.put("ID", fragment.session.getNik());
        params.put("IDLEVEL", fragment.session.getIdLevel());
        params.put("DIV", fragment.session.getDivision());
        params.put("STATUS", status);

        // PAGESIZE 25 must match the 25 that DocumentListCallback uses to detect a short, final
        // page.
        params.put("PAGE", String.valueOf(page));
        params.put("PAGESIZE", String.valueOf(25));

        // The callback holds the fragment and writes its adapter, flags and page when the request
        // finishes.
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                Server.getTibUrl, params, new DocumentListCallback(fragment));
        task.execute();
    }

    /**
     * The adapter's listener, holding the fragment; it declares no methods of its own here.
     */
    public static final class KibFragmentListener implements KibListAdapter.KibListener {
        public final DocumentListFragment fragment;

        public KibFragmentListener(DocumentListFragment fragment) {
            this.fragment = fragment;
        }
    }
}
