/*
 * Fills MasterKpiFragment's period list from the server's JSON array and installs a fresh
 * PerAdapter, or shows the empty image when the list ends up empty. Each entry with success 1
 * becomes a LeaveRecord appended to periodList, and other entries are skipped. Tapping a row opens
 * a PeriodeDialog filled with that record's code, name and dates, and completing the dialog calls
 * MasterKpiFragment.loadPeriods. A null response or a JSON error only shows a toast and leaves the
 * views as they were.
 */
package app.evaluation;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.text.SimpleDateFormat;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.PeriodeDialog;
import app.ui.ErrorLogger;
import app.ui2.PerAdapter;
import app.util.StackTraceFormatter;
import app.model.LeaveRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PeriodListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final MasterKpiFragment fragment;

    public PeriodListCallback(MasterKpiFragment leaveListFragment) {
        this.fragment = leaveListFragment;
    }

    @Override
    public void onResult(String str) {
        // Cleared first so that every outcome, errors included, ends the loading state.
        this.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.loading = false;
        ListTabCuti.isBusy = false;
        Context context;
        String str2;
        if (str != null) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    if (jSONObject.getInt("success") == 1) {
                        LeaveRecord leaveRecord = new LeaveRecord();
                        leaveRecord.code = jSONObject.getString("KODE");
                        leaveRecord.name = jSONObject.getString("NAMA");
                        leaveRecord.tgl1 = jSONObject.getString("TGL1");
                        leaveRecord.tgl2 = jSONObject.getString("TGL2");
                        // DURASI and LUPD are read only for their presence. A missing key throws
                        // JSONException and drops into the catch block, even after earlier records
                        // were already appended.
                        jSONObject.getString("DURASI");
                        jSONObject.getString("LUPD");
                        // Every record starts unselected, with the value N.
                        leaveRecord.selected = "N";
                        // Records are appended rather than replacing old ones, so periodList has
                        // to be emptied before a reload or earlier periods appear twice.
                        this.fragment.periodList.add(leaveRecord);
                    }
                }
                // The count includes any records already in periodList before this response, not
                // only the ones parsed here.
                if (this.fragment.periodList.size() > 0) {
                    this.fragment.searchButton.setVisibility(View.VISIBLE);
                    this.fragment.searchEdit.setVisibility(View.VISIBLE);
                    this.fragment.recycler.setVisibility(View.VISIBLE);
                    this.fragment.emptyImage.setVisibility(View.GONE);
                    // A new adapter is built on every non-empty response over periodList, so row
                    // positions index straight into that list in the click handler.
                    this.fragment.periodAdapter = new PerAdapter(this.fragment.fragmentManager, this.fragment.context, this.fragment.periodList);
                    this.fragment.periodAdapter.listener = new PerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            new SimpleDateFormat("yyyy-MM-dd");
                            PeriodeDialog periodeDialog = new PeriodeDialog(PeriodListCallback.this.fragment.context, PeriodListCallback.this.fragment.fragmentManager, true);
                            // The dialog is filled from the tapped record so it edits that
                            // period's code, name and raw start and end dates.
                            periodeDialog.periodeCode = PeriodListCallback.this.fragment.periodList.get(i).code;
                            periodeDialog.periodeName = PeriodListCallback.this.fragment.periodList.get(i).name;
                            periodeDialog.startDateRaw = PeriodListCallback.this.fragment.periodList.get(i).tgl1;
                            periodeDialog.endDateRaw = PeriodListCallback.this.fragment.periodList.get(i).tgl2;
                            periodeDialog.listener = new PeriodeDialog.CompletionListener() {
                                @Override
                                public void onCompleted() {
                                    // When the dialog completes, the period list is reloaded
                                    // through MasterKpiFragment.loadPeriods.
                                    MasterKpiFragment.loadPeriods(PeriodListCallback.this.fragment);
                                }
                            };
                            periodeDialog.show(PeriodListCallback.this.fragment.getActivity().getSupportFragmentManager(), "EDPERIODE");
                        }
                    };
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.fragment.context, 1, false);
                    this.fragment.recycler.setLayoutManager(linearLayoutManager);
                    this.fragment.recycler.setAdapter(this.fragment.periodAdapter);
                    return;
                }
                this.fragment.searchButton.setVisibility(View.GONE);
                this.fragment.searchEdit.setVisibility(View.GONE);
                this.fragment.recycler.setVisibility(View.GONE);
                this.fragment.emptyImage.setVisibility(View.VISIBLE);
                return;
            } catch (JSONException e) {
                JSONException jSONException = e;
                // The raw response is logged along with the formatted stack trace, and the toast
                // then shows the exception message.
                ErrorLogger.log(jSONException, StackTraceFormatter.format(jSONException), "  ", str, "HASIL 2");
                context = this.fragment.context;
                str2 = jSONException.getMessage();
            }
        } else {
            context = this.fragment.context;
            str2 = "Tidak Ada Koneksi Internet.";
        }

        // Reached only on failure; both success paths return before this point.
        CommonUtils.showCustomShortToast(context, str2);
    }
}
