/*
 * Turns the reply to a checklist lookup into a launch of ActMainFragment, with KODELOAD set to
 * CRCEKLIST and VIEWCODE set to 1. The reply is a JSON array. Every entry with success 1 copies
 * its fields into one shared CheckTarget, so the last such entry wins. If the final entry's
 * success is 1, the filled model is sent with ISNEW false; otherwise a blank CheckTarget is sent
 * with ISNEW true. The screen is started through the fragment's result launcher, and the loading
 * dialog is closed at the end.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evrolor.octa.myborneo.ActMainFragment;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.CheckTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModelLoadResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final CheckListFragment fragment;
    public final LoadingDialog progressDialog;

    @Override
    public final void onResult(String result) {
        LoadingDialog loadingDialog = this.progressDialog;
        CheckListFragment checkListFragment = this.fragment;
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                // One instance is reused across the loop, and each success-1 entry overwrites the
                // fields set by the one before.
                CheckTarget model = new CheckTarget();
                // i holds the success value of the last entry read, not a count. It stays 0 for an
                // empty array, which leads to the new-record branch.
                int i = 0;
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i2);
                    i = jSONObject.getInt("success");
                    if (i == 1) {
                        model.checklistId = jSONObject.getString("IDCL");
                        model.targetId = jSONObject.getString("IDT");
                        model.employeeId = jSONObject.getString("ID");
                        model.date = jSONObject.getString("TANGGAL");
                        model.onCbg = jSONObject.getString("ONCBG");
                        model.checkIn = jSONObject.getString("CEKIN");
                        model.checkOut = jSONObject.getString("CEKOUT");
                        jSONObject.getString("KET");
                        model.score = jSONObject.getString("SKOR");
                        model.status = jSONObject.getString("STATUS");
                        model.approvalId = jSONObject.getString("IDAPR");
                        jSONObject.getString("IDEVAL");
                        jSONObject.getString("TUGAS");
                        model.branch = jSONObject.getString("CABANG");
                        jSONObject.getString("NAMA");
                        model.approval = jSONObject.getString("APROVAL");
                        jSONObject.getString("EVALUATOR");
                        model.selected = false;
                        model.locked = false;
                    }
                }
                // For example, successes [1, 0] leave i at 0, so a blank new model is sent even
                // though the first entry filled model.
                if (i == 1) {
                    Intent intent = new Intent(checkListFragment.context, ActMainFragment.class);
                    intent.putExtra("KODELOAD", "CRCEKLIST");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ISNEW", false);
                    bundle.putInt("VIEWCODE", 1);
                    // putSerializable requires CheckTarget to be Serializable, and the receiving
                    // screen gets it back through the MODEL key.
                    bundle.putSerializable("MODEL", model);
                    intent.putExtras(bundle);
                    checkListFragment.resultLauncher.launch(intent);
                } else {
                    Intent intent2 = new Intent(checkListFragment.context, ActMainFragment.class);
                    intent2.putExtra("KODELOAD", "CRCEKLIST");
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("ISNEW", true);
                    bundle2.putInt("VIEWCODE", 1);
                    bundle2.putSerializable("MODEL", new CheckTarget());
                    intent2.putExtras(bundle2);
                    checkListFragment.resultLauncher.launch(intent2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The raw reply text is shown and no activity is launched on this path.
                Toast.makeText(checkListFragment.context, result, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        } else {
            CommonUtils.showCustomShortToast(checkListFragment.context, "Tidak Ada Koneksi Internet.");
        }
        // This line is reached after a launch, after a parse error and after a null result.
        loadingDialog.dismiss();
    }

    public ModelLoadResponseHandler(CheckListFragment checkListFragment, LoadingDialog loadingDialog) {
        this.fragment = checkListFragment;
        this.progressDialog = loadingDialog;
    }
}
