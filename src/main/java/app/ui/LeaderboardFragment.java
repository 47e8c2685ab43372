/*
 * Shows a KPI leaderboard under a collapsing profile header. onCreateView binds the views, wires
 * the header's collapse behaviour and the profile click, and sets up the list with an LkpiAdapter
 * over an empty items list. It then starts a GETLEADERBOARD request whose handler receives this
 * fragment and the adapter. selectedItem is read here by the collapsed title and by the detail
 * sheet, but this class never assigns it.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LkpiSheetDialog;
import app.model.RankItem;
import app.ui2.LkpiAdapter;
import app.util.MapUtil;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaderboardFragment extends Fragment {
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    public LinearLayout profileLayout;
    /**
     * This list is created in onCreateView and given to the adapter as the same list object, so
     * entries later added to it are the ones the adapter holds.
     */
    public ArrayList<RankItem> items;
    public ImageView photoView, emptyView, secondaryImage;
    public RecyclerView recyclerView;
    public TextView nameView, branchView;
    /**
     * This starts null. While it is null, the collapsed title falls back to an empty string.
     */
    public RankItem selectedItem;
    public Context context;
    public FragmentActivity activity;

    public LeaderboardFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        context = getContext();
        activity = getActivity();
        Context ctx = context;
        ctx.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
        PreferenceManager.getDefaultSharedPreferences(ctx);

        nameView = view.findViewById(R.id.txtNama);
        branchView = view.findViewById(R.id.txtCabang);
        recyclerView = view.findViewById(R.id.recycLKpi);
        photoView = view.findViewById(R.id.imgFoto);
        ImageView helpButton = view.findViewById(R.id.bantuanLKpi);
        emptyView = view.findViewById(R.id.kosongkpisatu);
        appBar = view.findViewById(R.id.appbarout_id);
        toolbar = view.findViewById(R.id.toolbarprof);
        profileLayout = view.findViewById(R.id.layprofKpi);
        secondaryImage = view.findViewById(R.id.lyScnd);
        collapsingToolbar = view.findViewById(R.id.coll);

        // The expanded title is kept empty. Title text is set only when the bar collapses, in the
        // listener below.
        collapsingToolbar.setTitleEnabled(true);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header counts as expanded while it has scrolled up by no more than half the
                // toolbar height. For a 112 px toolbar, that is any offset down to -56. Expanded
                // shows the profile block and secondary image with a transparent status bar.
                // Collapsed hides them, shows the selected name as title and switches to a white
                // status bar.
                if (verticalOffset >= 0 - toolbar.getHeight() / 2) {
                    collapsingToolbar.setTitle("");
                    profileLayout.setVisibility(View.VISIBLE);
                    secondaryImage.setVisibility(View.VISIBLE);
                    CommonUtils.applyTransparentStatusBar(activity);
                } else {
                    if (selectedItem != null) {
                        collapsingToolbar.setTitle(selectedItem.name);
                    } else {
                        collapsingToolbar.setTitle("");
                    }
                    profileLayout.setVisibility(View.GONE);
                    secondaryImage.setVisibility(View.GONE);
                    CommonUtils.applyWhiteStatusBar(activity);
                }
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The sheet gets whatever selectedItem holds at click time and is shown through
                // the hosting activity's fragment manager under the tag LKPI.
                new LkpiSheetDialog(selectedItem, context).show(getActivity().getSupportFragmentManager(), "LKPI");
            }
        });

        items = new ArrayList<>();
        // 1 is LinearLayoutManager.VERTICAL, and the false flag keeps the items in normal, not
        // reversed, order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        LkpiAdapter adapter = new LkpiAdapter(activity, context, items);
        // Row clicks go to a UserSelectListener holding this fragment.
        adapter.listener = new UserSelectListener(this);
        recyclerView.setAdapter(adapter);

        HashMap<String, String> queryParams = new HashMap<>();
        MapUtil.putParams(queryParams, "USERNAME", "AKSI", "GETLEADERBOARD");
        // The reply goes to a LeaderboardResponseHandler built with this fragment and the adapter,
        // so it can reach both the list and the fragment's public fields.
        JsonHelper.CancellableRequestTask requestTask = new JsonHelper.CancellableRequestTask(Server.getKpiUrl, queryParams, new LeaderboardResponseHandler(this, adapter));
        requestTask.execute();

        return view;
    }
}
