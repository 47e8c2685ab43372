/*
 * Reacts to picking an approver from a user list. The picker dialog is closed and a confirmation
 * dialog names the chosen user. Only the positive button sends an update request, carrying the
 * current target and checklist ids and the approver's id, to Server.tugasUrl. The reply goes to
 * ApprovalUpdateCallback, which also receives the approver's id, the name and the loading dialog
 * built here.
 */
package app.ui;

import app.util.Outlines;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.ui2.UserAdapter2;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import app.util.MapUtil;
import app.model.CheckTarget;

public final class ApprovalConfirmListener implements UserAdapter2.OnUserItemClickListener {
    public final ApprovalFragment screen;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ApprovalConfirmListener(ApprovalFragment screen, androidx.appcompat.app.AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final int position) {
        // The flag is reset together with dismissing the picker, so dialogOpen matches what is on
        // screen.
        screen.dialogOpen = false;
        dialog.dismiss();

        final MessageDialog confirmDialog = new app.dialog.MessageDialog(screen.context);
        confirmDialog.title = "Konfirmasi";
        // The message embeds the name of the entry in screen.users at the clicked position.
        confirmDialog.message = Outlines.concat(new StringBuilder("Checklist akan di periksa oleh "), (screen.users.get(position)).name,
                "! Approval pada checklist ini tidak dapat diubah setelahnya. Apakah Anda yakin?");
        confirmDialog.setCancelable(true);
        confirmDialog.singleButton = false;
        confirmDialog.negativeText = "Batal";
        confirmDialog.positiveText = "Ya";
        confirmDialog.listener = new app.dialog.MessageDialog.ButtonListener() {
            @Override
            public void onButton(String result) {
                // The confirmation closes for either button. Only the result string "POSITIF" goes
                // on to send the request.
                boolean isPositive = result.equals("POSITIF");
                confirmDialog.dismiss();

                if (isPositive) {
                    ApprovalFragment fragment = screen;
                    CheckTarget item = fragment.target;
                    final String idTarget = item.targetId;
                    final String idChecklist = item.checklistId;
                    // position was captured at the click, so it must still index the same entry of
                    // fragment.users when the button is pressed.
                    final String selectedApprovalId = fragment.users.get(position).id;
                    String approvalusername = fragment.users.get(position).name;
                    final String approvalusername1 = approvalusername;

                    LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
                    loadingDialog.setCancelable(false);
                    loadingDialog.message = "Please Wait...";
                    // The request map comes from Outlines.showForRequest, which is given the
                    // non-cancelable loading dialog. MapUtil.putParams is then called with
                    // USERNAME, AKSI and UPDAPRCL.
                    HashMap<String, String> params = Outlines.showForRequest(loadingDialog);
                    MapUtil.putParams(params, "USERNAME", "AKSI", "UPDAPRCL");
                    // ID is the approver's id, and IDT and IDCL come from fragment.checklist. The
                    // approver's id and name also go to ApprovalUpdateCallback.
                    params.put("ID", selectedApprovalId);
                    params.put("IDT", idTarget);
                    params.put("IDCL", idChecklist);

                    (new app.dialog.JsonHelper.CancellableRequestTask(
                            Server.tugasUrl,
                            params,
                            new ApprovalUpdateCallback(fragment, selectedApprovalId, approvalusername1, loadingDialog)
                    )).execute();
                }
            }
        };

        confirmDialog.show();
    }
}
