/*
 * Shows one KPI record's detail as a list chosen by the TAB argument: tab "1" lists parameters
 * requested with action ONPARAM, tab "2" lists tasks requested with ALLTASK, both for the record
 * ID argument. For either tab the list and adapter are created and attached first, then the
 * request is sent; KpiLoadListener or AllTaskLoadListener later fill that same list and notify the
 * adapter. The fragment's public fields are the state those listeners read and write.
 */
package app.evaluation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabKPI;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.model.KpiData;
import app.model.ParamItem;
import app.ui2.KpiPeriodListAdapter;
import app.ui2.ParamAdapter;
import app.util.MapUtil;

public class TabKpiFragment extends Fragment {

    /**
     * Both come from the arguments bundle; recordId is sent as the ID request parameter.
     */
    public String recordId, tabType;
    public ImageView emptyImage;
    public LinearLayout tabLayout;
    public ParamAdapter kpiAdapter;
    public KpiPeriodListAdapter allTaskAdapter;
    public RecyclerView recycler;
    public Context context;
    public FragmentActivity fragmentManager;
    /**
     * Only the list matching tabType is created; the other stays null.
     */
    public ArrayList<ParamItem> kpiList;
    public ArrayList<KpiData> allTaskList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_tabtib, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recycAbs);
        emptyImage = (ImageView) view.findViewById(R.id.kosongkpisatu);
        tabLayout = (LinearLayout) view.findViewById(R.id.lyTg);
        context = this.getContext();
        fragmentManager = this.getActivity();
        // Requires the bundle from newInstance; without it there is no TAB or ID to read.
        Bundle bundle = getArguments();
        tabType = bundle.getString("TAB");
        recordId = bundle.getString("ID");
        SharedPreferences sp = context.getSharedPreferences("MY_SETTINGS", 0);
        SharedPreferences shpre = PreferenceManager.getDefaultSharedPreferences(context);
        // Set before the request; the load listeners clear it when the reply arrives.
        ListTabKPI.isBusy = true;
        tabLayout.setVisibility(View.GONE);
        if (tabType.equals("1")) {
            final String reciId = recordId;
            // The adapter holds this list instance, so the callback has to add to it rather than
            // replace it for notifyDataSetChanged to show the rows.
            kpiList = new ArrayList<>();
            kpiAdapter = new ParamAdapter(context, kpiList);
            kpiAdapter.listener = new KpiItemClickListener(this);
            recycler.setLayoutManager(new LinearLayoutManager(context, 1, false));
            recycler.setAdapter(kpiAdapter);
            HashMap<String, String> params = new HashMap<String, String>();
            MapUtil.putParams(params, "USERNAME", "AKSI", "ONPARAM");
            // The record ID from the arguments goes in as ID alongside the helper's entries.
            params.put("ID", reciId);
            new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params,
                    new KpiLoadListener(this)).
                    execute();
        } else if (tabType.equals("2")) {
            final String reciId = recordId;
            allTaskList = new ArrayList<>();
            allTaskAdapter = new KpiPeriodListAdapter(fragmentManager, context, allTaskList);
            allTaskAdapter.listener = new AllTaskClickListener(this);
            recycler.setLayoutManager(new LinearLayoutManager(context, 1, false));
            recycler.setAdapter(allTaskAdapter);
            HashMap<String, String> params = new HashMap<String, String>();
            // Same request as tab "1" except for the ALLTASK action and the callback that parses
            // its reply into KpiData.
            MapUtil.putParams(params, "USERNAME", "AKSI", "ALLTASK");
            params.put("ID", reciId);
            JsonHelper.CancellableRequestTask callback = new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params,
                    new AllTaskLoadListener(this));
            callback.execute();
        }
        return view;
    }

    /**
     * Both values go into the arguments bundle so onCreateView can read them, also after the
     * system recreates the fragment.
     */
    public static TabKpiFragment newInstance(String TAB, String ID) {
        TabKpiFragment fragment = new TabKpiFragment();
        Bundle args = new Bundle();
        args.putString("TAB", TAB);
        args.putString("ID", ID);
        fragment.setArguments(args);
        return fragment;
    }
}
