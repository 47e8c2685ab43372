/*
 * Handles the reply to a category list request for an approval screen. It rebuilds the fragment's
 * checklistItems from the rows whose success is 1. It then stamps the fragment's target with the
 * current time, the three constructor values and status O, sets RESULT_OK on the activity, and
 * passes the last row's success to ApprovalFragment.updateCheckState. A null reply shows a
 * no-connection toast, and a parse error shows the raw reply. The loading dialog is dismissed on
 * every path.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.CheckCategory;

public final class ClassListResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ApprovalFragment screen;
    public final String kategoriId;
    public final String kategoriNama;
    public final String kategoriKode;
    public final LoadingDialog dialog;

    public ClassListResponseHandler(ApprovalFragment screen, String kategoriId, String kategoriNama, String kategoriKode, LoadingDialog dialog) {
        this.screen = screen;
        this.kategoriId = kategoriId;
        this.kategoriNama = kategoriNama;
        this.kategoriKode = kategoriKode;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String response) {
        ApprovalFragment fragment = screen;
        LoadingDialog loading = dialog;
        String kategoriId = this.kategoriId;
        String kategoriNama = this.kategoriNama;
        String kategoriKode = this.kategoriKode;
        if (response != null) {
            try {
                // The list is replaced before parsing starts, so a reply that fails part way
                // leaves only the rows read up to that point.
                fragment.checklistItems = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);
                // This holds the success value of the last row only, and that value is what
                // updateCheckState receives. For rows with success 1 then 0 it gets 0, and an
                // empty array leaves it at 0.
                int success = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    success = jsonObject.getInt("success");
                    if (success == 1) {
                        CheckCategory category = new CheckCategory();
                        category.checklistId = jsonObject.getString("IDCL");
                        category.number = jsonObject.getInt("NOKTG");
                        category.categoryId = jsonObject.getString("IDKTG");
                        category.categoryName = jsonObject.getString("KTG");
                        category.finished = jsonObject.getInt("SELESAI");
                        category.checked = jsonObject.getInt("CHECKED");
                        category.total = jsonObject.getInt("TOTAL");
                        category.score = jsonObject.getString("SKORKTG");
                        fragment.checklistItems.add(category);
                    }
                }
                // Timestamps take the form year-month-day hours:minutes:seconds on a 24-hour
                // clock, formatted with the Indonesian locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
                String now = CommonUtils.currentTimestamp(format);
                fragment.target.checkIn = now;
                // The constructor values go to target fields with different names: kategoriId to
                // targetId, kategoriNama to checklistId and kategoriKode to employeeId.
                fragment.target.targetId = kategoriId;
                fragment.target.checklistId = kategoriNama;
                fragment.target.employeeId = kategoriKode;
                fragment.target.status = "O";
                fragment.activity.setResult(Activity.RESULT_OK);
                ApprovalFragment.updateCheckState(fragment, success);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(fragment.context, response, Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
        loading.dismiss();
    }
}
