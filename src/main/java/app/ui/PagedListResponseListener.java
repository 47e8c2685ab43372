/*
 * Appends one page of leave history to HistoryFragment's LeaveAdapter2. It closes the loading
 * dialog and turns each success row into a LeaveItem. It then updates the adapter and the
 * empty-state icon. Finally it either marks the end of the list or adds a placeholder loading row
 * for the next page. The fragment fields lastPage, loadingMore and currentPage carry the paging
 * state between calls.
 */
package app.ui;

import android.view.View;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper.CancellableRequestTask;
import app.dialog.LoadingDialog;
import app.util.StackTraceFormatter;
import app.model.LeaveItem;
import app.ui2.LeaveAdapter2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PagedListResponseListener implements CancellableRequestTask.ResultCallback {
    private final LoadingDialog dialog;
    private final HistoryFragment fragment;

    PagedListResponseListener(HistoryFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(String response) {
        String str;
        HistoryFragment fragment = this.fragment;
        dialog.dismiss();

        if (response != null) {
            try {
                List<LeaveItem> result = new ArrayList<>();
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Every listed key must be present on a success row, and one missing key sends
                    // the whole page to the catch. APR is read and discarded, so it is required
                    // too.
                    if (item.getInt("success") == 1) {
                        LeaveItem leaveItem = new LeaveItem();
                        leaveItem.code = item.getString("KODE");
                        leaveItem.id = item.getString("ID");
                        leaveItem.type = item.getString("JENIS");
                        leaveItem.date = item.getString("TANGGAL");
                        leaveItem.startDate = item.getString("DARI");
                        leaveItem.endDate = item.getString("SAMPAI");
                        leaveItem.note = item.getString("KET");
                        item.getString("APR");
                        leaveItem.replacementId = item.getString("PENGGANTI");
                        leaveItem.replacementName = item.getString("NAMAPENGGANTI");
                        leaveItem.attachment = item.getString("ATCH");
                        leaveItem.status = item.getString("STATUS");
                        leaveItem.name = item.getString("NAMA");
                        leaveItem.position = item.getString("JABATAN");
                        leaveItem.division = item.getString("DIVISI");
                        leaveItem.divisionName = item.getString("DIVNAME");
                        leaveItem.branchCode = item.getString("CBG");
                        leaveItem.branchName = item.getString("CBGNAME");
                        result.add(leaveItem);
                    } else {
                        // A non-success row counts as the end of data only when the list already
                        // has items. On an empty list it is ignored here, and the length check
                        // below decides.
                        if (fragment.leaveAdapter.getItemCount() > 0) {
                            fragment.lastPage = true;
                            fragment.loadingMore = false;
                            fragment.leaveAdapter.showLastPage();
                        }
                    }
                }

                // For any page but the first, the adapter's loading state is ended with
                // hideLoading before the new rows are appended.
                if (fragment.currentPage != 0) {
                    fragment.leaveAdapter.hideLoading();
                }


                if (fragment.lastPage) {
                    fragment.leaveAdapter.hideLastPage();
                }

                LeaveAdapter2 adapter = fragment.leaveAdapter;
                adapter.items.addAll(result);
                adapter.notifyDataSetChanged();

                if (fragment.leaveAdapter.getItemCount() > 0) {
                    fragment.emptyIcon.setVisibility(View.GONE);
                } else {
                    fragment.emptyIcon.setVisibility(View.VISIBLE);
                }

                // a page shorter than 25 rows is the last one; otherwise append a loading row
                if (array.length() < 25) {
                    fragment.lastPage = true;
                    adapter.showLastPage();
                } else {
                    adapter.loading = true;
                    adapter.items.add(new LeaveItem());
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                }

                // Reset on the success path here. The error paths below also clear loadingMore
                // and step currentPage back.
                fragment.loadingMore = false;
                return;
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", response, "HASIL 2");
                str = e.getMessage();
            }
        } else {
            // A null reply is reported as no connection.
            str = "Tidak Ada Koneksi Internet.";
        }
        fragment.loadingMore = false;
        // The page counter is never stepped below zero.
        if (fragment.currentPage > 0) fragment.currentPage--;
        CommonUtils.showCustomShortToast(fragment.context, str);
    }
}
