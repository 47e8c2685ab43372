package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;

/**
 * Parses the JSON array of the response:
 *   field "DITOLAK"  → rejectedField.setText(value + " Kali")
 *   field "DITERIMA" → acceptedField.setText(value + " Kali")
 *   field "SISA"     → remainingField.setText(value + " Hari")
 *   field "ABSEN"    → computes (selectedCount - holidays - absent) → absentField.setText(days + " Hari")
 *   field "LIBUR"    → used as holiday deduction
 *
 * On JSONException → shows error toast.
 * If result == null → shows "Tidak Ada Koneksi Internet."
 */
public final class AbsenceSummaryResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LeaveDetailFragment fragment;

    public AbsenceSummaryResponseHandler(LeaveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        LeaveDetailFragment self = fragment;
        if (result != null) {
            try {
                new ArrayList<>();
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Success elements overwrite the fields, so the last successful element wins.
                    // Others show the server's message.
                    if (jsonObject.getInt("success") == 1) {
                        self.txtDitolak.setText(jsonObject.getString("DITOLAK") + " Kali");
                        self.txtDiterima.setText(jsonObject.getString("DITERIMA") + " Kali");
                        self.txtSisa.setText(jsonObject.getString("SISA") + " Hari");
                        String absentStr  = jsonObject.getString("ABSEN");
                        String holidayStr = jsonObject.getString("LIBUR");
                        // LIBUR and ABSEN must be integer strings or null. Other text throws
                        // NumberFormatException.
                        int holidays = (!jsonObject.isNull("LIBUR")) ? Integer.parseInt(holidayStr) : 0;
                        int absent = 0;
                        if (!jsonObject.isNull("ABSEN")) {
                            int absentDays = Integer.parseInt(absentStr);
                            // Selected days minus holidays minus absences. For example, 10
                            // selected, LIBUR 2 and ABSEN 3 give "5 Hari". The result is negative
                            // when holidays plus absences exceed the selection.
                            absent = self.jumlahCuti - holidays - absentDays;
                        }
                        self.txtBolos.setText(absent + " Hari");
                    } else {
                        CommonUtils.showCustomShortToast(self.context, jsonObject.getString("message"));
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
            }
        } else {
            CommonUtils.showCustomShortToast(self.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
