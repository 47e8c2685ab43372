/*
 * Fills the OKR period list from a server reply. Each success row becomes a LeaveRecord appended
 * to the activity's periodeItems, flagged "Y" when today falls in its date range. The code of the
 * last such row is kept in selectedPeriode. The list is then shown horizontally with a click
 * handler that moves the selection and reloads data through ActOKR.submitOkr and
 * ActOKR.loadParams, and the same two calls run at once for a preselected period. Parse errors are
 * logged and shown as a toast, and a null reply is reported as no connection.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper.CancellableRequestTask;
import app.util.StackTraceFormatter;
import app.model.LeaveRecord;
import app.ui2.PerAdapter;

import com.evrolor.octa.myborneo.ActOKR;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OkrListResponseListener implements CancellableRequestTask.ResultCallback {
    private final ActOKR activity;

    public OkrListResponseListener(ActOKR activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        String str;
        ActOKR toastActivity;
        ActOKR activity = this.activity;

        if (response != null) {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Rows whose success is not 1 are skipped without any message.
                    if (item.getInt("success") == 1) {
                        LeaveRecord leaveRecord = new LeaveRecord();
                        leaveRecord.code = item.getString("KODE");
                        leaveRecord.name = item.getString("NAMA");
                        leaveRecord.tgl1 = item.getString("TGL1");
                        leaveRecord.tgl2 = item.getString("TGL2");
                        // These values are discarded, but getString still throws JSONException
                        // when DURASI or LUPD is absent, so both keys are required for the reply
                        // to be used.
                        item.getString("DURASI");
                        item.getString("LUPD");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String tg1 = item.getString("TGL1");
                        String tg2 = item.getString("TGL2");
                        String select = "N";
                        // Today is compared as a date without time. Both comparisons are -1 when
                        // start < today < end, so the product is 1. A today equal to either bound
                        // gives 0 and is selected. The product is also positive when the start is
                        // after the end and today lies between them.
                        if (tg1 != null && tg2 != null) {
                            Date date1 = CommonUtils.parseDate(formatter, tg1);
                            Date date2 = CommonUtils.parseDate(formatter, tg2);
                            Date today = CommonUtils.parseDate(formatter, formatter.format(CommonUtils.getCurrentDate()));
                            // selected when today lies between the start and end dates, both included
                            if (date1.compareTo(today) * today.compareTo(date2) >= 0) {
                                select = "Y";
                            }
                            // Each matching row overwrites selectedPeriode, so when ranges overlap
                            // the last matching row in the reply wins.
                            if (select.equals("Y")) {
                                activity.selectedPeriode = item.getString("KODE");
                            }
                        }
                        leaveRecord.selected = select;
                        // Rows are appended; this method does not clear periodeItems first.
                        activity.periodeItems.add(leaveRecord);
                    }
                }

                ActOKR okrActivity = activity.okrActivity;
                // A new adapter is built over periodeItems on each reply and replaces the one held
                // in activity.periodeAdapter.
                activity.periodeAdapter = new PerAdapter(activity.okrActivityRef, okrActivity, activity.periodeItems);
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the periods scroll sideways
                // in a single row.
                activity.periodeList.setLayoutManager(new LinearLayoutManager(okrActivity, 0, false));
                PerAdapter adapter = activity.periodeAdapter;
                adapter.listener = new PerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        PerAdapter adapter = activity.periodeAdapter;
                        Iterator iterator = adapter.items.iterator();

                        while (iterator.hasNext()) {
                            LeaveRecord item = (LeaveRecord) iterator.next();
                            item.selected = "N";
                        }

                        List items = adapter.items;
                        ((LeaveRecord) items.get(position)).selected = "Y";
                        adapter.notifyDataSetChanged();
                        ActOKR submitTarget = activity;
                        ActOKR.submitOkr(submitTarget, submitTarget.periodeItems.get(position).code, submitTarget.divisiCode);
                        ActOKR loadTarget = activity;
                        ActOKR.loadParams(loadTarget, loadTarget.periodeItems.get(position).code, loadTarget.divisiCode);
                    }
                };
                activity.periodeList.setAdapter(adapter);

                // When a row matched today, its period is submitted and its parameters loaded
                // right away, with the same calls a click makes.
                if (!activity.selectedPeriode.equals("")) {
                    ActOKR.submitOkr(activity, activity.selectedPeriode, activity.divisiCode);
                    ActOKR.loadParams(activity, activity.selectedPeriode, activity.divisiCode);
                }
                // Returning here keeps the success path from reaching the toast at the end.
                return;
            } catch (JSONException e) {
                // ErrorLogger.log receives the exception, its formatted stack trace and the raw
                // reply. The toast shows only the exception message.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", response, "HASIL 2");
                str = e.getMessage();
                toastActivity = activity.okrActivity;
            }
        } else {
            str = "Tidak Ada Koneksi Internet.";
            toastActivity = activity.okrActivity;
        }
        CommonUtils.showCustomShortToast(toastActivity, str);
    }
}
