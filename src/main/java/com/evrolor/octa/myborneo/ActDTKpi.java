/*
 * Shows one KPI's details and its parameter list, and lets an evaluator close the KPI period.
 * onCreate reads a KpiData from the launching Intent, fills the header views, wires the listeners
 * and then fetches the parameters from the server into a RecyclerView. Picking a parameter opens a
 * bottom sheet that launches either an evaluation screen or a report screen through
 * resultLauncher. When one of those returns RESULT_OK the list is fetched again, and the
 * resultChanged flag makes finish report RESULT_OK to whoever opened this screen.
 */
package com.evrolor.octa.myborneo;

import app.util.MapUtil;
import app.util.StackTraceFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ErrorLogger;
import app.ui.KpiStartStopTask;
import app.ui2.ParamAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.KpiData;
import app.model.ParamItem;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.ParamSheet;
import app.dialog.SessionPrefs;
import app.dialog.SupportSheet;

public class ActDTKpi extends AppCompatActivity {
    /**
     * Both activity and baseActivity are set to this in onCreate, so the anonymous listeners below
     * can reach the activity through either field.
     */
    public ActDTKpi activity;
    public ImageView secondaryView, backButton, emptyImage, helpButton;
    public TextView nameText, scoreText, periodText, dateText, descText, evalText, paramText, finishButton;
    public ArrayList<ParamItem> paramList;
    public RecyclerView recycler;
    public Toolbar toolbar;
    public AppBarLayout appBar;
    /**
     * Header values copied from the incoming KpiData; kode, nama, periode, the two dates and idKpi
     * are reused later for the parameter request, the close request and the Intent extras.
     */
    public String nama, periode, kode, startDate, endDate, skor, evalDesc, paramCount, idKpi;
    public ParamAdapter adapter;
    /**
     * Used as the fully expanded offset of the app bar in the collapse check.
     */
    public static final int ZERO = 0;
    public boolean isEval;
    public ActDTKpi baseActivity;
    public SessionPrefs session;
    public MyBase app;
    public LinearLayout profileLayout;
    public RelativeLayout finishLayout;
    /**
     * Set once any child screen returns RESULT_OK; finish reads it to choose the result code.
     */
    public boolean resultChanged = false;
    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtkpi);
        baseActivity = this;
        activity = this;

        // The order matters: initComponents fills the view fields and the KPI values, and the
        // listeners and the request both read them.
        initComponents();
        setupListeners();
        loadInitialData();
    }

    private void initComponents() {
        session = new SessionPrefs(this);
        app = (MyBase) getApplicationContext();
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        backButton = findViewById(R.id.backKpi);
        helpButton = findViewById(R.id.bantuanKpi);
        nameText = findViewById(R.id.txtNama);
        scoreText = findViewById(R.id.txtSkorDTKpi);
        dateText = findViewById(R.id.txtTglDtKpi);
        periodText = findViewById(R.id.txtPeriodeDTKpi);
        recycler = findViewById(R.id.recycAbsKpi);
        emptyImage = findViewById(R.id.kosongkpisatu);
        descText = findViewById(R.id.txtDesk);
        paramText = findViewById(R.id.txtParam);
        evalText = findViewById(R.id.txtEval);
        finishLayout = findViewById(R.id.lyFinish);
        finishButton = findViewById(R.id.btnFinish);

        appBar = findViewById(R.id.appbarout_id);
        toolbar = findViewById(R.id.toolbarprof);
        profileLayout = findViewById(R.id.layprofKpi);
        secondaryView = findViewById(R.id.lyScnd);

        Intent intent =getIntent();
        // ISEVAL decides whether the finish bar and its close action are offered and is passed to
        // each ParamSheet.
        isEval = intent.getBooleanExtra("ISEVAL",false);
        // The caller must supply a KpiData under DATA; every field read below dereferences it
        // directly.
        KpiData kpiData = (KpiData) intent.getSerializableExtra("DATA");
        kode = kpiData.kode;
        periode = kpiData.period;
        nama = kpiData.nama;
        startDate = kpiData.startDate;
        endDate = kpiData.endDate;
        skor = kpiData.score;
        String deskripsi = kpiData.desc;
        paramCount = kpiData.param;
        evalDesc = kpiData.evalDesc;
        idKpi = kpiData.id;

        descText.setText(deskripsi);
        evalText.setText(evalDesc);
        paramText.setText(paramCount + " Items");
        nameText.setText(nama);
        // This initial score comes from the passed-in data with two decimals, e.g. "87.456"
        // becomes "87.46"; parseDouble needs a numeric string. It is replaced by the summed
        // parameter scores once the list loads.
        if (skor != null) {
            double value = Double.parseDouble(skor);
            scoreText.setText(String.format("%.2f", value));
        } else {
            scoreText.setText("0");
        }
        periodText.setText(periode);
        // Dates arrive as yyyy-MM-dd; the start is shown as day and month only and the end adds
        // the year, both with Indonesian month names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM", new Locale("id"));
        SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd MMM yyyy", new Locale("id"));
        String dateStart = CommonUtils.reformatDate(startDate,dateFormat,outputFormat);
        String dateEnd = CommonUtils.reformatDate(endDate,dateFormat,outputFormat2);
        dateText.setText(dateStart + " - " + dateEnd);

        collapsingToolbar = findViewById(R.id.coll);

        collapsingToolbar.setTitleEnabled(true);
        collapsingToolbar.setTitle(nama);

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
    }

    private void setupListeners() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolBarHeight = toolbar.getHeight();
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. With a 112 px toolbar the threshold is -56 (integer division), so -40
                // keeps the expanded look (title cleared, profile shown, transparent status bar)
                // and -80 switches to the collapsed title with a white status bar.
                if (verticalOffset >= ZERO - toolBarHeight / 2) {
                    collapsingToolbar.setTitle("");
                    profileLayout.setVisibility(View.VISIBLE);
                    secondaryView.setVisibility(View.VISIBLE);
                    CommonUtils.applyTransparentStatusBar(baseActivity);
                } else {
                    collapsingToolbar.setTitle(nama);
                    profileLayout.setVisibility(View.GONE);
                    secondaryView.setVisibility(View.GONE);
                    CommonUtils.applyWhiteStatusBar(baseActivity);
                }
            }
        });

        // Only in evaluation mode is the finish bar shown, and the list gets 120 dp of bottom
        // padding, converted to pixels, for the space the bar takes.
        if (isEval) {
            finishLayout.setVisibility(View.VISIBLE);
            int pixels = (int) CommonUtils.dpToPx(activity, 120.0F);
            recycler.setPadding(0, 0, 0, pixels);

            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog alert = new MessageDialog(activity);
                    alert.title = "Konfirmasi";
                    alert.message = "KPI "+nama+" Periode "+periode+" Akan di close! Anda tidak dapat melakukan penilaian KPI "+nama+" hingga periode berikutnya dibuka. Pastikan menutup periode di akhir periode agar tidak terjadi revisi. Apakah Anda yakin akan menutup KPI "+nama+" Periode "+periode+" ?";
                    alert.singleButton = false;
                    alert.positiveText = "Ya";
                    alert.negativeText = "Batal";
                    alert.setCancelable(true);
                    alert.listener = which -> {
                        // The dialog reports the pressed button as a string; only "POSITIF" starts
                        // the close request, and the dialog is dismissed first in either case.
                        boolean positive = which.equals("POSITIF");
                        alert.dismiss();
                        if (positive) {
                            startStopKPI(kode,idKpi,periode,startDate,endDate);
                        }
                    };
                    alert.show();
                }
            });
        } else {
            finishLayout.setVisibility(View.GONE);
        }

        // Routed through the overridden finish so the result code and exit animation are applied.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same activity instance is passed twice to the support sheet, as activity and
                // as baseActivity.
                new SupportSheet(activity, baseActivity).show(getSupportFragmentManager(), "HELP");
            }
        });
    }

    private void startStopKPI(String kode, String idKpi, String periode, String startDate, String endDate) {
        // The loading dialog cannot be cancelled and is handed to the task together with the KPI
        // keys, so the request runs while it is on screen.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.message = "Mengirim Data...";
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new KpiStartStopTask(this, kode, idKpi, periode, startDate, endDate, loadingDialog).execute();
    }

    private void loadInitialData() {
        loadParams(kode);
    }

    /**
     * Each call builds a new list and adapter and replaces the ones attached to the RecyclerView,
     * so a reload after a child screen returns starts from an empty list instead of appending.
     */
    public void loadParams(String kode) {
        paramList = new ArrayList<>();
        adapter = new ParamAdapter(activity, paramList);
        adapter.listener = new ParamAdapter.ParamListener() {
            @Override
            public void onSelect(int position) {
                // The bottom sheet gets the tapped ParamItem and the isEval flag; its onAction
                // result picks which screen is launched.
                ParamSheet bottomSheet = new ParamSheet(paramList.get(position),activity,isEval);
                bottomSheet.listener = new ParamSheet.ActionListener() {
                    @Override
                    public void onAction(String result) {
                        // EVAL opens the parameter input screen. Any other result opens
                        // ActLaporKPI.
                        if (result.equals("EVAL")) {
                            Intent iLapor = new Intent(activity, ActMainFragment.class);
                            iLapor.putExtra("KODELOAD", "GOEVAL");
                            iLapor.putExtra("NAMA", nama);
                            iLapor.putExtra("DATA", paramList.get(position));
                            // Launching through resultLauncher rather than startActivity is what
                            // lets a RESULT_OK from the child trigger a reload.
                            resultLauncher.launch(iLapor);
                        } else {

                            // A fresh KpiData is built from this screen's values, but its kode is
                            // the selected parameter's code rather than the KPI's, and desc and
                            // evalDesc are read back from the TextViews.
                            Intent iLC = new Intent(activity, ActLaporKPI.class);
                            KpiData kpiData = new KpiData(); // Create an instance of KpiData
                            kpiData.kode = paramList.get(position).code;

                            kpiData.period = periode;
                            kpiData.nama = nama;
                            kpiData.startDate = startDate;
                            kpiData.endDate = endDate;
                            kpiData.score = skor;
                            kpiData.desc = descText.getText().toString();
                            kpiData.evalDesc = evalText.getText().toString();
                            kpiData.param = paramCount;
                            kpiData.id = idKpi;

                            iLC.putExtra("DATA", kpiData);
                            resultLauncher.launch(iLC);
                        }
                    }
                };
                bottomSheet.show(getSupportFragmentManager(),"PARAM");
            }
        };
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        // The request sends the session NIK as ID and the KPI code as KODE, together with the keys
        // put in by MapUtil.putParams.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "PARAMKODE");
        params.put("ID", session.getNik());
        params.put("KODE", kode);

        new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // A null result is treated as no connection and only shows a toast; the list keeps
                // its empty state.
                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        double totalSkor = 0;
                        // Each array entry carries its own success flag: entries with 1 become
                        // ParamItems, while the others show their message as a toast and are
                        // skipped.
                        for (int i = 0; jsonArray.length() > i; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                ParamItem item = new ParamItem();
                                item.code = jsonObject.getString("KODE");
                                item.paramId = jsonObject.getString("IDPARAM");
                                item.name = jsonObject.getString("NAMA");
                                item.unit = jsonObject.getString("SATUAN");
                                item.inverse = jsonObject.getString("TERBALIK");
                                jsonObject.getString("BOBOT");
                                item.target = jsonObject.getString("TARGET");
                                item.achieved = jsonObject.getString("CAPAI");
                                jsonObject.getString("SKOR");
                                item.note = jsonObject.getString("DESK");
                                jsonObject.getString("LUPD");
                                // The total score is the plain sum of every successful entry's
                                // SKOR, e.g. "40.25" and "45.5" give 85.75, shown as "85.8" with
                                // one decimal.
                                totalSkor +=Double.parseDouble(jsonObject.getString("SKOR"));
                                paramList.add(item);
                            } else {
                                CommonUtils.showCustomShortToast(activity, jsonObject.getString("message"));
                            }
                        }
                        // With no successful entries the score header keeps its earlier text and
                        // the empty image replaces the list.
                        if (paramList.size() > 0) {
                            String skorParse = String.format("%.1f", totalSkor);
                            scoreText.setText(skorParse);
                            recycler.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.GONE);
                        } else {
                            recycler.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A malformed response, or any entry missing one of the fields read above,
                        // lands here; the raw response is logged together with the stack trace
                        // before the error message is shown.
                        ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                        CommonUtils.showCustomShortToast(activity, e.getMessage());
                    }
                } else {
                    CommonUtils.showCustomShortToast(activity, "Tidak Ada Koneksi Internet.");
                }
            }
        }).execute();
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any other result code, including a back press in the child, leaves the list
                    // and resultChanged untouched.
                    if (result.getResultCode() == RESULT_OK) {
                        resultChanged = true;
                        loadParams(kode);
                    }
                }
            });

    @Override
    public void finish() {
        // The result has to be set before finishing, otherwise it is not delivered
        if (resultChanged) {
            baseActivity.setResult(RESULT_OK);
        } else {
            baseActivity.setResult(RESULT_CANCELED);
        }
        super.finish();
        // The exit animation has to be set right after super.finish to replace the default close
        // transition.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same finish path, so the result code and animation match the back
        // button in the toolbar.
        finish();
    }
    @Override
    public void onUserInteraction() {
        // Every touch or key press on this screen resets the application-wide idleTimeout counter
        // to zero.
        app.idleTimeout = 0L;
    }
}
