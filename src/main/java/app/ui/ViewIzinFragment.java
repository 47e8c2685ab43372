/*
 * Shows one leave-permission request, received as a serialized LeaveItem2 under "MODELIZIN", and
 * lets an approver accept or reject it. onCreateView binds the views and formats the dates. It
 * also counts the inclusive days and maps the numeric status to a label and a three-step progress
 * strip. It then decides from the viewer's NIK and level whether the approve/reject panel is
 * shown. Both buttons call submitApproval with the next status code, which posts to
 * Server.getIzinUrl and passes the reply to FormSubmitResponseHandler.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.util.MapUtil;
import android.text.Html;
import app.net.HttpParams;
import app.model.LeaveItem2;
import androidx.core.content.ContextCompat;

public class ViewIzinFragment extends androidx.fragment.app.Fragment {

    public Context context;
    public androidx.fragment.app.FragmentActivity activity;
    public TextInputEditText txtNama, txtDari, txtSampai, txtJenis, txtTgl, txtCatatan, txtJabatan, txtDivisi, txtCabang, txtBalance;
    public TextView txtStatus, txtAprAs, btnTerima, btnTolak, txtAttact, txtNonAtch;
    public ImageView btnBack, status1, status2, status3, ImgIcSt;
    public LinearLayout lyAprLeader;
    public View line1, line2;
    public NestedScrollView netScroll;
    public SessionPrefs session;
    /**
     * vMulti is the session level id parsed as an int. totHari is the inclusive day count sent as
     * JUMLAH, and it stays 0 if the dates fail to parse.
     */
    public int vMulti, totHari = 0;

    public static void submitApproval(final ViewIzinFragment fragment, String id, String u, String stat) {
        LoadingDialog progressBar = new LoadingDialog(fragment.context); progressBar.message = "Mohon Tunggu...";
        HashMap<String, String> map = HttpParams.prepare(progressBar, false);

        MapUtil.putParams(map, "USERNAME", "AKSI", "GETAPRIZIN");
        map.put("ID", id); map.put("APR", fragment.session.getNik());
        // ID is the requester's employee id, while APR is the viewer's NIK; STATUS is the new code
        // computed by the pressed button.
        map.put("KODE", u); map.put("STATUS", stat); map.put("JUMLAH", String.valueOf(fragment.totHari));

        new JsonHelper.CancellableRequestTask(Server.getIzinUrl, map, new FormSubmitResponseHandler(fragment, progressBar)).execute();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_viewizin, container, false);
        context = getContext(); activity = getActivity(); session = new SessionPrefs(context);
        MyBase myBase = (MyBase) activity.getApplicationContext();
        txtNama = v.findViewById(R.id.txtNama); txtDari = v.findViewById(R.id.txtDari); txtSampai = v.findViewById(R.id.txtSampai);
        txtJenis = v.findViewById(R.id.txtJenis); txtTgl = v.findViewById(R.id.txtTanggal); txtCatatan = v.findViewById(R.id.txtKet);
        txtStatus = v.findViewById(R.id.txtStatus); txtJabatan = v.findViewById(R.id.txtJabatan); txtDivisi = v.findViewById(R.id.txtDivisi);
        txtCabang = v.findViewById(R.id.txtCabang); txtBalance = v.findViewById(R.id.txtJumlah); btnTerima = v.findViewById(R.id.btnTerima);
        btnTolak = v.findViewById(R.id.btnTolak); txtAttact = v.findViewById(R.id.txtAttact); txtNonAtch = v.findViewById(R.id.txtNonAtch); lyAprLeader = v.findViewById(R.id.lyApr1); btnBack = v.findViewById(R.id.btnBack);
        ImgIcSt = v.findViewById(R.id.imgIconStatus); txtAprAs = v.findViewById(R.id.txtAprAs); netScroll = v.findViewById(R.id.netScroll);
        // The session level id must be a numeric string, or parseInt throws and the view is not
        // created.
        vMulti = Integer.parseInt(session.getIdLevel()); btnBack.setOnClickListener(v1 -> activity.finish());
        // The launching intent must carry a LeaveItem2 under MODELIZIN, because its fields fill
        // the whole screen.
        final LeaveItem2 item = (LeaveItem2) activity.getIntent().getSerializableExtra("MODELIZIN"); txtNama.setText(item.name);
        // iF parses the stored timestamp and iF2 renders it with Indonesian weekday and month
        // names.
        final SimpleDateFormat iF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), iF2 = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm:ss", new Locale("id"));
        if (item.date != null) txtTgl.setText(CommonUtils.reformatDate(item.date, iF, iF2));
        final SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd"), dF2 = new SimpleDateFormat("dd MMM yyyy", new Locale("id"));
        txtDari.setText(CommonUtils.reformatDate(item.dateFrom, dF, dF2)); txtSampai.setText(CommonUtils.reformatDate(item.dateTo, dF, dF2));
        try {
            // Both dates are parsed as yyyy-MM-dd, and the millisecond difference is divided by
            // one day and rounded. Adding 1 counts both ends, so the same day gives 1, and the
            // 10th to the 12th gives 2 + 1 = 3. Rounding absorbs a 23- or 25-hour daylight-saving
            // day.
            Date sDt = dF.parse(item.dateTo), sDt2 = dF.parse(item.dateFrom); long diff = sDt.getTime() - sDt2.getTime();
            totHari = (int) Math.round((double) diff / TimeUnit.DAYS.toMillis(1)) + 1; txtBalance.setText(totHari + " Hari");
        } catch (Exception ex) {Log.e("ERROR", String.valueOf(ex.getMessage()));}
        txtJenis.setText(item.type); txtCatatan.setText(item.note); txtJabatan.setText(item.position); txtDivisi.setText(item.division); txtCabang.setText(item.branch);
        // Both a null reference and the literal text "null" count as no attachment.
        if (item.attachment != null && !item.attachment.equals("null")) {
            txtAttact.setText("Tampilkan Lampiran"); txtAttact.setVisibility(View.VISIBLE); txtNonAtch.setVisibility(View.GONE);
            txtAttact.setOnClickListener(v12 -> {
                // The attachment URL is the file-manager base plus "izin/" plus the file name,
                // opened in ActWebview in PDF mode and titled with the requester's name.
                String u = Server.getFileManUrl() + "izin/" + item.attachment; Intent pdfActivity = new Intent(getContext(), ActWebview.class);
                pdfActivity.putExtra("aksi", "PDF"); pdfActivity.putExtra("judul", item.name); pdfActivity.putExtra("url", u); startActivity(pdfActivity);});
        }else {txtAttact.setVisibility(View.GONE); txtNonAtch.setVisibility(View.VISIBLE);}; status1 = (ImageView) v.findViewById(R.id.status1);

        status2 = (ImageView) v.findViewById(R.id.status2); status3 = (ImageView) v.findViewById(R.id.status3);
        // Even codes mean rejected. "2" marks step 1 done and step 2 rejected, and "4" marks steps
        // 1 and 2 done and step 3 rejected. Other even codes only set the label and icon, and a
        // null status leaves everything unchanged.
        line1 = v.findViewById(R.id.line1); line2 = v.findViewById(R.id.line2); if (item.status != null) { if ((Integer.parseInt(item.status) & 1) == 0) {

            txtStatus.setText("DITOLAK"); ImgIcSt.setImageResource(R.drawable.circleclose);
            txtStatus.setTextColor(getResources().getColor(R.color.merah));
            if (item.status.equals("2")) {
                status1.setImageResource(R.drawable.circlesuccess); status2.setImageResource(R.drawable.circleclose);
                status2.setColorFilter(ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                line1.setBackgroundColor(getResources().getColor(R.color.hijau));
            } else if (item.status.equals("4")) {
                status1.setImageResource(R.drawable.circlesuccess); status2.setImageResource(R.drawable.circlesuccess);
                status3.setImageResource(R.drawable.circleclose);
                status2.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                status3.setColorFilter(ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                line1.setBackgroundColor(getResources().getColor(R.color.hijau)); line2.setBackgroundColor(getResources().getColor(R.color.hijau));
            }
        } else {
            // For odd codes, "1" is waiting with no step marked, "3" is waiting with steps 1 and 2
            // marked, and "5" is approved with all three steps green.
            if (item.status.equals("1")) {
                txtStatus.setText("MENUNGGU"); ImgIcSt.setImageResource(R.drawable.stopwatch);
                txtStatus.setTextColor(getResources().getColor(R.color.biruMuda));
            } else if (item.status.equals("3")) {
                txtStatus.setText("MENUNGGU"); ImgIcSt.setImageResource(R.drawable.stopwatch);
                txtStatus.setTextColor(getResources().getColor(R.color.biruMuda));
                status1.setImageResource(R.drawable.circlesuccess); status2.setImageResource(R.drawable.circlesuccess);
                status2.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                line1.setBackgroundColor(getResources().getColor(R.color.hijau));
            } else if (item.status.equals("5")) {
                txtStatus.setText("DISETUJUI"); ImgIcSt.setImageResource(R.drawable.circlesuccess);
                txtStatus.setTextColor(getResources().getColor(R.color.hijau));
                status1.setImageResource(R.drawable.circlesuccess); status2.setImageResource(R.drawable.circlesuccess);
                status3.setImageResource(R.drawable.circlesuccess);
                status2.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                status3.setColorFilter(ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                line1.setBackgroundColor(getResources().getColor(R.color.hijau)); line2.setBackgroundColor(getResources().getColor(R.color.hijau));
            }
        } }
        RelativeLayout.LayoutParams paramsScview = (RelativeLayout.LayoutParams) netScroll.getLayoutParams();
        // The panel shows only when the viewer is not the requester, the status is "1" or "3", and
        // the level is 11 or at most 5. For example, level 3 or 11 shows it and level 7 hides it.
        // When shown, the scroll view gets a 120dp bottom margin so the panel does not cover the
        // content.
        if (!item.employeeId.equals(session.getNik())) {if ("1".equals(item.status)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {txtAprAs.setText(Html.fromHtml("Approval berikut sebagai <b>LEADER</b>", Html.FROM_HTML_MODE_LEGACY));} else {txtAprAs.setText(Html.fromHtml("Approval berikut sebagai <b>LEADER</b>"));}
            if (vMulti != 11 && vMulti > 5) {lyAprLeader.setVisibility(View.GONE); paramsScview.setMargins(0, 0, 0, 0);
            } else {lyAprLeader.setVisibility(View.VISIBLE); paramsScview.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
            }
        } else if ("3".equals(item.status)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {txtAprAs.setText(app.util.Outlines.headOfficeApproval());} else {txtAprAs.setText(Html.fromHtml("Approval berikut sebagai <b>HEAD OFFICE</b>"));}
            if (vMulti != 11 && vMulti > 5) {
                lyAprLeader.setVisibility(View.GONE); paramsScview.setMargins(0, 0, 0, 0);
            } else {
                lyAprLeader.setVisibility(View.VISIBLE); paramsScview.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
            }
        } else {lyAprLeader.setVisibility(View.GONE); paramsScview.setMargins(0, 0, 0, 0);}
        } else {lyAprLeader.setVisibility(View.GONE); paramsScview.setMargins(0, 0, 0, 0);}
        // The changed margins take effect only once the params are set back on the view.
        netScroll.setLayoutParams(paramsScview);

        btnTerima.setOnClickListener(v12 -> {
            // Accept adds 2 to the status and reject adds 1. From "1", accept sends "3" and reject
            // sends "2"; from "3", accept sends "5" and reject sends "4", matching the codes
            // rendered above.
            int mulTrm = Integer.parseInt(item.status); int ter = mulTrm + 2; String sTer = String.valueOf(ter);
            submitApproval(ViewIzinFragment.this, item.employeeId, item.code, sTer);
        }); btnTolak.setOnClickListener(v1 -> {
            int mulTlk = Integer.parseInt(item.status); int tlk = mulTlk + 1; String sTlk = String.valueOf(tlk);
            submitApproval(ViewIzinFragment.this, item.employeeId, item.code, sTlk);
        });return v;
    }
}
