/*
 * Handles the buttons of a confirmation MessageDialog for an ApprovalFragment. Only the POSITIF
 * button sends a request, an UPDSTSCL update with status U for the fragment's target, posted to
 * Server.tugasUrl behind a non-cancelable loading dialog. That dialog is passed on to
 * FinishOnSuccessCallback. The message dialog is dismissed whatever button string arrives.
 */
package app.ui;

import app.util.MapUtil;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

public final class StatusConfirmListener
implements MessageDialog.ButtonListener {
    public final ApprovalFragment owner;
    public final MessageDialog dialog;

    public StatusConfirmListener(ApprovalFragment checkInFragment, MessageDialog messageDialog) {
        this.owner = checkInFragment;
        this.dialog = messageDialog;
    }

    @Override
    public final void onButton(String string) {
        // Any other string sends nothing and only dismisses the dialog.
        if (string.equals("POSITIF")) {
            ApprovalFragment checkInFragment = this.owner;
            LoadingDialog loadingDialog = new LoadingDialog(checkInFragment.context);
            loadingDialog.setCancelable(false);
            loadingDialog.message = "Please Wait...";
            // showForRequest receives the configured loading dialog and returns the map that the
            // request parameters go into.
            HashMap hashMap = app.util.Outlines.showForRequest(loadingDialog);
            MapUtil.putParams(hashMap, "USERNAME", "AKSI", "UPDSTSCL");
            hashMap.put("IDT", checkInFragment.target.targetId);
            // IDT, IDCL, ID and CBG all come from the fragment's target, which must be non-null at
            // this point.
            hashMap.put("IDCL", checkInFragment.target.checklistId);
            hashMap.put("ID", checkInFragment.target.employeeId);
            hashMap.put("CBG", checkInFragment.target.onCbg);
            hashMap.put("STATUS", "U");
            String url = Server.tugasUrl;
            JsonHelper.CancellableRequestTask cancellableRequestTask = new JsonHelper.CancellableRequestTask(url, hashMap, new FinishOnSuccessCallback(checkInFragment, loadingDialog));
            cancellableRequestTask.execute(new Void[0]);
        }
        // Runs after the request starts, so the confirmation closes while the loading dialog stays
        // up.
        this.dialog.dismiss();
    }
}
