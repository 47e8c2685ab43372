/*
 * Fills the create-shift activity's shift list from a JSON reply. The loading dialog is dismissed
 * first, and a null reply shows a connection toast. Each element with success 1 becomes a
 * ShiftItem appended to shiftList. Other elements toast their message, and an element that fails
 * to parse toasts its error while the loop goes on. Afterwards the empty image or the recycler is
 * shown based on the list size, and editShiftAdapter is notified.
 */
package app.ui;

import android.view.View;
import com.evrolor.octa.myborneo.ActCreateShift;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.ShiftItem;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShiftListLoader implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog dialog;

    public final ActCreateShift activity;


    public ShiftListLoader(ActCreateShift activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.dialog = loadingDialog;
    }

    @Override
    public final void onResult(String result) {
        dialog.dismiss();
        ActCreateShift shiftActivity = activity;
        if (result == null) {
            CommonUtils.showCustomShortToast(shiftActivity.activity, "Tidak Ada Koneksi Internet.");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The per-element try means one bad element, for example one missing "KELUAR",
                // only toasts its error. Earlier and later elements are still handled.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getInt("success") == 1) {
                        // All fields are read before the add, so an element that throws partway is
                        // never added half-filled.
                        ShiftItem item = new ShiftItem();
                        item.id = jsonObject.getString("ID");
                        item.code = jsonObject.getString("KODE");
                        item.name = jsonObject.getString("NAMA");
                        item.date = jsonObject.getString("TANGGAL");
                        item.shift = jsonObject.getString("SHIFT");
                        item.shiftName = jsonObject.getString("NAMASHIFT");
                        item.inTime = jsonObject.getString("MASUK");
                        item.outTime = jsonObject.getString("KELUAR");
                        // Items are appended to whatever shiftList already holds, so a second
                        // reply adds to the list rather than replacing it.
                        shiftActivity.shiftList.add(item);
                    } else {
                        CommonUtils.showCustomShortToast(shiftActivity.activity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showCustomShortToast(shiftActivity.activity, e.getMessage());
                }
            }
            // Visibility depends on the whole list, including items added before this reply. For
            // example, 3 existing items and 0 new ones still show the recycler.
            if (shiftActivity.shiftList.size() > 0) {
                shiftActivity.emptyImage.setVisibility(View.GONE);
                shiftActivity.shiftRecycler.setVisibility(View.VISIBLE);
            } else {
                shiftActivity.emptyImage.setVisibility(View.VISIBLE);
                shiftActivity.shiftRecycler.setVisibility(View.GONE);
            }
            shiftActivity.editShiftAdapter.notifyDataSetChanged();
        } catch (JSONException e3) {
            ErrorLogger.log(e3, StackTraceFormatter.format(e3), "  ", result, "HASIL 2");
            CommonUtils.showCustomShortToast(shiftActivity.activity, e3.getMessage());
        }
    }
}
