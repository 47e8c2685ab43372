package app.evaluation;

import android.view.View;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import common.MapUtil;
import helper.HttpParams;
import model.KpiData;

/**
 * Asks for confirmation, then sends HAPUSKPI with the row's KODE. KpiDeleteCallback handles the
 * reply.
 */
public final class KpiDeleteClickListener implements View.OnClickListener {

    public final KpiFragment.KpiViewHolder holder;
    public final KpiData item;

    public KpiDeleteClickListener(KpiFragment.KpiViewHolder holder, KpiData item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(holder.context);
        dialog.singleButton = false;
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.positiveText = "Ya";
        dialog.negativeText = "Batal";
        dialog.title = "Konfirmasi...";
        dialog.message = "Data KPI " + item.nama + " Akan Dihapus! Apakah Anda Yakin?";
        dialog.buttonListener = new MessageDialog.ButtonListener() {
            @Override
            public void onButton(String button) {
                // Any button other than "POSITIF" only dismisses, without a request.
                if (button.equals("POSITIF")) {
                    dialog.dismiss();
                    KpiFragment fragment = holder.fragment;
                    String kode = item.kode;
                    LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
                    loadingDialog.message = "Mohon Tunggu...";
                    // The same loading dialog goes to HttpParams.prepare and to KpiDeleteCallback.
                    HashMap params = HttpParams.prepare(loadingDialog, false);
                    MapUtil.fillParams(params, "USERNAME", "AKSI", "HAPUSKPI");
                    params.put("KODE", kode);
                    params.put("ID", fragment.session.getNik());
                    new JsonHelper.CancellableRequestTask(Server.kpiUrl, params, new KpiDeleteCallback(fragment, loadingDialog)).execute();
                } else
                    dialog.dismiss();
            }
        };
        dialog.show();
    }
}
