/*
 * Handles the server reply to a checklist check. It parses a JSON array of category rows and sums
 * their checked and total counts. It then either starts the check-out scan through
 * ApprovalFragment or shows a single-button warning dialog. Server errors and a missing reply end
 * in a toast instead. The loading dialog passed in is dismissed at the end of every path.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper.CancellableRequestTask;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.model.CheckCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChecklistResponseListener implements CancellableRequestTask.ResultCallback {
    private final LoadingDialog dialog;
    private final ApprovalFragment fragment;

    ChecklistResponseListener(ApprovalFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(String response) {
        String msg;
        Context context;
        LoadingDialog dialog = this.dialog;
        ApprovalFragment fragment = this.fragment;

        if (response != null) {
            try {
                JSONArray jArr = new JSONArray(response);
                List<CheckCategory> result = new ArrayList<>();
                // success is overwritten by each row, so after the loop it holds the last row's
                // flag. An empty array leaves it at 0 and leads to the response-error toast.
                int success = 0;

                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    // getInt throws JSONException when the key is missing or not numeric, and that
                    // sends the whole reply to the catch below.
                    success = jObj.getInt("success");

                    if (success == 1) {
                        CheckCategory item = new CheckCategory();
                        // Every field of a success row must be present. One missing key aborts
                        // parsing for all rows.
                        item.checklistId = jObj.getString("IDCL");
                        item.number = jObj.getInt("NOKTG");
                        item.categoryId = jObj.getString("IDKTG");
                        item.categoryName = jObj.getString("KTG");
                        item.finished = jObj.getInt("SELESAI");
                        item.checked = jObj.getInt("CHECKED");
                        item.total = jObj.getInt("TOTAL");
                        item.score = jObj.getString("SKORKTG");
                        result.add(item);
                    }
                }

                if (success == 1) {
                    if (result.size() > 0) {
                        int checked = 0;
                        int total = 0;

                        // Example: rows with 3 of 4 and 5 of 5 checked give 8 against 9, so the
                        // warning dialog opens. With 4 and 5 checked the sum reaches 9 and the
                        // scan starts.
                        for (CheckCategory item : result) {
                            int done = item.finished;
                            checked += item.checked;
                            total += item.total;
                        }

                        // scanning is allowed only once every parameter has been checked
                        if (checked >= total) {
                            ApprovalFragment.startCheckOutScan(fragment);
                        } else {
                            // The warning dialog has one neutral Close button whose listener only
                            // dismisses it, and the dialog is marked cancelable.
                            MessageDialog dialog2 = new MessageDialog(fragment.context);
                            dialog2.message = "Masih ada parameter yang belum di cek atau di Approve! Silahkan periksa dan ulangi lagi.";
                            dialog2.title = "Tidak Diizinkan";
                            dialog2.setCancelable(true);
                            dialog2.singleButton = true;
                            dialog2.neutralText = "Close";
                            dialog2.listener = new ChecklistConfirmListener(dialog2);
                            dialog2.show();
                        }
                    } else {
                        msg = "Terjasi Kesalahan Server! Harap hubungi IT Support";
                        context = fragment.context;
                        CommonUtils.showCustomShortToast(context, msg);
                    }
                } else {
                    msg = "Terjasi Kesalahan Response Server! Harap hubungi IT Support";
                    context = fragment.context;
                    CommonUtils.showCustomShortToast(context, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On malformed JSON the raw reply text itself is shown as the toast.
                Toast.makeText(fragment.context, response, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        } else {
            // A null reply is treated as no connection.
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }

        dialog.dismiss();
    }
}
