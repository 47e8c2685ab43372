/*
 * Shows one approval request passed in through the host activity's intent and fills read-only
 * fields from it. It draws a three-step progress tracker from the request's numeric status and
 * decides whether the session user gets the accept/reject panel. Accept adds 2 to the status and
 * reject adds 1. The resulting value picks one of two static submit methods, which post it to the
 * same server URL with different action codes. Panel visibility compares the request's requester
 * and replacement identifiers with the session user's; at the second step it also checks a local
 * access table or the user's level.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import app.util.MapUtil;
import app.html.RekanHtml;
import app.net.HttpParams;
import app.dialog.JsonHelper;
import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import android.text.Html;
import app.model.ApprovalModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class ApprovalDetailFragment extends Fragment {
    public TextInputEditText nameInput, fromInput, dateInput, toInput, noteInput, withInput, branchInput;
    public TextView statusText, acceptButton, rejectButton, approvalText;
    public View lineOne, lineTwo;
    public ImageView status1Icon, status2Icon, status3Icon, backButton, statusIcon;
    public LinearLayout approvalLayout;
    public NestedScrollView scrollView;

    /**
     * activity and context are captured in onCreateView; the static submit methods read context
     * through the fragment they are given, so they rely on onCreateView having run.
     */
    public FragmentActivity activity;
    public AppDatabaseHelper dbHelper;
    public SessionPrefs userSession;
    public Context context;
    /**
     * Parsed from the session once per view creation; at status 3 a value of 11 grants the
     * approval panel even without the local access row.
     */
    public int userLevel;

    public static ApprovalDetailFragment newInstance() {
        return new ApprovalDetailFragment();
    }

    /**
     * All work happens here in one pass. The accept and reject listeners registered at the end
     * capture approvalModel, so a later tap computes the new status from the value read at
     * creation time, not a refreshed one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_viewtt, container, false);
        context = getContext();
        activity = getActivity();
        userSession = new SessionPrefs(context);
        dbHelper = new AppDatabaseHelper(context);
        MyBase appBase = (MyBase) activity.getApplicationContext();

        nameInput = v.findViewById(R.id.txtNama);
        fromInput = v.findViewById(R.id.txtDari);
        dateInput = v.findViewById(R.id.txtTanggal);
        toInput = v.findViewById(R.id.txtKe);
        dateInput = v.findViewById(R.id.txtTanggal);
        noteInput = v.findViewById(R.id.txtKet);
        statusText = v.findViewById(R.id.txtStatus);
        withInput = v.findViewById(R.id.txtDengan);
        branchInput = v.findViewById(R.id.txtCabang);
        acceptButton = v.findViewById(R.id.btnTerima);
        rejectButton = v.findViewById(R.id.btnTolak);
        lineOne = v.findViewById(R.id.line1);
        lineTwo = v.findViewById(R.id.line2);
        status1Icon = v.findViewById(R.id.status1);
        status2Icon = v.findViewById(R.id.status2);
        status3Icon = v.findViewById(R.id.status3);
        approvalLayout = v.findViewById(R.id.lyApr1);
        backButton = v.findViewById(R.id.btnBack);
        statusIcon = v.findViewById(R.id.imgIconStatus);
        approvalText = v.findViewById(R.id.txtAprAs);
        scrollView = v.findViewById(R.id.netScroll);

        // Integer.parseInt throws NumberFormatException if the session level is null or not
        // numeric, which aborts view creation.
        userLevel = Integer.parseInt(userSession.getIdLevel());

        backButton.setOnClickListener(view -> activity.finish());

        // The model comes from the activity's intent, not the fragment's arguments; if the extra
        // is absent the cast yields null and the following field reads throw.
        ApprovalModel approvalModel = (ApprovalModel) activity.getIntent().getSerializableExtra("MODELTT");
        nameInput.setText(approvalModel.name);
        withInput.setText(approvalModel.withName);

        // Dates arrive as yyyy-MM-dd and are shown with full day and month names in the id locale;
        // a null date skips the conversion and leaves the field as inflated.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("id"));
        if(approvalModel.date != null){
            String formattedDate = CommonUtils.reformatDate(approvalModel.date, originalFormat, targetFormat);
            dateInput.setText(formattedDate);
        }
        fromInput.setText(approvalModel.fromDate);
        toInput.setText(approvalModel.toDate);
        noteInput.setText(approvalModel.note);
        branchInput.setText(approvalModel.branch);

        // A non-numeric status throws NumberFormatException here. Even values first set the
        // rejected label, red text and cross icon; the exact value then decides which tracker step
        // carries the red cross.
        if(approvalModel.status != null){
            // Odd status codes are pending or approved, even ones are rejected
            boolean statusBit1 = (Integer.parseInt(approvalModel.status) & 1) != 0;
            if(!statusBit1){
                statusText.setText("DITOLAK");
                statusIcon.setImageResource(R.drawable.circleclose);
                statusText.setTextColor(getResources().getColor(R.color.merah));
                // 2 means rejected at the first approval: step 1 ticked, step 2 red cross, first
                // connector green. 4 means rejected at the second: steps 1 and 2 ticked, step 3
                // red cross, both connectors green. Any other even value, such as 0, gets only the
                // label and icon set above.
                if(approvalModel.status.equals("2")){
                    status1Icon.setImageResource(R.drawable.circlesuccess);
                    status2Icon.setImageResource(R.drawable.circleclose);
                    status2Icon.setColorFilter(ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                    lineOne.setBackgroundColor(getResources().getColor(R.color.hijau));
                } else if(approvalModel.status.equals("4")){
                    status1Icon.setImageResource(R.drawable.circlesuccess);
                    status2Icon.setImageResource(R.drawable.circlesuccess);
                    status3Icon.setImageResource(R.drawable.circleclose);
                    status2Icon.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status3Icon.setColorFilter(ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                    lineOne.setBackgroundColor(getResources().getColor(R.color.hijau));
                    lineTwo.setBackgroundColor(getResources().getColor(R.color.hijau));
                }
            } else {
                // 1 sets only the waiting label. 3 adds ticks on steps 1 and 2 with the first
                // connector green. 5 sets the approved label with all three steps ticked and both
                // connectors green. Other odd values leave the label as inflated.
                if(approvalModel.status.equals("1")){
                    statusText.setText("MENUNGGU");
                    statusIcon.setImageResource(R.drawable.stopwatch);
                    statusText.setTextColor(getResources().getColor(R.color.biruMuda));
                } else if(approvalModel.status.equals("3")){
                    statusText.setText("MENUNGGU");
                    statusIcon.setImageResource(R.drawable.stopwatch);
                    statusText.setTextColor(getResources().getColor(R.color.biruMuda));
                    status1Icon.setImageResource(R.drawable.circlesuccess);
                    status2Icon.setImageResource(R.drawable.circlesuccess);
                    status2Icon.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    lineOne.setBackgroundColor(getResources().getColor(R.color.hijau));
                } else if(approvalModel.status.equals("5")){
                    statusText.setText("DISETUJUI");
                    statusIcon.setImageResource(R.drawable.circlesuccess);
                    statusText.setTextColor(getResources().getColor(R.color.hijau));
                    status1Icon.setImageResource(R.drawable.circlesuccess);
                    status2Icon.setImageResource(R.drawable.circlesuccess);
                    status3Icon.setImageResource(R.drawable.circlesuccess);
                    status2Icon.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status3Icon.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    lineOne.setBackgroundColor(getResources().getColor(R.color.hijau));
                    lineTwo.setBackgroundColor(getResources().getColor(R.color.hijau));
                }
            }
        }

        // The cast requires the scroll view's parent to be a RelativeLayout. Each branch sets a
        // 120dp bottom margin while the panel is visible and 0 while it is hidden, then reapplies
        // the params so the change takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The requester never gets the panel. For other users only statuses 1 and 3 touch it; any
        // other status leaves its visibility and margin as inflated.
        if(!approvalModel.requesterNik.equals(userSession.getNik())){
            if("1".equals(approvalModel.status)){
                // On API 24 and above the explanation comes from RekanHtml.spanned(); older
                // versions parse the inline HTML with the single-argument fromHtml.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) approvalText.setText(RekanHtml.spanned());
                else approvalText.setText(Html.fromHtml("Approval berikut sebagai <b>REKAN</b> yang shift nya akan ditukar dengan pemohon."));
                // At status 1 only the user named as replacement may act.
                if(approvalModel.replacementNik.equals(userSession.getNik())){
                    approvalLayout.setVisibility(View.VISIBLE);
                    layoutParams.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
                } else {
                    approvalLayout.setVisibility(View.GONE);
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                scrollView.setLayoutParams(layoutParams);
            } else if("3".equals(approvalModel.status)){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) approvalText.setText(Html.fromHtml("Approval berikut sebagai <b>LEADER</b> yang mengetahui akan pertukaran shift oleh teamnya", Html.FROM_HTML_MODE_LEGACY));
                else approvalText.setText(Html.fromHtml("Approval berikut sebagai <b>LEADER</b> yang mengetahui akan pertukaran shift oleh teamnya"));
                // Leaders with the shift menu access (or level 11) may approve
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Any row in tbAKSES whose NAME is 'Buat Shift' counts as access; the cursor and
                // database are closed right after counting, before any view changes.
                Cursor cursor = db.rawQuery("SELECT NAME FROM tbAKSES WHERE NAME='Buat Shift'", null);
                boolean menuAccess = cursor.getCount() > 0;
                cursor.close();
                db.close();
                if(menuAccess || userLevel == 11){
                    approvalLayout.setVisibility(View.VISIBLE);
                    layoutParams.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
                } else {
                    approvalLayout.setVisibility(View.GONE);
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                scrollView.setLayoutParams(layoutParams);
            }
        } else {
            approvalLayout.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);
        }

        // Accept adds 2: 1 becomes 3 and goes through submitApprovalOne, while 3 becomes 5 and
        // goes through submitApprovalTwo. Any result other than 3 uses the second method. Inside
        // the lambda, this is the fragment.
        acceptButton.setOnClickListener(view -> {
            int approvalStatus = Integer.parseInt(approvalModel.status) + 2;
            if(approvalStatus == 3) submitApprovalOne(this, userSession.getNik(), approvalModel.requesterNik, approvalModel.code, String.valueOf(approvalStatus));
            else submitApprovalTwo(this, userSession.getNik(), approvalModel.requesterNik, approvalModel.code, String.valueOf(approvalStatus));
        });

        // Reject adds 1: 1 becomes 2 and is sent by submitApprovalOne, while 3 becomes 4 and is
        // sent by submitApprovalTwo. Only a result of exactly 2 picks the first method.
        rejectButton.setOnClickListener(view -> {
            int approvalStatus = Integer.parseInt(approvalModel.status) + 1;
            if(approvalStatus == 2) submitApprovalOne(this, userSession.getNik(), approvalModel.requesterNik, approvalModel.code, String.valueOf(approvalStatus));
            else submitApprovalTwo(this, userSession.getNik(), approvalModel.requesterNik, approvalModel.code, String.valueOf(approvalStatus));
        });

        return v;
    }

    /**
     * Posts a first-step decision with action TSAPRONE plus approver ID, requester, code and new
     * status. The same loading dialog goes both to HttpParams.prepare and to
     * SubmitResponseListener. Being static, it reaches the UI only through the fragment argument.
     */
    public static void submitApprovalOne(ApprovalDetailFragment fragment, String currentNik, String requesterNik, String shiftCode, String status){
        LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "TSAPRONE");
        params.put("ID", currentNik);
        params.put("PEMOHON", requesterNik);
        params.put("KODE", shiftCode);
        params.put("STATUS", status);
        new JsonHelper.CancellableRequestTask(Server.tukarShiftUrl, params, new SubmitResponseListener(fragment, loadingDialog)).execute();
    }

    /**
     * Same request shape as submitApprovalOne, but with action TSAPRTWO, and ActionResultCallback
     * handles the reply; both post to Server.tukarShiftUrl.
     */
    public static void submitApprovalTwo(ApprovalDetailFragment fragment, String NIK, String pemohon, String kode, String STATUS){
        LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "TSAPRTWO");
        params.put("ID", NIK);
        params.put("PEMOHON", pemohon);
        params.put("KODE", kode);
        params.put("STATUS", STATUS);
        new JsonHelper.CancellableRequestTask(Server.tukarShiftUrl, params, new ActionResultCallback(fragment, loadingDialog)).execute();
    }
}
