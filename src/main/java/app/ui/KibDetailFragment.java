/*
 * Shows one document passed in the activity intent as "MODELKIB" and lets an eligible user approve
 * or reject it. onCreateView binds the fields, reformats the date, offers the attachment in
 * ActWebview when one exists, and maps the status code to a label, icon and color. The approval
 * panel appears only for status "M", when the document id differs from the user's NIK and the
 * session level is 5 or lower. The scroll view's bottom margin is sized to match. Both buttons
 * call submitApproval with the document code.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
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

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;

import app.util.MapUtil;
import app.net.HttpParams;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.DocumentItem;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class KibDetailFragment extends androidx.fragment.app.Fragment {
    public androidx.fragment.app.FragmentActivity activity;
    public Context context;
    /**
     * Parsed from the session's level id; values of 5 or lower show the approval panel for pending
     * documents.
     */
    public int approvalLevel;
    public LinearLayout approvalLayout;
    public TextView approvalAsText;
    public TextView approveButton;
    public ImageView backButton;
    public TextView statusText;
    public TextInputEditText typeInput;
    public TextInputEditText innovationInput;
    public TextInputEditText dateInput;
    public TextInputEditText descInput;
    public TextInputEditText procedureInput;
    public TextInputEditText nameInput;
    public NestedScrollView scrollView;
    public TextView rejectButton;
    public TextView attachmentText;
    public TextView noAttachmentText;
    public ImageView statusIcon;
    /**
     * Supplies the user's NIK and level id; it is built in onCreateView, so submitApproval relies
     * on the view having been created first.
     */
    public SessionPrefs session;

    /**
     * Sends the decision to the server. APR is the current user's NIK, KODE is the document code,
     * and STATUS is "A" to approve or "R" to reject. The reply goes to ResponseHandler
     * along with the loading dialog.
     */
    public static void submitApproval(KibDetailFragment fragment, String code, String action) {
        LoadingDialog dialog = new LoadingDialog(fragment.context);
        dialog.message = "Mohon Tunggu...";
        // The params map comes from prepare, which is handed the dialog; the keys below are added
        // to that map.
        HashMap params = HttpParams.prepare(dialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETAPRKIB");
        params.put("APR", fragment.session.getNik());
        params.put("KODE", code);
        params.put("STATUS", action);
        String url = Server.getTibUrl;
        JsonHelper.CancellableRequestTask client = new JsonHelper.CancellableRequestTask(url, params, new ResponseHandler(fragment, dialog));
        // Starts the request; the reply arrives later through the handler built above, so nothing
        // in this method sees it.
        client.execute(new Void[0]);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_detailkib, viewGroup, false);
        // Cached on the fragment because submitApproval and the listeners read these fields rather
        // than calling getContext again.
        this.context = getContext();
        this.activity = getActivity();

        this.session = new SessionPrefs(this.context);
        this.nameInput = (TextInputEditText) inflate.findViewById(R.id.txtNama);
        this.innovationInput = (TextInputEditText) inflate.findViewById(R.id.txtNamaInovasi);
        this.typeInput = (TextInputEditText) inflate.findViewById(R.id.txtJenis);
        this.descInput = (TextInputEditText) inflate.findViewById(R.id.txtDesk);
        this.procedureInput = (TextInputEditText) inflate.findViewById(R.id.txtAlur);
        this.dateInput = (TextInputEditText) inflate.findViewById(R.id.txtTanggal);
        TextView judul = (TextView) inflate.findViewById(R.id.txtJudul);
        statusText = (TextView) inflate.findViewById(R.id.txtStatus);
        attachmentText = (TextView) inflate.findViewById(R.id.txtAttact);
        noAttachmentText = (TextView) inflate.findViewById(R.id.txtNonAtch);
        backButton = (ImageView) inflate.findViewById(R.id.btnBack);
        statusIcon = (ImageView) inflate.findViewById(R.id.imgIconStatus);
        approvalLayout = (LinearLayout) inflate.findViewById(R.id.lyApr1);
        approveButton = (TextView) inflate.findViewById(R.id.btnTerima);
        rejectButton = (TextView) inflate.findViewById(R.id.btnTolak);
        scrollView = (NestedScrollView) inflate.findViewById(R.id.netScroll);
        approvalAsText = (TextView) inflate.findViewById(R.id.txtAprAs);

        // Back finishes the whole host activity rather than popping only this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KibDetailFragment.this.activity.finish();
            }
        });
        // parseInt throws NumberFormatException when the stored level is not numeric, which aborts
        // view creation.
        approvalLevel = Integer.parseInt(session.getIdLevel());
        // The intent must carry this extra; without it, document is null and the reads below
        // throw.
        final DocumentItem document = (DocumentItem) activity.getIntent().getSerializableExtra("MODELKIB");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
        // The stored "yyyy-MM-dd HH:mm:ss" text is reprinted as weekday, day, short month and year
        // using the "id" locale.
        String reformatDate = CommonUtils.reformatDate(document.date, format1, format2);
        nameInput.setText(document.name);
        innovationInput.setText(document.innovationName);
        typeInput.setText(document.type);
        descInput.setText(document.description);
        procedureInput.setText(document.flow);
        dateInput.setText(reformatDate);
        String str = document.attachment;
        // Both a null field and the literal text "null" count as having no attachment.
        if (str == null || str.equals("null")) {
            attachmentText.setVisibility(View.GONE);
            noAttachmentText.setVisibility(View.VISIBLE);
        } else {
            attachmentText.setText("Tampilkan Lampiran");
            attachmentText.setVisibility(View.VISIBLE);
            noAttachmentText.setVisibility(View.GONE);
            attachmentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is the file server base plus "kib/" plus the stored file name;
                    // ActWebview receives "PDF" as its action and the document name as its title.
                    String url = Server.getFileManUrl() + "kib/" + document.attachment;
                    Intent intent = new Intent(getContext(), ActWebview.class);
                    intent.putExtra("aksi", "PDF");
                    intent.putExtra("judul", document.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }
        String status = document.status;
        // Codes other than M, A and R leave the status text and icon as they were inflated.
        if (status != null) {
            if (document.status.equals("M")) {
                statusText.setText("MENUNGGU");
                statusIcon.setImageResource(R.drawable.stopwatch);
                statusText.setTextColor(getResources().getColor(R.color.biruMuda));
            } else if (document.status.equals("A")) {
                statusText.setText("DISETUJUI");
                statusIcon.setImageResource(R.drawable.circlesuccess);
                statusText.setTextColor(getResources().getColor(R.color.hijau));
            } else if (document.status.equals("R")) {
                statusText.setText("DITOLAK");
                statusIcon.setImageResource(R.drawable.circleclose);
                statusText.setTextColor(getResources().getColor(R.color.merah));
            }
        }
        // The cast assumes the scroll view's parent is a RelativeLayout; any other parent throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
        // When the document id equals the user's NIK, the panel is always hidden, whatever the
        // status or level.
        if (document.id.equals(session.getNik())) {
            approvalLayout.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            if ("M".equals(document.status)) {
                // From API 24 the label comes from Outlines.headOfficeApproval; older versions
                // parse the HTML string with the one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    approvalAsText.setText(app.util.Outlines.headOfficeApproval());
                } else {
                    approvalAsText.setText(Html.fromHtml("Approval berikut sebagai <b>HEAD OFFICE</b>"));
                }
                // For example, level 3 shows the panel and level 6 hides it.
                if (approvalLevel <= 5) {
                    approvalLayout.setVisibility(View.VISIBLE);
                    // Reserves 120dp, converted to pixels, below the scroll content for the
                    // visible panel.
                    layoutParams.setMargins(0, 0, 0, (int) CommonUtils.dpToPx(context, 120.0F));
                } else {
                    approvalLayout.setVisibility(View.GONE);
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            } else {
                approvalLayout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
        // The margins were changed on this params object, so setting it back applies them.
        scrollView.setLayoutParams(layoutParams);
        // Both buttons send the same document code; only the status letter differs.
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = document.code;
                submitApproval(KibDetailFragment.this, code, "A");
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = document.code;
                submitApproval(KibDetailFragment.this, code, "R");
            }
        });
        return inflate;
    }
}
