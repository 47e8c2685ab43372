/*
 * Shows one leave request in detail and lets an eligible approver accept or reject it.
 * onCreateView takes the serialized LeaveItem and the ISRIWAYAT flag from the host activity's
 * intent, fills the text fields and starts an asynchronous holiday lookup for the leave's date
 * range. It then draws the approval progress from the numeric status and decides whether the
 * approve/reject bar appears. The decision depends on whether the viewer created the request, on
 * the status and on the session's user level. The two buttons call sendApproval with a new status,
 * which reads the fragment's context, session and jumlahCuti at click time. loadYearlyLeave is a
 * separate static request covering the current year up to today.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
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

import androidx.core.widget.NestedScrollView;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.model.LeaveItem;
import app.net.HttpParams;
import app.util.MapUtil;
import app.util.Outlines;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LeaveDetailFragment extends androidx.fragment.app.Fragment {
    /**
     * Public view references, bound once in onCreateView from fragment_viewcuti; they stay null
     * until that method runs.
     */
    public TextInputEditText txtOleh, txtDari, txtSampai, txtJenis, txtTanggal, txtKet, txtPengganti, txtSisa, txtDitolak, txtDiterima, txtBolos;
    public TextInputEditText txtJab, txtDiv, txtCab, txtJlh;

    public TextView btnTerima, btnTolak, btnRiwayat, txtStatus, txtAttact, txtNonAtch, txtAprAs;
    public ImageView status1, status2, status3, status4, btnBack, imgIconStatus;
    public LinearLayout lyApr1, lyInformasi;
    public View line1, line2, line3;
    public androidx.fragment.app.FragmentActivity activity;
    public SessionPrefs session;
    /**
     * Parsed from the session's level string in onCreateView; 11 and any value up to 5 unlock
     * approval rights below.
     */
    public int userLevel;
    public Context context;
    public NestedScrollView netScroll;
    /**
     * Replaced with an empty list on every onCreateView, before the holiday request is sent.
     */
    public ArrayList<HashMap<String, String>> lovLibur;
    /**
     * Sent as JUMLAH by sendApproval, so whatever value it holds when a button is pressed is what
     * the server receives; it starts at 0.
     */
    public int jumlahCuti = 0;
    public int jumlahLibur = 0;
    public LeaveDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Binds every view, then fills and configures them from the intent's LeaveItem. The holiday
     * request is only started here, not awaited, so the fields, status icons and buttons are set
     * up before any reply arrives.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_viewcuti, container, false);
        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);
        final MyBase app = (MyBase) activity.getApplicationContext();
        txtOleh = myView.findViewById(R.id.txtOleh);
        txtDari = myView.findViewById(R.id.txtDari);
        txtSampai = myView.findViewById(R.id.txtSampai);
        txtJenis = myView.findViewById(R.id.txtJenis);
        txtTanggal = myView.findViewById(R.id.txtTanggal);
        txtKet = myView.findViewById(R.id.txtKet);
        txtStatus = myView.findViewById(R.id.txtStatus);
        txtPengganti = myView.findViewById(R.id.txtPengganti);
        txtSisa = myView.findViewById(R.id.txtSisa);
        txtBolos = myView.findViewById(R.id.txtBolos);
        txtDitolak = myView.findViewById(R.id.txtDitolak);
        txtDiterima = myView.findViewById(R.id.txtDiterima);
        txtJab = myView.findViewById(R.id.txtJabatan);
        txtDiv = myView.findViewById(R.id.txtDivisi);
        txtCab = myView.findViewById(R.id.txtCabang);
        txtJlh = myView.findViewById(R.id.txtJumlah);
        btnTerima = myView.findViewById(R.id.btnTerima);
        btnTolak = myView.findViewById(R.id.btnTolak);
        btnRiwayat = myView.findViewById(R.id.btnRiwayat);
        txtAttact = myView.findViewById(R.id.txtAttact);
        txtNonAtch = myView.findViewById(R.id.txtNonAtch);
        line1 = myView.findViewById(R.id.line1);
        line2 = myView.findViewById(R.id.line2);
        line3 = myView.findViewById(R.id.line3);
        status1 = myView.findViewById(R.id.status1);
        status2 = myView.findViewById(R.id.status2);
        status3 = myView.findViewById(R.id.status3);
        status4 = myView.findViewById(R.id.status4);
        lyApr1 = myView.findViewById(R.id.lyApr1);
        lyInformasi = myView.findViewById(R.id.lyInformasi);
        btnBack = myView.findViewById(R.id.btnBack);
        imgIconStatus = myView.findViewById(R.id.imgIconStatus);
        txtAprAs = myView.findViewById(R.id.txtAprAs);
        netScroll = myView.findViewById(R.id.netScroll);
        // Integer.parseInt throws NumberFormatException if the stored level is not a plain
        // integer, which would abort view creation.
        userLevel = Integer.parseInt(session.getIdLevel());


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than popping this fragment, so any other
                // fragment in it closes too.
                activity.finish();
            }
        });

        Intent intent = activity.getIntent();
        // Defaults to true, so a caller that omits the extra gets the history button hidden.
        boolean isRiwayat = intent.getBooleanExtra("ISRIWAYAT", true);
        if (isRiwayat) {
            btnRiwayat.setVisibility(View.GONE);
        } else {
            btnRiwayat.setVisibility(View.VISIBLE);
        }
        // The host must put a LeaveItem under MODELCUTI; every later step reads fields of item
        // without a null check.
        final LeaveItem item = (LeaveItem) intent.getSerializableExtra("MODELCUTI");
        txtOleh.setText(item.name);
        // The first pattern parses the server timestamp. The second prints it with the full
        // weekday and month names in the Indonesian locale, keeping the time.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat spf2 = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm:ss", new Locale("id"));
        String convertedDate;
        String tglAwal = item.date;
        // Only the creation timestamp is null-checked; the start and end dates below go to
        // reformatDate as they are.
        if (tglAwal != null) {
            convertedDate = CommonUtils.reformatDate(tglAwal, spf, spf2);
            txtTanggal.setText(convertedDate);
        }

        String tgl1, tgl2;
        // Date-only patterns: parse year-month-day and print day, short month name and year in the
        // Indonesian locale.
        SimpleDateFormat spf3 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat spf4 = new SimpleDateFormat("dd MMM yyyy", new Locale("id"));

        tgl1 = CommonUtils.reformatDate(item.startDate, spf3, spf4);
        txtDari.setText(tgl1);
        tgl2 = CommonUtils.reformatDate(item.endDate, spf3, spf4);
        txtSampai.setText(tgl2);
        txtJenis.setText(item.type);
        txtKet.setText(item.note);
        txtPengganti.setText(item.replacementName);
        txtJab.setText(item.position);
        txtDiv.setText(item.division);
        txtCab.setText(item.branchName);

        // Final copies are needed to feed the request parameters built below.
        final String getTglAwal = item.startDate;
        final String getTglAkhir = item.endDate;
        final String getCabang = item.branchCode;

        lovLibur = new ArrayList<>();
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        // Asks for holidays (GETLIBUR) of kind CUTI between the leave's start and end date for the
        // leave's branch code. The reply goes to LeaveCountCallback, which is given this fragment,
        // the loading dialog and the item.
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETLIBUR");
        params.put("JENIS", "CUTI");
        params.put("TGL1", getTglAwal);
        params.put("TGL2", getTglAkhir);
        params.put("CBG", getCabang);


        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(Server.getDataUrl, params,
                new LeaveCountCallback(this, loadingDialog, item));
        // Runs asynchronously; the code below does not depend on its result.
        task.execute();

        String filAtch = item.attachment;
        // Both a real null and the literal text "null" count as no attachment, in which case the
        // placeholder text is shown instead of the link.
        if (filAtch != null && !filAtch.equals("null")) {
            txtAttact.setText("Tampilkan Lampiran");
            txtAttact.setVisibility(View.VISIBLE);
            txtNonAtch.setVisibility(View.GONE);
            txtAttact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file URL is the file-manager base plus the cuti folder plus the stored
                    // attachment name, opened in ActWebview in PDF mode with the requester's name
                    // as title.
                    String webUrl = Server.getFileManUrl() + "cuti/" + item.attachment;
                    Intent intent = new Intent(getContext(), ActWebview.class);
                    intent.putExtra("aksi", "PDF");
                    intent.putExtra("judul", item.name);
                    intent.putExtra("url", webUrl);
                    startActivity(intent);
                }
            });
        } else {
            txtAttact.setVisibility(View.GONE);
            txtNonAtch.setVisibility(View.VISIBLE);
        }


        // Integer.parseInt below throws on a non-numeric status. A null status leaves the header
        // and step icons at their layout defaults.
        String status = item.status;
        if (status != null) {
            // Status ganjil: masih berjalan atau disetujui, status genap: ditolak
            if ((Integer.parseInt(status) & 1) != 0) {
                if (item.status.equals("1")) {
                    txtStatus.setText("MENUNGGU");
                    imgIconStatus.setImageResource(R.drawable.stopwatch);
                    txtStatus.setTextColor(getResources().getColor(R.color.biruMuda));

                } else if (item.status.equals("3")) {
                    txtStatus.setText("MENUNGGU");
                    imgIconStatus.setImageResource(R.drawable.stopwatch);
                    txtStatus.setTextColor(getResources().getColor(R.color.biruMuda));
                    // status1 only gets its image swapped, never a colour filter, unlike steps 2
                    // to 4.
                    status1.setImageResource(R.drawable.circlesuccess);
                    status2.setImageResource(R.drawable.circlesuccess);
                    status2.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    line1.setBackgroundColor(getResources().getColor(R.color.hijau));
                } else if (item.status.equals("5")) {
                    txtStatus.setText("MENUNGGU");
                    imgIconStatus.setImageResource(R.drawable.stopwatch);
                    txtStatus.setTextColor(getResources().getColor(R.color.biruMuda));
                    status1.setImageResource(R.drawable.circlesuccess);
                    status2.setImageResource(R.drawable.circlesuccess);
                    status3.setImageResource(R.drawable.circlesuccess);
                    status2.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status3.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    line1.setBackgroundColor(getResources().getColor(R.color.hijau));
                    line2.setBackgroundColor(getResources().getColor(R.color.hijau));
                } else if (item.status.equals("7")) {
                    txtStatus.setText("DISETUJUI");
                    imgIconStatus.setImageResource(R.drawable.circlesuccess);
                    txtStatus.setTextColor(getResources().getColor(R.color.hijau));
                    status1.setImageResource(R.drawable.circlesuccess);
                    status2.setImageResource(R.drawable.circlesuccess);
                    status3.setImageResource(R.drawable.circlesuccess);
                    status4.setImageResource(R.drawable.circlesuccess);
                    status2.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status3.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status4.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    line1.setBackgroundColor(getResources().getColor(R.color.hijau));
                    line2.setBackgroundColor(getResources().getColor(R.color.hijau));
                    line3.setBackgroundColor(getResources().getColor(R.color.hijau));
                }
            } else {
                // Every even value, including 0, gets the DITOLAK header, but only 2, 4 and 6 mark
                // a step. For example, 4 shows steps 1 and 2 as success and step 3 as a red close
                // icon.
                txtStatus.setText("DITOLAK");
                imgIconStatus.setImageResource(R.drawable.circleclose);
                txtStatus.setTextColor(getResources().getColor(R.color.merah));
                if (item.status.equals("2")) {
                    status1.setImageResource(R.drawable.circlesuccess);
                    status2.setImageResource(R.drawable.circleclose);
                    status2.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                    line1.setBackgroundColor(getResources().getColor(R.color.hijau));
                } else if (item.status.equals("4")) {
                    status1.setImageResource(R.drawable.circlesuccess);
                    status2.setImageResource(R.drawable.circlesuccess);
                    status3.setImageResource(R.drawable.circleclose);
                    status2.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status3.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                    line1.setBackgroundColor(getResources().getColor(R.color.hijau));
                    line2.setBackgroundColor(getResources().getColor(R.color.hijau));
                } else if (item.status.equals("6")) {
                    status1.setImageResource(R.drawable.circlesuccess);
                    status2.setImageResource(R.drawable.circlesuccess);
                    status3.setImageResource(R.drawable.circlesuccess);
                    status4.setImageResource(R.drawable.circleclose);
                    status2.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status3.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.hijau), PorterDuff.Mode.SRC_IN);
                    status4.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.merah), PorterDuff.Mode.SRC_IN);
                    line1.setBackgroundColor(getResources().getColor(R.color.hijau));
                    line2.setBackgroundColor(getResources().getColor(R.color.hijau));
                    line3.setBackgroundColor(getResources().getColor(R.color.hijau));
                }
            }
        }

        // The cast assumes netScroll sits directly in a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams scrParam = (RelativeLayout.LayoutParams) netScroll.getLayoutParams();

        // JIKA BUKAN SEBAGAI PEMBUAT SURAT
        if (!item.id.equals(session.getNik())) {
            // Status 1 is open to the named replacement, level 11 or any level up to 5. Status 3
            // is open to level 11 or up to 5, and status 5 only to levels up to 5. For any other
            // status nothing here changes, so the bar keeps its layout visibility and the scroll
            // view keeps its margins.
            if ("1".equals(item.status)) {
                // API 24 and newer take the label from Outlines; older versions use the
                // single-argument Html.fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtAprAs.setText(Outlines.substituteApproval());
                } else {
                    txtAprAs.setText(Html.fromHtml("Approval berikut sebagai <b>PENGGANTI</b>"));
                }

                // replacementId must be non-null here or equals throws.
                if (item.replacementId.equals(session.getNik()) || userLevel == 11 || userLevel <= 5) {
                    lyApr1.setVisibility(View.VISIBLE);
                    // A 120 dp bottom margin keeps the scrolling content clear of the visible
                    // action bar; dpToPx's result is truncated to whole pixels.
                    scrParam.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
                } else {
                    lyApr1.setVisibility(View.GONE);
                    scrParam.setMargins(0, 0, 0, 0);
                }
                // Reassigning the same params object is what makes the new margin take effect.
                netScroll.setLayoutParams(scrParam);
            } else if ("3".equals(item.status)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtAprAs.setText(Outlines.omApproval());
                } else {
                    txtAprAs.setText(Html.fromHtml("Approval berikut sebagai <b>OM</b>"));
                }

                if (userLevel == 11 || userLevel <= 5) {
                    lyApr1.setVisibility(View.VISIBLE);
                    scrParam.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
                } else {
                    lyApr1.setVisibility(View.GONE);
                    scrParam.setMargins(0, 0, 0, 0);
                }
                netScroll.setLayoutParams(scrParam);
            } else if ("5".equals(item.status)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtAprAs.setText(Outlines.headOfficeApproval());
                } else {
                    txtAprAs.setText(Html.fromHtml("Approval berikut sebagai <b>HEAD OFFICE</b>"));
                }

                if (userLevel <= 5) {
                    lyApr1.setVisibility(View.VISIBLE);
                    scrParam.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120));
                } else {
                    lyApr1.setVisibility(View.GONE);
                    scrParam.setMargins(0, 0, 0, 0);
                }
                netScroll.setLayoutParams(scrParam);
            }
        } else {
            lyApr1.setVisibility(View.GONE);
            scrParam.setMargins(0, 0, 0, 0);
            netScroll.setLayoutParams(scrParam);
        }

        btnRiwayat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, ActMainFragment.class);
                // Opens the history list for this requester's id, selected by the RWCUTI load
                // code.
                newIntent.putExtra("ID", item.id);
                newIntent.putExtra("KODELOAD", "RWCUTI");
                startActivity(newIntent);
            }
        });


        btnTerima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status ditambah 2 untuk proses diterima (1+2=3) atau (5+2=7)
                int getKode;
                // Example: approving at status 3 sends 5, the next waiting stage. The bar is only
                // shown for statuses 1, 3 and 5, so this sends 3, 5 or 7.
                getKode = Integer.parseInt(item.status) + 2;
                sendApproval(LeaveDetailFragment.this, item.id, item.code, String.valueOf(getKode));
            }
        });

        btnTolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status ditambah 1 untuk proses ditolak (1+1=2) atau (5+1=6)
                int getKode;
                // Example: rejecting at status 3 sends 4, which the view above draws as a
                // rejection at step 3.
                getKode = Integer.parseInt(item.status) + 1;
                sendApproval(LeaveDetailFragment.this, item.id, item.code, String.valueOf(getKode));
            }
        });
        return myView;
    }

    /**
     * Static so it can be called from the click listeners with the fragment passed in. It uses the
     * fragment's context for the dialog, the session NIK as approver and jumlahCuti as the day
     * count. The request goes to the leave URL with action GETAPRCUTI; ID is the requester's id
     * and KODE the leave code, and the reply is handled by ResultResponseListener.
     */
    public static void sendApproval(LeaveDetailFragment ccf, String id, String kode, String newStatus) {
        final LoadingDialog loadingDialog = new LoadingDialog(ccf.context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETAPRCUTI");
        params.put("ID", id);
        params.put("APR", ccf.session.getNik());
        params.put("KODE", kode);
        params.put("STATUS", newStatus);
        // The fragment's current count is sent, whatever it was when the button was pressed.
        params.put("JUMLAH", String.valueOf(ccf.jumlahCuti));
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(Server.getCutiUrl, params,
                new ResultResponseListener(ccf, loadingDialog));
        task.execute();
    }

    /**
     * Builds the range from the first day of the current year to today and asks the leave URL for
     * the requester's leave information (GETINFOCUTI). The reply goes to
     * AbsenceSummaryResponseHandler.
     */
    public static void loadYearlyLeave(LeaveDetailFragment ccf, LeaveItem item) {
        Date hariIni = CommonUtils.getCurrentDate();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(hariIni); // moves to current date.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Day 1 of the current month, then month 0, lands on the first day of the current year;
        // the time of day is kept but dropped by the date-only format below.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        Date awalTahun = calendar.getTime(); // first day of the current year

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // A plain map is used here instead of HttpParams.prepare, so no loading dialog is created
        // for this request.
        HashMap<String, String> params = new HashMap<>();
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETINFOCUTI");
        params.put("ID", item.id);
        // Both bounds are sent as year-month-day text; the start is always day 01 of month 01 in
        // the same year as the end.
        params.put("AWALTAHUN", format.format(awalTahun));
        params.put("HARIINI", format.format(hariIni));

        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(Server.getCutiUrl, params,
                new AbsenceSummaryResponseHandler(ccf));
        task.execute();
    }
}
