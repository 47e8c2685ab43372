/*
 * One screen serves three master lists chosen by the TAB argument: "1" parameters, "2" templates,
 * "3" periods. Each static loader marks the swipe spinner as refreshing, replaces the tab's list
 * with an empty one, and posts a request carrying an AKSI action and the user name to the KPI URL;
 * its callback fills the list, builds the adapter and clears the loading flag. The add button,
 * pull-to-refresh and the search box all dispatch on the same TAB value, and search filters the
 * adapter the last load created. Loads run once after the view is created, on pull-to-refresh, and
 * after an add dialog or add screen finishes.
 */
package app.evaluation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.activity.result.contract.ActivityResultContracts;
import app.dialog.AddParamSheet;
import app.dialog.JsonHelper;
import app.dialog.PeriodeDialog;
import app.model.LeaveRecord;
import app.model.ParamRef;
import app.model.TemplateItem;
import app.text.TextUtil;
import app.ui2.PerAdapter;
import app.ui2.ParAdapter2;
import app.ui2.ParameterAdapter;

public class MasterKpiFragment extends Fragment {

    /**
     * Holds the TAB argument; every listener below branches on "1", "2" or "3", and any other
     * value makes them do nothing.
     */
    public String tabType;
    public ImageView emptyImage, clearButton, searchButton;
    public EditText searchEdit;
    public FloatingActionButton addButton;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recycler;

    public ParAdapter2 paramAdapter;
    public ParameterAdapter templateAdapter;
    public PerAdapter periodAdapter;

    public ArrayList<ParamRef> paramList;
    public ArrayList<TemplateItem> templateList;
    public ArrayList<LeaveRecord> periodList;

    public Context context;
    public FragmentActivity fragmentManager;

    /**
     * Text of the last query sent to a filter, used to skip filtering when the watcher fires with
     * unchanged text; starts empty to match the empty search box.
     */
    public String lastQuery = "";
    /**
     * True from onCreateView until a load callback clears it, as ParamLoadListener does; while
     * true the add button ignores clicks.
     */
    public boolean loading;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; the template tab's add button uses this launcher.
     */
    public final ActivityResultLauncher<Intent> addLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a RESULT_OK return reloads templates, so leaving the add screen any
                    // other way keeps the current list.
                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                        loadTemplates(MasterKpiFragment.this);
                    }
                }
            });

    /**
     * The list is replaced before sending, so the callback fills a fresh list instead of adding to
     * the previous load's rows; the two loaders below do the same.
     */
    public static void loadParams(MasterKpiFragment fragment) {
        fragment.swipeRefresh.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GETCRPARAM");
        params.put("USERNAME", Server.GETUSNA());
        fragment.paramList = new ArrayList<>();
        JsonHelper.CancellableRequestTask network = new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params,
                new ParamLoadListener(fragment));
        // Runs asynchronously; this method returns at once and ParamLoadListener stops the spinner
        // when the reply arrives.
        network.execute();
    }

    public static void loadTemplates(MasterKpiFragment fragment) {
        fragment.templateList = new ArrayList<>();
        fragment.swipeRefresh.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GETCRTEMP");
        params.put("USERNAME", Server.GETUSNA());
        JsonHelper.CancellableRequestTask network = new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params,
                new TemplateListCallback(fragment));
        network.execute();
    }

    public static void loadPeriods(MasterKpiFragment fragment) {
        fragment.periodList = new ArrayList<>();
        fragment.swipeRefresh.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GETPERIODE");
        params.put("USERNAME", Server.GETUSNA());
        JsonHelper.CancellableRequestTask network = new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params,
                new PeriodListCallback(fragment));
        network.execute();
    }

    @Override
    public View
    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_masterkpi, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.recyccrkpi);
        emptyImage = (ImageView) view.findViewById(R.id.kosongcrkpi);
        clearButton = (ImageView) view.findViewById(R.id.clrtrx);
        searchButton = (ImageView) view.findViewById(R.id.caritrx);
        searchEdit = (EditText) view.findViewById(R.id.edtCari);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swrcrkpi);
        addButton = (FloatingActionButton) view.findViewById(R.id.fabcrkpi);

        context = getContext();
        fragmentManager = getActivity();
        // Requires the arguments bundle from newInstance; a fragment built any other way has no
        // TAB value to read.
        tabType = getArguments().getString("TAB");
        SharedPreferences sp = context.getSharedPreferences("MY_SETTINGS", 0);
        SharedPreferences shpre = PreferenceManager.getDefaultSharedPreferences(context);
        // Both flags are raised before the first load is queued, so the add button stays inert
        // until the first reply arrives.
        loading = true;
        ListTabCuti.isBusy = true;

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!loading) {
                    // Parameters and periods are added through dialogs whose completion callbacks
                    // reload the tab; templates open a separate screen and reload through
                    // addLauncher.
                    if (tabType.equals("1")) {
                        AddParamSheet dialog = new AddParamSheet(context, fragmentManager, false);
                        // The sheet opens here with empty fields; ParamLoadListener opens the same
                        // sheet with true and the selected row's values.
                        dialog.paramCode = "";
                        dialog.paramName = "";
                        dialog.paramUnit = "";
                        dialog.paramMethod = "";
                        dialog.addedListener = new AddParamSheet.ParamAddedListener() {
                            @Override
                            public final void onDone() {
                                loadParams(MasterKpiFragment.this);
                            }
                        };
                        dialog.show(getActivity().getSupportFragmentManager(), "ADDPARAM");
                    } else if (tabType.equals("2")) {
                        Intent intent = new Intent(context, ActMainFragment.class);
                        intent.putExtra("KODELOAD", "ADDTEMPLATE");
                        intent.putExtra("EDIT", false);
                        intent.putExtra("KODE", "");
                        addLauncher.launch(intent);
                    } else if (tabType.equals("3")) {
                        PeriodeDialog dialog = new PeriodeDialog(context, fragmentManager, false);
                        dialog.periodeCode = "";
                        dialog.periodeName = "";
                        dialog.startDateRaw = "";
                        dialog.endDateRaw = "";
                        dialog.listener = new PeriodeDialog.CompletionListener() {
                            @Override
                            public final void onCompleted() {
                                loadPeriods(MasterKpiFragment.this);
                            }
                        };
                        dialog.show(getActivity().getSupportFragmentManager(), "ADDPERIODE");
                    }
                }
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (tabType.equals("1")) {
                    loadParams(MasterKpiFragment.this);
                } else if (tabType.equals("2")) {
                    loadTemplates(MasterKpiFragment.this);
                } else if (tabType.equals("3")) {
                    loadPeriods(MasterKpiFragment.this);
                }
            }
        });
        // Posting defers the first load until the view is attached, so the refreshing spinner it
        // sets has a laid-out view to show on.
        swipeRefresh.post(new Runnable() {
            @Override
            public final void run() {
                if (tabType.equals("1")) {
                    loadParams(MasterKpiFragment.this);
                } else if (tabType.equals("2")) {
                    loadTemplates(MasterKpiFragment.this);
                } else if (tabType.equals("3")) {
                    loadPeriods(MasterKpiFragment.this);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself while filtering and reattaches at the end, so a text
                // change made during filtering does not re-enter this method.
                searchEdit.removeTextChangedListener(this);
                // With lastQuery "ab", a callback whose text is still "ab" filters nothing;
                // changing it to "abc" filters once and stores "abc".
                if (!s.toString().equals(lastQuery)) {
                    if (tabType.equals("1")) {
                        paramAdapter.filter.filter(searchEdit.getText().toString());
                    } else if (tabType.equals("2")) {
                        templateAdapter.filter.filter(searchEdit.getText().toString());
                    } else if (tabType.equals("3")) {
                        periodAdapter.filter.filter(searchEdit.getText().toString());
                    }
                    lastQuery = s.toString();
                }
                searchEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (TextUtil.textEquals(searchEdit, "") || searchEdit.getText().toString() == "")
                    clearButton.setVisibility(View.GONE);
                else clearButton.setVisibility(View.VISIBLE);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the watcher above; the explicit filter on the now empty text and
                // the reset of lastQuery leave the adapter unfiltered and compare the next typed
                // query against empty text.
                searchEdit.setText("");
                if (tabType.equals("1")) {
                    paramAdapter.filter.filter(searchEdit.getText().toString());
                } else if (tabType.equals("2")) {
                    templateAdapter.filter.filter(searchEdit.getText().toString());
                } else if (tabType.equals("3")) {
                    periodAdapter.filter.filter(searchEdit.getText().toString());
                }
                lastQuery = "";
                clearButton.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Passing TAB through arguments rather than a constructor lets the value survive the system
     * recreating the fragment.
     */
    public static MasterKpiFragment newInstance(String TAB) {
        MasterKpiFragment fragment = new MasterKpiFragment();
        Bundle args = new Bundle();
        args.putString("TAB", TAB);
        fragment.setArguments(args);
        return fragment;
    }
}
