/*
 * Shows the user's KPI evaluation periods in a searchable list with pull-to-refresh. loadData
 * sends a GETKPIEVAL request for the session user and hands the reply to KpiResponseListener.
 * EvalAdapter and its EvalFilter share two lists: valueaList, a copy of all rows taken when the
 * adapter is built, and list, the shown rows that the filter rewrites. The search box drives the
 * filter and the clear icon resets it, while a result launcher reloads the data when a started
 * screen returns RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.model.KpiData;
import app.util.MapUtil;
import app.text.TextUtil;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KpiEvalFragment extends Fragment {
    public EditText edtCari;
    public ArrayList<KpiData> line;
    public SwipeRefreshLayout sw;
    public ImageView btnBack;
    public ImageView btnInfo;
    public ImageView kosong;
    public EvalAdapter adt;
    public Context ctx;
    public FragmentActivity act;
    public RecyclerView recyc;
    public SessionPrefs sp;
    public ImageView clrEd;
    /**
     * Holds the last text sent to the filter; it starts empty, so the first typed character always
     * triggers filtering.
     */
    public String lastFilter = "";


    /**
     * registerForActivityResult has to be called before the fragment is created, so the launcher
     * is registered in the constructor and kept in a final field.
     */
    public KpiEvalFragment() {
        StartActivityForResult contract = new StartActivityForResult();
        // Reload the list when a launched screen returns RESULT_OK
        resultLauncher = registerForActivityResult(contract, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    loadData(KpiEvalFragment.this);
                }
            }
        });
    }

    public final ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listeval, container, false);
        ctx = getContext();
        act = getActivity();
        // sp supplies the ID used by loadData, so it must exist before the first load is posted
        // below.
        sp = new SessionPrefs(ctx);
        btnBack = v.findViewById(R.id.btnBackEval);
        btnInfo = v.findViewById(R.id.btnInfo);
        clrEd = v.findViewById(R.id.clrtrx);
        ImageView caricari = v.findViewById(R.id.caritrx);
        edtCari = v.findViewById(R.id.edtCari);
        recyc = v.findViewById(R.id.recyceval);
        kosong = v.findViewById(R.id.kosongeval);
        sw = v.findViewById(R.id.sweval);
        RelativeLayout lyCari = v.findViewById(R.id.lyCari);
        // FLAG_SECURE on the host window blocks screenshots and hides the screen in recent-app
        // previews, for the whole activity and not only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        sw.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        sw.setOnRefreshListener(() -> loadData(this));
        // The first load is posted to the refresh layout's queue, so it runs once the view is
        // attached rather than during inflation.
        sw.post(() -> loadData(this));
        // Back finishes the whole host activity.
        btnBack.setOnClickListener(view -> act.finish());
        edtCari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself while it works and reattaches afterwards, so text
                // changes made inside this callback do not re-enter it.
                edtCari.removeTextChangedListener(this);
                // Filtering waits until the adapter exists and is skipped when the text equals
                // lastFilter, e.g. text "ab" after lastFilter "ab" does nothing.
                if (adt != null && !s.toString().equals(lastFilter)) {
                    adt.getFilter().filter(edtCari.getText().toString());
                    lastFilter = s.toString();

                }
                edtCari.addTextChangedListener(this);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the box holds text.
                if (TextUtil.textEquals(edtCari, "") || edtCari.getText().toString() == "") {
                    clrEd.setVisibility(View.GONE);
                } else {
                    clrEd.setVisibility(View.VISIBLE);
                }
            }
        });

        // setText("") already reaches onTextChanged, which filters with "" when the last filter
        // was non-empty. The explicit filter call and reset repeat this, leaving all rows shown
        // and lastFilter empty.
        clrEd.setOnClickListener(view -> {
                    edtCari.setText("");
                    if (adt != null) {
                        adt.getFilter().filter(edtCari.getText().toString());
                    }
                    lastFilter = "";
                    clrEd.setVisibility(View.GONE);
                }
        );

        // Opens the KPI guide in ActWebview, passing the action, the title and the URL from the
        // urlkpi string resource.
        btnInfo.setOnClickListener(view -> {
            Intent in = new Intent(ctx, ActWebview.class);
            in.putExtra("aksi", "PANDUAN");
            in.putExtra("judul", "KPI");
            in.putExtra("url", getResources().getString(R.string.urlkpi));
            startActivity(in);
        });
        return v;
    }

    // Requests the KPI evaluation periods; the response is handled by KpiResponseListener
    public static void loadData(KpiEvalFragment fragment) {
        // The spinner is switched on before the request is sent.
        fragment.sw.setRefreshing(true);
        // line is replaced with a new empty list on each load, dropping the rows this field held
        // from any earlier load.
        fragment.line = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        MapUtil.putParams(map, "USERNAME", "AKSI", "GETKPIEVAL");
        // ID is set to the value of sp.getNik().
        map.put("ID", fragment.sp.getNik());
        String url = Server.getKpiUrl;
        // The reply goes to a KpiResponseListener bound to this fragment.
        new JsonHelper.CancellableRequestTask(url, map, new KpiResponseListener(fragment)).execute();
    }

    /**
     * Binds KPI periods to rows and exposes the search filter. list is the object shown on screen,
     * and valueaList is the unfiltered copy that the filter reads.
     */
    public final class EvalAdapter extends RecyclerView.Adapter implements Filterable {
        public final List<KpiData> list;
        public final ArrayList valueaList;
        public final EvalFilter filter;
        public final Context context;
        public final Activity activity;
        public final KpiEvalFragment fragment = KpiEvalFragment.this;

        public EvalAdapter(Context ctx, FragmentActivity act, ArrayList line) {
            filter = new EvalFilter(this);
            // list is the caller's list object itself, so filtering clears and refills that same
            // object. valueaList is an independent copy taken here and keeps every row for later
            // searches.
            list = line;
            valueaList = new ArrayList<>(line);
            context = ctx;
            activity = act;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(ErrorLogger.inflate(parent, R.layout.item_periodekpi, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EvalAdapter.ItemHolder holder2 = (EvalAdapter.ItemHolder) holder;
            final KpiData ed = list.get(position);

            // The score string is parsed and formatted with grouping and two decimals in the
            // default locale, e.g. "1234.5" shows as "1,234.50". A null score shows "0 ", and a
            // non-numeric string throws NumberFormatException.
            if (ed.score != null) {
                holder2.skr.setText(String.format("%,.2f", Double.parseDouble(ed.score)));
            } else {
                holder2.skr.setText("0 ");
            }
            holder2.periode.setText(ed.period);
            holder2.txtTgl.setText(ed.startDate);

            // Each status code sets a label, background and text colour: O Progress, F Done, E
            // Expired with white text on red, W Non Aktif, C Calculating. Any other code leaves
            // all three as the recycled holder last had them, and a null status throws.
            if (ed.status.equals("O")) {
                holder2.stat.setText("Progress");
                holder2.stat.setBackgroundResource(R.drawable.gray_rounde);
                holder2.stat.setTextColor(activity.getResources().getColor(R.color.black));
            } else if (ed.status.equals("F")) {
                holder2.stat.setText("Done");
                holder2.stat.setBackgroundResource(R.drawable.green_rounde);
                holder2.stat.setTextColor(activity.getResources().getColor(R.color.black));
            } else if (ed.status.equals("E")) {
                holder2.stat.setText("Expired");
                holder2.stat.setBackgroundResource(R.drawable.red_rounde);
                holder2.stat.setTextColor(activity.getResources().getColor(R.color.putih));
            } else if (ed.status.equals("W")) {
                holder2.stat.setText("Non Aktif");
                holder2.stat.setBackgroundResource(R.drawable.cardborder);
                holder2.stat.setTextColor(activity.getResources().getColor(R.color.black));
            } else if (ed.status.equals("C")) {
                holder2.stat.setText("Calculating");
                holder2.stat.setBackgroundResource(R.drawable.yellow_rounde);
                holder2.stat.setTextColor(activity.getResources().getColor(R.color.black));
            }

            // A new listener is attached on each bind and carries this row's KpiData, so a tap
            // acts on the item currently bound to the holder.
            holder2.body.setOnClickListener(new KpiClickListener(this, ed));
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Always returns the single EvalFilter built in the constructor, so every search goes
         * through one shared instance.
         */
        public Filter getFilter() {
            return filter;
        }

        public final class ItemHolder extends RecyclerView.ViewHolder {
            public final TextView periode;
            public final TextView txtTgl;
            public final CardView body;
            public final TextView stat;
            public final TextView skr;

            public ItemHolder(View v) {
                super(v);
                periode = v.findViewById(R.id.txtPeriode);
                body = v.findViewById(R.id.bgitemkpi);
                txtTgl = v.findViewById(R.id.txtTanggal);
                LinearLayout btnLay = v.findViewById(R.id.lyKpi);
                stat = v.findViewById(R.id.txtStatus);
                skr = v.findViewById(R.id.txtSkor);
            }
        }
    }
}
