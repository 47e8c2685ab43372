/*
 * Handles the JSON reply to an approval-change request. It reads each object's "success" flag and
 * shows the "message" of every object whose flag is not 1. If the last flag is 1, it copies the
 * captured kode and nama into the host fragment's target, its approval label and its icon, then
 * sets RESULT_OK on the host activity. The loading dialog is dismissed on every path.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.CheckTarget;

import com.evrolor.octa.myborneo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to an approval change made in ApprovalFragment. On success it stores the
 * chosen kode and nama in the checklist and updates the approval row.
 */
public final class ApprovalUpdateCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    /**
     * The four fields are captured when the request is built, so the reply applies the values
     * chosen at that moment, not whatever the fragment holds later.
     */
    public final ApprovalFragment host;
    public final String kode;
    public final String nama;
    public final LoadingDialog dialog;

    public ApprovalUpdateCallback(ApprovalFragment fragment, String kode, String nama, LoadingDialog loadingDialog) {
        this.host = fragment;
        this.kode = kode;
        this.nama = nama;
        this.dialog = loadingDialog;
    }

    @Override
    public final void onResult(String result) {
        String kode = this.kode;
        String nama = this.nama;
        Dialog dialog = this.dialog;
        ApprovalFragment host = this.host;
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                int status = 0;
                // Only the last object's flag survives the loop. For example,
                // [{success:1},{success:0,message:"x"}] toasts "x" and changes nothing. An empty
                // array leaves status at 0, so nothing is updated either.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    status = object.getInt("success");
                    if (status != 1) {
                        CommonUtils.showCustomLongToast(host.context, object.getString("message"));
                    }
                }
                if (status == 1) {
                    CheckTarget checkTarget = host.target;
                    checkTarget.approvalId = kode;
                    checkTarget.approval = nama;
                    TextView textView = host.txtApproval;
                    textView.setText(nama);
                    host.icApproval.setImageResource(R.drawable.okeone);
                    // RESULT_OK tells the caller the approval changed.
                    host.activity.setResult(Activity.RESULT_OK);
                }
            } catch (JSONException e) {
                // If parsing fails, the row is left unchanged and no result code is set.
                e.printStackTrace();
                // The raw reply is shown as is.
                Toast.makeText(host.context, result, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        } else {
            // A null reply is read as a lost connection.
            CommonUtils.showCustomShortToast(host.context, "Tidak Ada Koneksi Internet.");
        }
        // This dismissal runs for null replies, parsed replies and parse failures alike.
        dialog.dismiss();
    }
}
