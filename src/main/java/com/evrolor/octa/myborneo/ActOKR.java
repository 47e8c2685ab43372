/*
 * Shows OKR results for the division passed in the KODEDIV and NAMADIV extras. Each server call
 * sends a field map to Server.getKpiUrl through JsonHelper.CancellableRequestTask, with an AKSI
 * value naming the action, and hands the reply to a callback object that holds this activity.
 * onCreate asks for the list of periods; for a chosen period, submitOkr and loadParams request the
 * score and the parameter list. showParamDialog opens one entry of paramItems in a bottom sheet,
 * and resultLauncher runs both period queries again when a launched screen returns RESULT_OK.
 */
package com.evrolor.octa.myborneo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.OkrParamSheet;
import app.dialog.SessionPrefs;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTarget;
import app.ui.NoOpCallback;
import app.ui.OkrActionListener;
import app.ui.OkrListResponseListener;
import app.ui.OkrParamCallback;
import app.ui.OkrScoreCallback;
import app.ui2.ParamOkrAdapter;
import app.ui2.PerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.LeaveRecord;
import app.model.OkrData;

public class ActOKR extends AppCompatActivity {
    public SessionPrefs okrSession;
    public ActOKR okrActivity, okrActivityRef;
    /**
     * Starts empty; resultLauncher sends whatever value it holds when a launched screen returns.
     */
    public String selectedPeriode = "";
    public String divisiCode, divisiName;
    public TextView parameterText, periodeText, pointText, statusText;

    public ArrayList<LeaveRecord> periodeItems;
    public PerAdapter periodeAdapter;
    public RecyclerView periodeList, paramList;
    public ParamOkrAdapter mParamAdapter;
    public ImageView backButton;
    public ArrayList<OkrData> paramItems;
    public boolean isPeriodeLoaded = false;
    public MyBase myBaseApp;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_okr);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        okrActivityRef = this;
        okrActivity = this;
        okrSession = new SessionPrefs(this);
        myBaseApp = (MyBase) getApplicationContext();

        final Intent deviceOkrIntent = getIntent();
        // getStringExtra returns null for a missing extra, and that null is then sent as the
        // DIVISI field.
        divisiCode = deviceOkrIntent.getStringExtra("KODEDIV");
        divisiName = deviceOkrIntent.getStringExtra("NAMADIV");

        backButton = (ImageView) findViewById(R.id.btnBack);
        final TextView txtPageTitle = (TextView) findViewById(R.id.txtJudul);
        periodeList = (RecyclerView) findViewById(R.id.recyPeriode);
        paramList = (RecyclerView) findViewById(R.id.recyParam);
        pointText = (TextView) findViewById(R.id.txtPoin);
        periodeText = (TextView) findViewById(R.id.txtPeriode);
        parameterText = (TextView) findViewById(R.id.txtParameter);
        statusText = (TextView) findViewById(R.id.txtStatus);

        CommonUtils.applyWhiteStatusBar(okrActivity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        backButton.setOnClickListener(view -> {
            finish();
        });

        periodeItems = new ArrayList<>();

        HashMap<String, String> fields = new HashMap<>();
        fields.put("AKSI", "GETPERIODEOKR");
        fields.put("USERNAME", Server.GETUSNA());

        // The period list request is the only call made on create. The reply goes to
        // OkrListResponseListener along with the activity.
        new JsonHelper.CancellableRequestTask(
                Server.getKpiUrl,
                fields, (new OkrListResponseListener(okrActivity))).execute();


        // The default is true, so the guide appears on the first visit. The flag is saved as false
        // right after the sequence starts, so the guide will not return even if it is dismissed
        // early.
        if (okrSession.settings.getBoolean("FIRSTOKR", true)) {
            // First visit: show a one-time guide for the total point view
            TapTargetSequence guideSequence = new TapTargetSequence(okrActivity);
            TapTarget[] targets = {CommonUtils.buildStyledMessage(okrActivity, pointText,
                    "Total Point OKR",
                    "Akumulasi dari total point masing - masing parameter OKR dalam satu periode", 0)};
            guideSequence.targets(targets);
            guideSequence.listener(new NoOpCallback());
            guideSequence.start();

            // apply() writes asynchronously; the in-memory value changes at once, so a read right
            // after this already sees false.
            okrSession.settings.edit().putBoolean("FIRSTOKR", false).apply();
        }

    }

    @Override
    public final void onUserInteraction() {
        // Resets the idle counter on the shared application object, the same field that ActMyID
        // resets.
        myBaseApp.idleTimeout = 0L;
    }

    /**
     * Static, with the activity passed in explicitly. The MYOKR request carries the session's
     * getNik value plus the division and period, and the reply goes to OkrScoreCallback.
     */
    public static void submitOkr(ActOKR okrActivity, final String periode, final String divisi) {

        HashMap<String, String> fields = new HashMap<>();
        fields.put("AKSI", "MYOKR");
        fields.put("ID", okrActivity.okrSession.getNik());
        fields.put("DIVISI", divisi);
        fields.put("PERIODE", periode);
        fields.put("USERNAME", Server.GETUSNA());

        new JsonHelper.CancellableRequestTask(
                Server.getKpiUrl,
                fields, (new OkrScoreCallback(okrActivity))).execute();
    }

    /**
     * paramItems is replaced with a new empty list before the request goes out, so positions used
     * later by showParamDialog refer to the new reply. The non-cancellable loading dialog is
     * passed to OkrParamCallback; nothing in this method dismisses it.
     */
    public static void loadParams(ActOKR okrActivity, final String periode, final String divisi) {
        LoadingDialog dialog = new LoadingDialog(okrActivity.okrActivity);
        dialog.setCancelable(false);
        dialog.message = "Mengambil Data...";
        dialog.show();
        okrActivity.paramItems = new ArrayList<>();

        HashMap<String, String> fields = new HashMap<>();
        fields.put("AKSI", "GETPARAMPERIODE");
        fields.put("PERIODE", periode);
        fields.put("ID", okrActivity.okrSession.getNik());
        fields.put("DIVISI", divisi);
        fields.put("USERNAME", Server.GETUSNA());

        new JsonHelper.CancellableRequestTask(
                Server.getKpiUrl,
                fields, (new OkrParamCallback(okrActivity, dialog))).execute();
    }


    /**
     * position must be a valid index into paramItems, otherwise get throws. OkrActionListener
     * receives the same position, and "PARAM" is the fragment tag.
     */
    public static void showParamDialog(ActOKR okrActivity, int position) {
        OkrParamSheet bottomSheet =
                new OkrParamSheet(
                    okrActivity.paramItems.get(position),
                    okrActivity.okrActivity);
                    bottomSheet.actionListener = new OkrActionListener(okrActivity, position);
                    bottomSheet.show(okrActivity.getSupportFragmentManager(), "PARAM");
    }

    /**
     * Registration happens in a field initializer, during construction, which meets the Activity
     * Result API rule that launchers be registered before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent>
            resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The score request is sent before the parameter request, but both run
                        // asynchronously, so their replies may arrive in either order.
                        ActOKR.submitOkr(ActOKR.this, selectedPeriode, divisiCode);
                        ActOKR.loadParams(ActOKR.this, selectedPeriode, divisiCode);
                    }
                }
            });

    @Override
    public final void finish() {
        super.finish();
        // Plays the reverse of the transition set in onCreate when the screen closes.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }
}
