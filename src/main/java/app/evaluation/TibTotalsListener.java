/*
 * Fills the two total labels of a ListTabTib screen from a JSON reply. Each element with success 1
 * writes "Rp " plus TOTAL to balanceText and "Rp INV + Rp LABA" to profitText, so when several
 * succeed the last one's values remain; other elements, parse errors and a null reply each show a
 * toast.
 */
package app.evaluation;

import com.evrolor.octa.myborneo.listtab.ListTabTib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

public final class TibTotalsListener implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ListTabTib tib;

    public TibTotalsListener(ListTabTib listTabTib) {
        this.tib = listTabTib;
    }

    @Override // app.dialog.JsonHelper.CancellableRequestTask.ResultCallback
    public final void onResult(String str) {
        ListTabTib listTabTib;
        if (str != null) {
            try {
                List arrayList = new ArrayList();
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    if (jSONObject.getInt("success") == 1) {
                        // Example: TOTAL "500", INV "300" and LABA "200" give "Rp 500" and "Rp 300
                        // + Rp 200"; the values appear exactly as the server sent them.
                        this.tib.balanceText.setText("Rp " + jSONObject.getString("TOTAL"));
                        this.tib.profitText.setText("Rp " + jSONObject.getString("INV") + " + Rp " + jSONObject.getString("LABA"));
                    } else {
                        CommonUtils.showCustomShortToast(this.tib.activity, jSONObject.getString("message"));
                    }
                }
            } catch (JSONException e) {
                // A parse error partway through the array leaves any labels already set by earlier
                // elements in place.
                String format = StackTraceFormatter.format(e);
                ErrorLogger.log(e, format, "  ", str, "HASIL 2");
                CommonUtils.showCustomShortToast(this.tib.activity, e.getMessage());
            }
        } else {
            listTabTib = this.tib.activity;
            CommonUtils.showCustomShortToast(listTabTib, "Tidak Ada Koneksi Internet.");
        }
    }
}
