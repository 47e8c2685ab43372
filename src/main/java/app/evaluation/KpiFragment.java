/*
 * Shows KPI entries for a period that the user picks from a dropdown, with text search over the
 * loaded list. onCreateView binds the views and wires the listeners, then loadPeriods fetches the
 * periods and fills the dropdown. Tapping a period stores its name and code and calls loadKpiData,
 * whose reply goes to EvaluationListCallback. The search box runs kpiAdapter's filter whenever
 * that adapter exists. The add button opens ActMainFragment through resultLauncher, and a
 * RESULT_OK reply reloads the last chosen period. isLoading and the selected code and name are
 * shared across these paths.
 */
package app.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.MapUtil;
import app.util.StackTraceFormatter;
import app.net.HttpParams;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.ui.ErrorLogger;
import androidx.activity.result.contract.ActivityResultContracts;
import app.text.TextUtil;
import app.model.KpiData;
import app.model.LeaveRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references and the selection are public fields so that the static loadKpiData and the inner
 * listener classes can reach them through a fragment reference.
 */
public class KpiFragment extends Fragment
{
    public Context context;
    public FragmentActivity activity;
    public RecyclerView recycler;
    public ImageView emptyImage;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Rebuilt on every loadPeriods call and handed to the dropdown's ArrayAdapter.
     */
    public ArrayList<PeriodItem> periods;
    /**
     * Not assigned in this class, so the search and clear handlers skip filtering while it is
     * null.
     */
    public KpiAdapter kpiAdapter;
    public FloatingActionButton addButton;
    public EditText searchField;
    public RelativeLayout searchLayout;
    public ImageView clearButton;
    public ImageView backButton;

    /**
     * Pairs a period's display name with its code, so the code is still at hand when the user taps
     * an entry.
     */
    public final class PeriodItem
    {
        public final String label;
        public final String code;

        public PeriodItem(String label, String code)
        {
            this.label = label;
            this.code = code;
        }

        /**
         * ArrayAdapter calls toString on each item to draw it with simple_list_item_1, so the
         * dropdown shows the label and not the code.
         */
        @Override
        public final String toString() {
            return this.label;
        }
    }

    public AutoCompleteTextView periodInput;

    /**
     * Set together with selectedCode when a period is tapped; both stay null until then.
     */
    public String selectedName;
    public SessionPrefs userSession;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True from onCreateView until the first period reply arrives, whether or not that reply is
     * null; the add button is ignored while it is set.
     */
    public boolean isLoading;
    /**
     * The text last passed to the filter, so the same text is not filtered twice in a row.
     */
    public String lastQuery = "";
    public String selectedCode;

    public ArrayList<KpiData> kpiItems;

    /**
     * Must be registered while the fragment is being constructed, because
     * registerForActivityResult is not allowed once the fragment has reached STARTED; that is why
     * it is final and assigned in the constructor.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved)
    {
        View view = inflater.inflate(R.layout.item_addkpi, container, false);
        this.recycler = view.findViewById(R.id.recycAdkpi);
        this.emptyImage = view.findViewById(R.id.kosongAdKpi);
        this.periodInput = view.findViewById(R.id.txtPeriode);
        this.refreshLayout = view.findViewById(R.id.swrAdkpi);
        this.addButton = view.findViewById(R.id.fabAdkpi);
        this.searchField = view.findViewById(R.id.edtCari);
        this.clearButton = view.findViewById(R.id.clrtrx);
        ImageView searchButton = view.findViewById(R.id.caritrx);
        this.backButton = view.findViewById(R.id.backTar);
        this.searchLayout = view.findViewById(R.id.lyCari);
        this.context = this.getContext();
        this.activity = this.getActivity();
        this.userSession = new SessionPrefs(this.context);
        // Blocks the add button until the period request answers.
        this.isLoading = true;

         this.backButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                activity.finish();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                if (!isLoading)
                {
                    Intent intent = new Intent(context, ActMainFragment.class);
                    // The KODELOAD extra tells ActMainFragment what to open; its result comes back
                    // through resultLauncher.
                    intent.putExtra("KODELOAD", "CREATEKPI");
                    resultLauncher.launch(intent);
                }
            }
        });

        this.loadPeriods();
        this.refreshLayout.setColorSchemeResources(new int[]{R.color.colorPrimary, R.color.colorPrimary});
        // A pull to refresh reloads only the period list, not the KPI list. The spinner is stopped
        // by the period reply, not by this listener.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            public final void onRefresh()
            {
                loadPeriods();
            }
        });
        this.refreshLayout.post(new Runnable()
        {
            public final void run()
            {
                loadPeriods();
            }
        });
        this.searchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The watcher removes itself while it runs and re-adds itself at the end, so any
                // text change made during the body does not call it again.
                KpiFragment.this.searchField.removeTextChangedListener(this);
                String currentQuery = s.toString();
                // For example, with lastQuery "ab" and new text "abc", the filter runs with "abc"
                // and lastQuery becomes "abc". Repeating the same text does nothing.
                if (!currentQuery.equals(lastQuery) && KpiFragment.this.kpiAdapter != null)
                {
                    Filter filter = KpiFragment.this.kpiAdapter.getFilter();
                    String query = KpiFragment.this.searchField.getText().toString();
                    filter.filter(query);
                    lastQuery = currentQuery;
                }
                KpiFragment.this.searchField.addTextChangedListener(this);
            }

            public void afterTextChanged(Editable s)
            {
                // Shows the clear icon while the field holds text and hides it once the field is
                // empty.
                if (!TextUtil.textEquals(KpiFragment.this.searchField, "") && KpiFragment.this.searchField.getText().toString() != "")
                {
                    KpiFragment.this.clearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    KpiFragment.this.clearButton.setVisibility(View.GONE);
                }
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                // Emptying the text also fires the watcher. The explicit empty-constraint filter
                // call below still restores the full list through KpiFilter's empty branch.
                KpiFragment.this.searchField.setText("");
                if (KpiFragment.this.kpiAdapter != null)
                {
                    Filter filter = KpiFragment.this.kpiAdapter.getFilter();
                    filter.filter(KpiFragment.this.searchField.getText().toString());
                }
                // Reset so that typing the old query again is not skipped as unchanged.
                KpiFragment.this.lastQuery = "";
                KpiFragment.this.clearButton.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Shows a non-cancellable dialog and the refresh spinner, and sends a GETPERIODE request for
     * the current user. The callback dismisses both, clears isLoading, and turns each successful
     * row into a PeriodItem for the dropdown.
     */
    public final void loadPeriods()
    {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mohon Tunggu...";
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Emptied at once; the callback builds it again from the reply.
        periods = new ArrayList<PeriodItem>();

        // Start refresh animation
        refreshLayout.setRefreshing(true);

        // Prepare API parameters
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("AKSI", "GETPERIODE");
        params.put("USERNAME", Server.GETUSNA());

        String url = Server.getKpiUrl;

        // Execute API call
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(url, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public void onResult(String response) {

                loadingDialog.dismiss();
                // Stop refresh animation
                refreshLayout.setRefreshing(false);
                isLoading = false;

                // A null response is treated as no connection and only shows a toast.
                if (response != null)
                {
                    try
                    {
                        periods = new ArrayList<PeriodItem>();

                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); ++i)
                        {
                            JSONObject item = jsonArray.getJSONObject(i);
                            // Only rows whose success is 1 are used; other rows are skipped
                            // without notice. A row without success makes getInt throw, which ends
                            // the whole parse in the catch below.
                            int success = item.getInt("success");

                            if (success == 1)
                            {
                                LeaveRecord record = new LeaveRecord();
                                record.code = item.getString("KODE");
                                record.name = item.getString("NAMA");
                                record.tgl1 = item.getString("TGL1");
                                record.tgl2 = item.getString("TGL2");
                                // The values are discarded, but getString throws if either key is
                                // missing, so such a row aborts the parse.
                                item.getString("DURASI");
                                item.getString("LUPD");
                                record.selected = "N";

                                // For example, {"success":1,"KODE":"P1","NAMA":"Q1"} adds an item
                                // shown as "Q1" that carries code "P1".
                                periods.add(new PeriodItem(item.getString("NAMA"), item.getString("KODE")));
                            }
                        }

                        // With no usable rows the dropdown keeps whatever adapter and listener it
                        // already had.
                        if (periods.size() > 0)
                        {
                            ArrayAdapter<PeriodItem> adapter = new ArrayAdapter<PeriodItem>(context, android.R.layout.simple_list_item_1, periods);

                            periodInput.setAdapter(adapter);
                            // On this EditText subclass setSelection moves the text cursor; no
                            // period counts as selected until the user taps one.
                            periodInput.setSelection(0);
                            periodInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    // The item is read from the dropdown's own adapter because the
                                    // list it shows may be filtered by the typed text, so its
                                    // positions can differ from those in periods.
                                    Object selectedItem = parent.getAdapter().getItem(position);
                                    KpiFragment.PeriodItem item = (KpiFragment.PeriodItem) selectedItem;
                                    selectedCode = item.code;
                                    selectedName = item.label;
                                    KpiFragment.loadKpiData(KpiFragment.this, KpiFragment.this.selectedName, KpiFragment.this.selectedCode);
                                }
                            });
                        }
                    }
                    catch (JSONException e)
                    {
                        // Logs the exception together with the raw response, then shows the parse
                        // error text to the user.
                        ErrorLogger.log(e, StackTraceFormatter.describe(e), "  ", response, "HASIL 2");
                        CommonUtils.showCustomShortToast(context, e.getMessage());
                    }
                }
                else
                {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }
            }
        });

        task.execute();
    }

    /**
     * Static and given the fragment explicitly. It starts the spinner, builds the request from the
     * shared parameter helpers plus the period and the session's getNik value, and passes the
     * dialog to EvaluationListCallback, which handles the reply.
     */
    public static void loadKpiData(final KpiFragment fragment, String name, String code)
    {
        fragment.refreshLayout.setRefreshing(true);
        LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
        loadingDialog.message = "Mohon Tunggu...";
        java.util.HashMap<String,String> params = HttpParams.prepare(loadingDialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "TASKPER");
        // PERIODE takes the period's display name and KODEPERIODE its code, matching the label and
        // code fields of PeriodItem.
        params.put("PERIODE", name);
        params.put("KODEPERIODE", code);
        params.put("ID", fragment.userSession.getNik());

        String url = Server.getKpiUrl;
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(url, params, new EvaluationListCallback(fragment, loadingDialog));
        task.execute();
    }

    /**
     * items is the list on screen, which the filter edits in place. allItems is a copy taken at
     * construction and is the source every search reads from.
     */
    public final class KpiAdapter extends RecyclerView.Adapter implements Filterable
    {
        public final Context context;
        public final List<KpiData> items;
        public final ArrayList allItems;
        public final KpiFilter filter;

        @Override
        public final int getItemCount()
        {
            return this.items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = ErrorLogger.inflate(parent, R.layout.item_crkpi, parent, false);
            return new KpiAdapter.KpiViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            KpiAdapter.KpiViewHolder itemViewHolder = (KpiAdapter.KpiViewHolder) holder;
            KpiData item = this.items.get(position);
            itemViewHolder.nameText.setText(item.nama);
            itemViewHolder.periodText.setText(item.period);

            // For example, param 5 shows as "5 Parameter".
            String param = item.param + " Parameter";
            itemViewHolder.paramText.setText(param);

            // Each bind installs new listeners bound to this row's item, because recycled holders
            // are reused for other positions.
            itemViewHolder.card.setOnClickListener(new AbsenDetailClickListener(itemViewHolder, item));
            itemViewHolder.deleteButton.setOnClickListener(new KpiDeleteClickListener(itemViewHolder, item));

        }

        /**
         * items is kept by reference, so filtering also changes the caller's list. Entries added
         * to that list after this point are missing from allItems and are never found by a search.
         */
        public KpiAdapter(Context context, FragmentActivity activity, ArrayList items)
        {
            this.context = context;
            this.items = items;

            ArrayList<KpiData> list = new ArrayList<KpiData>();
            list.addAll(items);
            this.allItems = list;
            this.filter = new KpiFilter(this);
        }

        @Override
        public Filter getFilter() {
            return this.filter;
        }

        // Filters the full list by name and swaps the result into the shown list
        public final class KpiFilter extends Filter
        {
            public final KpiAdapter adapter;

            /**
             * Filter delivers this on the UI thread. It swaps the visible contents in place and
             * redraws the whole list.
             */
            @Override
            public final void publishResults(CharSequence constraint, Filter.FilterResults results)
            {
                this.adapter.items.clear();
                this.adapter.items.addAll((List) results.values);
                this.adapter.notifyDataSetChanged();
            }

            @Override
            public final FilterResults performFiltering(CharSequence constraint)
            {
                ArrayList filtered = new ArrayList();

                if (constraint != null && constraint.length() != 0)
                {
                    String lowerQuery = constraint.toString().toLowerCase().trim();
                    for (KpiData item : (ArrayList<KpiData>) this.adapter.allItems)
                    {
                        if (item.nama.toLowerCase().contains(lowerQuery))
                        {
                            filtered.add(item);
                        }
                    }
                }
                else
                {
                    filtered.addAll((ArrayList<KpiData>) this.adapter.allItems);
                }

                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filtered;
                return results;


            }

            public KpiFilter(KpiAdapter adapter)
            {

                this.adapter = adapter;
            }
        }

        public final class KpiViewHolder extends RecyclerView.ViewHolder
        {
            public final CardView card;
            public final TextView nameText;
            public final TextView paramText;
            public final TextView periodText;
            public final ImageView deleteButton;
            public final Context context;
            public final KpiFragment fragment;

            public KpiViewHolder(View itemView)
            {
                super(itemView);
                // Takes the context from the enclosing adapter and the fragment from the outer
                // instance, since this holder is an inner class of both.
                this.context = KpiAdapter.this.context;
                this.fragment = KpiFragment.this;
                this.periodText = itemView.findViewById(R.id.txtPeriode);
                this.card = itemView.findViewById(R.id.bgitemkpi);
                this.nameText = itemView.findViewById(R.id.txtNama);
                this.paramText = itemView.findViewById(R.id.txtParam);
                this.deleteButton = itemView.findViewById(R.id.btnHapus);
            }
        }
    }

    /**
     * Registers the result launcher here, during construction, which is early enough for
     * registerForActivityResult.
     */
    public KpiFragment()
    {
        super();
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        this.resultLauncher = registerForActivityResult(contract, new ActivityResultCallback()
        {
                    @Override
                    public void onActivityResult(Object o)
                    {
                        ActivityResult result = (ActivityResult) o;

                        // Reload data when back from CreateKpi
                        if (result.getResultCode() == Activity.RESULT_OK)
                        {
                            // Reloads only if a period was picked earlier; otherwise there is
                            // nothing to query.
                            if (KpiFragment.this.selectedCode != null && KpiFragment.this.selectedName != null)
                            {
                                KpiFragment.loadKpiData(KpiFragment.this, KpiFragment.this.selectedName, KpiFragment.this.selectedCode);
                            }
                        }


                    }



        });


    }

}
