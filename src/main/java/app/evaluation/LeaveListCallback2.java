/*
 * Turns one page of server JSON into ApprovalModel rows and appends them to the adapter of the
 * LeaveListFragment2 whose loadPage sent the request. It clears the fragment's loading flags
 * first, then rebuilds the list tail: the placeholder left by the previous page is removed, new
 * rows are added, and a blank ApprovalModel is appended either as a loading row or as an
 * end-of-list row. On a null response or a JSON error it shows a toast and steps the page counter
 * back, so the next scroll asks for the same page again.
 */
package app.evaluation;

import android.view.View;
import android.content.Context;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.util.ArrayList;
import java.util.List;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.model.ApprovalModel;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeaveListCallback2 implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final LeaveListFragment2 fragment;

    public LeaveListCallback2(LeaveListFragment2 leaveListFragment) {
        this.fragment = leaveListFragment;
    }

    @Override
    public void onResult(String str) {
        // Cleared before parsing so the spinner and both busy flags are reset on every outcome,
        // the error paths included.
        this.fragment.refreshLayout.setRefreshing(false);
        this.fragment.loading = false;
        ListTabCuti.isBusy = false;
        Context context;
        String str2;
        if (str != null) {
            try {
                ArrayList arrayList = new ArrayList();
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // Entries whose success flag is not 1 carry no row data; they still count
                    // toward the array length checked below but produce no model.
                    if (jSONObject.getInt("success") == 1) {
                        ApprovalModel tukarShiftModel = new ApprovalModel();
                        tukarShiftModel.code = jSONObject.getString("KODE");
                        tukarShiftModel.requesterNik = jSONObject.getString("ID");
                        tukarShiftModel.name = jSONObject.getString("NAMA");
                        tukarShiftModel.date = jSONObject.getString("TANGGAL");
                        // The DARI, APR and KE values are read and discarded, but getString still
                        // throws JSONException if a key is missing, which sends the whole response
                        // to the catch block.
                        jSONObject.getString("DARI");
                        tukarShiftModel.replacementNik = jSONObject.getString("DENGAN");
                        tukarShiftModel.withName = jSONObject.getString("DENGANNAMA");
                        jSONObject.getString("APR");
                        jSONObject.getString("KE");
                        tukarShiftModel.note = jSONObject.getString("KET");
                        tukarShiftModel.status = jSONObject.getString("STATUS");
                        tukarShiftModel.name = jSONObject.getString("NAMA");
                        tukarShiftModel.fromDate = jSONObject.getString("DARISHIFT");
                        tukarShiftModel.toDate = jSONObject.getString("KESHIFT");
                        tukarShiftModel.branch = jSONObject.getString("CABANG");
                        arrayList.add(tukarShiftModel);
                    } else if (this.fragment.adapter.getItemCount() > 0) {
                        this.fragment.endOfData = true;
                        this.fragment.loadingMore = false;
                        this.fragment.adapter.hasLastPage = true;
                        ApprovalModel tukarShiftModel2 = new ApprovalModel();
                        List list = this.fragment.adapter.items;
                        list.add(tukarShiftModel2);
                        this.fragment.adapter.notifyItemInserted(list.size() - 1);
                    }
                }
                // Pages after the first follow a response that ended with a blank placeholder row,
                // so removeLoadingItem runs for any page except 0 before the new rows are
                // appended.
                if (this.fragment.page != 0) {
                    this.fragment.adapter.removeLoadingItem();
                }
                if (this.fragment.endOfData) {
                    this.fragment.adapter.removeLastItem();
                }
                this.fragment.adapter.items.addAll(arrayList);
                this.fragment.adapter.notifyDataSetChanged();
                // Checked before the footer below is appended, so a page-0 response with no rows
                // shows the empty view.
                if (this.fragment.adapter.getItemCount() > 0) {
                    this.fragment.emptyView.setVisibility(View.GONE);
                } else {
                    this.fragment.emptyView.setVisibility(View.VISIBLE);
                }
                // 25 matches the PAGESIZE sent by loadPage, so a shorter array means the last
                // page. Example: 25 entries append a loading row and keep paging on; a following
                // response of 10 removes that row, adds 10 rows and ends with the footer.
                if (jSONArray.length() < 25) {
                    this.fragment.endOfData = true;
                    this.fragment.adapter.hasLastPage = true;
                    ApprovalModel tukarShiftModel3 = new ApprovalModel();
                    List list2 = this.fragment.adapter.items;
                    list2.add(tukarShiftModel3);
                    this.fragment.adapter.notifyItemInserted(list2.size() - 1);
                } else {
                    this.fragment.adapter.loading = true;
                    ApprovalModel tukarShiftModel4 = new ApprovalModel();
                    List list3 = this.fragment.adapter.items;
                    list3.add(tukarShiftModel4);
                    this.fragment.adapter.notifyItemInserted(list3.size() - 1);
                }
                this.fragment.loadingMore = false;
                return;
            } catch (JSONException e) {
                JSONException jSONException = e;
                ErrorLogger.log(jSONException, StackTraceFormatter.format(jSONException), "  ", str, "HASIL 2");
                context = this.fragment.context;
                str2 = jSONException.getMessage();
            }
        } else {
            context = this.fragment.context;
            str2 = "Tidak Ada Koneksi Internet.";
        }
        this.fragment.loadingMore = false;
        // Undoing the increment made in onLoadMore makes the failed page the next one requested;
        // page 0 is never decremented below zero.
        if (this.fragment.page > 0) this.fragment.page--;

        CommonUtils.showCustomShortToast(context, str2);
    }
}
