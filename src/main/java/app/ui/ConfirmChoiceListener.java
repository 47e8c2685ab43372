/*
 * Runs the confirmation step before a CRCL request from ApprovalFragment. Every button closes the
 * dialog, but only "POSITIF" goes on to send the user's NIK, the target id, a new code and the
 * selected branch code to the task URL. ClassListResponseHandler handles the reply.
 */
package app.ui;

import app.util.Outlines;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import app.util.MapUtil;

public final class ConfirmChoiceListener implements MessageDialog.ButtonListener {

    public final MessageDialog dialog;
    public final ApprovalFragment fragment;

    @Override
    public final void onButton(String choice) {
        boolean confirmed = choice.equals("POSITIF");
        this.dialog.dismiss();
        if (confirmed) {
            ApprovalFragment fragment = this.fragment;
            // The code is the NIK followed by the current epoch milliseconds, so NIK 1001 at 5000
            // ms gives 10015000; the same code is sent to the server and passed to the response
            // handler.
            String code = fragment.session.getNik() + System.currentTimeMillis();
            String checkInType = fragment.target.targetId;
            String nik = fragment.session.getNik();
            String selectedCode = fragment.selectedBranch.code;
            LoadingDialog progressDialog = new LoadingDialog(fragment.context);
            progressDialog.setCancelable(false);
            progressDialog.message = "Please Wait...";
            HashMap<String, String> params = Outlines.showForRequest(progressDialog);
            MapUtil.putParams(params, "USERNAME", "AKSI", "CRCL");
            params.put("ID", nik);
            params.put("IDT", checkInType);
            params.put("KODE", code);
            params.put("CBG", selectedCode);
            String url = Server.tugasUrl;
            new JsonHelper.CancellableRequestTask(url, params,
                    new ClassListResponseHandler(fragment, checkInType, code, nik, progressDialog)
                ).execute(new Void[0]);
        }
    }

    public ConfirmChoiceListener(ApprovalFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}
