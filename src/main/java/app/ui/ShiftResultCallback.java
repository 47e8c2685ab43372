/*
 * Handles the reply to saving shifts in the create-shift activity. The loading dialog is dismissed
 * first, and a null reply shows a connection toast. Each element with success 1 toasts its
 * message, sets RESULT_OK with the employee id, name and date range as extras, and finishes the
 * activity. Elements with other values toast their message, and a parse error on one element
 * toasts and moves on.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.evrolor.octa.myborneo.ActCreateShift;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;

public final class ShiftResultCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog dialog;

    public final ActCreateShift activity;

    public ShiftResultCallback(ActCreateShift createShift, LoadingDialog loadingDialog) {
        this.activity = createShift;
        this.dialog = loadingDialog;
    }

    @Override
    public final void onResult(String str) {
        dialog.dismiss();
        ActCreateShift shiftActivity = activity;
        if (str != null) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // finish() does not stop the loop, so any later elements are still read
                        // and their messages toasted.
                        if (jsonObject.getInt("success") == 1) {
                            CommonUtils.showCustomShortToast(shiftActivity.activity, jsonObject.getString("message"));
                            Intent intent = new Intent();
                            // These extra keys are what the receiver of this result reads, so a
                            // key changed here must also change wherever the result is read.
                            intent.putExtra("NIKKAR", shiftActivity.employeeId);
                            intent.putExtra("NAMKAR", shiftActivity.selectedEmployeeName);
                            intent.putExtra("TANGGAL1", shiftActivity.startDate);
                            intent.putExtra("TANGGAL2", shiftActivity.endDate);
                            shiftActivity.setResult(Activity.RESULT_OK, intent);
                            shiftActivity.finish();
                        } else {
                            CommonUtils.showCustomShortToast(shiftActivity.activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showCustomShortToast(shiftActivity.activity, e.getMessage());
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
                CommonUtils.showCustomShortToast(shiftActivity.activity, e3.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(shiftActivity.activity, "Tidak Ada Koneksi Internet.");
        }
    }
}
