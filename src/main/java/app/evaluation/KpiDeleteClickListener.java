/*
 * Confirmation click handler for deleting one KPI row. The dialog's listener receives a button
 * string, and only POSITIF starts the request, built with a LoadingDialog and the NIK from the
 * fragment's userSession. Any other button string just closes the dialog.
 */
package app.evaluation;

import android.view.View;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.util.MapUtil;
import app.net.HttpParams;
import app.model.KpiData;

/**
 * Asks for confirmation, then sends HAPUSKPI with the row's KODE. EvaluationSubmitCallback handles the
 * reply.
 */
public final class KpiDeleteClickListener implements View.OnClickListener {

    public final KpiFragment.KpiAdapter.KpiViewHolder holder;
    public final KpiData item;

    public KpiDeleteClickListener(KpiFragment.KpiAdapter.KpiViewHolder holder, KpiData item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(holder.context);
        // Two buttons with cancel disabled, so back presses and outside touches do not close the
        // dialog and the user must answer with a button.
        dialog.singleButton = false;
        dialog.setCancelable(false);
        dialog.positiveText = "Ya";
        dialog.negativeText = "Batal";
        dialog.title = "Konfirmasi...";
        dialog.message = "Data KPI " + item.nama + " Akan Dihapus! Apakah Anda Yakin?";
        dialog.listener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String button) {
                if (button.equals("POSITIF")) {
                    // Both branches dismiss the confirmation, and only this branch goes on to send
                    // the request.
                    dialog.dismiss();
                    KpiFragment fragment = holder.fragment;
                    String kode = item.kode;
                    LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
                    loadingDialog.message = "Mohon Tunggu...";
                    // The same loading dialog goes to HttpParams.prepare and to EvaluationSubmitCallback.
                    HashMap params = HttpParams.prepare(loadingDialog, false);
                    MapUtil.putParams(params, "USERNAME", "AKSI", "HAPUSKPI");
                    // KODE comes from the item captured when this listener was built, so the
                    // request targets the row that was bound at that time.
                    params.put("KODE", kode);
                    params.put("ID", fragment.userSession.getNik());
                    new JsonHelper.CancellableRequestTask(Server.kpiUrl, params, new EvaluationSubmitCallback(fragment, loadingDialog)).execute();
                } else
                    dialog.dismiss();
            }
        };
        dialog.show();
    }
}
