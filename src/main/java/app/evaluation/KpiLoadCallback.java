/*
 * Fills a ListTabKPI's summary views from a JSON array returned by a request. Each element with
 * success 1 sets the name, then the point, average parameter, finished task and evaluated values.
 * Each value is formatted to one decimal and skipped when it is null or empty. Elements without
 * success show their message as a toast. When the tab belongs to the user, the MYLEAD count
 * decides whether the evaluation notice and button appear and how much bottom padding the pager
 * gets. A null result shows a toast; a JSON error is logged and shown as a toast.
 */
package app.evaluation;

import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.JsonHelper;
import app.dialog.CommonUtils;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

public final class KpiLoadCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
  public final ListTabKPI listTab;

  public KpiLoadCallback(ListTabKPI listTab) {
    this.listTab = listTab;
  }

  @Override
  public void onResult(String hasil) {
    if (hasil != null) {
      try {
        new ArrayList<>();
        JSONArray array = new JSONArray(hasil);

        for (int i = 0; i < array.length(); ++i) {
          JSONObject json = array.getJSONObject(i);
          if (json.getInt("success") == 1) {
            listTab.nameText.setText(json.getString("NAMA"));
            // getString throws when POIN is absent. A JSON null reads back as text, which the
            // isNull test then filters out.
            String poin = json.getString("POIN");
            if (!json.isNull("POIN") && !poin.isEmpty()) {
              // For example, "8.46" shows as "8.5". Text that is not a number throws
              // NumberFormatException, which the JSONException catch below does not handle.
              listTab.pointText.setText(String.format("%.1f", Double.valueOf(Double.parseDouble(poin))));
            }

            String param = json.getString("PARAM");
            if (!json.isNull("PARAM") && !param.isEmpty()) {
              listTab.paramText.setText("Avg Parameter : "
                      + String.format("%.1f", Double.valueOf(Double.parseDouble(param))));
            }

            String task = json.getString("TASK");
            if (!json.isNull("TASK") && !task.isEmpty()) {
              listTab.taskText.setText("Task Finished : "
                      + String.format("%.1f", Double.valueOf(Double.parseDouble(task))));
            }

            String eval = json.getString("EVAL");
            if (!json.isNull("EVAL") && !eval.isEmpty()) {
              listTab.evaluatedText.setText("Evaluated : "
                      + String.format("%.1f", Double.valueOf(Double.parseDouble(eval))));
            }

            String myLead = json.getString("MYLEAD");
            // The notice, the button and the padding change only for the user's own tab; other
            // tabs keep their layout.
            if (listTab.isMe) {
              // Leave more room under the pager when the evaluation notice is shown.
              float padding;
              // MYLEAD must be an integer string, null or empty. A null or empty value, or a count
              // of 0 or less, hides both the notice and the button.
              if (!json.isNull("MYLEAD") && !myLead.isEmpty() && Integer.parseInt(myLead) > 0) {
                listTab.leadText.setVisibility(View.VISIBLE);
                listTab.leadText.setText("Anda memiliki " + myLead
                        + " task KPI yang harus di evaluasi. Periksa tombol dibawah");
                listTab.evalButton.setVisibility(View.VISIBLE);
                // 120 dp with the notice and 100 dp without it. dpToPx gives a float, and the int
                // cast below drops any fraction.
                padding = CommonUtils.dpToPx(listTab.activity, 120.0F);
              } else {
                listTab.evalButton.setVisibility(View.GONE);
                listTab.leadText.setVisibility(View.GONE);
                padding = CommonUtils.dpToPx(listTab.activity, 100.0F);
              }

              listTab.viewPager.setPadding(0, 0, 0, (int) padding);
            }
          } else {
            // An element without success shows its message, and the loop continues with the later
            // elements.
            CommonUtils.showCustomShortToast(listTab.activity, json.getString("message"));
          }
        }

      } catch (JSONException e) {
        ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", hasil, "HASIL 2");
        CommonUtils.showCustomShortToast(listTab.activity, e.getMessage());
      }
    } else {
      CommonUtils.showCustomShortToast(listTab.activity, "Tidak Ada Koneksi Internet.");
    }

  }
}
