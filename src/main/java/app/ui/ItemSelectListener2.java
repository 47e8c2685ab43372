/*
 * Runs when an employee is picked in ReportFragment's list dialog. It records the chosen id and
 * name, closes the dialog, then starts a KPI request for that employee whose reply goes to
 * KpiListCallback.
 */
package app.ui;

import app.util.Outlines;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui2.UserAdapter2;
import app.util.MapUtil;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemSelectListener2 implements UserAdapter2.OnUserItemClickListener {
    public final ReportFragment owner;

    public ItemSelectListener2(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes owner.userList directly, so it must be within that list's bounds.
        String targetId = owner.userList.get(position).id;
        owner.selectedUserId = targetId;

        String name = owner.userList.get(position).name;
        owner.employeeNameText.setText(name);

        owner.userDialogOpen = false;
        owner.dialog.dismiss();

        String id = owner.selectedUserId;
        LoadingDialog progressDialog = new LoadingDialog(owner.context);
        progressDialog.setCancelable(false);
        progressDialog.message = "Mengambil Data...";
        HashMap params = Outlines.showForRequest(progressDialog);

        MapUtil.putParams(params, "USERNAME", "AKSI", "GETPARAMUMUM");
        // TARGETID is the picked employee, and ID is the logged-in user's NIK taken from the
        // session.
        params.put("TARGETID", id);
        params.put("ID", owner.session.getNik());
        // aboutList is replaced before the request starts, so data from an earlier selection is
        // not kept.
        owner.aboutList = new ArrayList();

        String url = Server.getKpiUrl;
        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(url, params, new KpiListCallback(owner, progressDialog));
        task.execute(new Void[0]);
    }
}
