/*
 * Parses the JSON array reply to a GETDTCUTI page request into LeaveItem rows for LeaveFragment.
 * It hides the spinner, clears loading and ListTabCuti.isBusy, appends rows from entries whose
 * success is 1, and sets the empty image. It then either flags the end through showLastPage or
 * appends a blank LeaveItem footer with adapter.loading set. loadingMore is cleared at each exit
 * rather than up front, and a null reply or parse error steps page back by one.
 */
package app.evaluation;

import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;
import app.model.LeaveItem;

public final class LeaveLoadCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LeaveFragment fragment;

    public LeaveLoadCallback(LeaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        fragment.swipeRefresh.setRefreshing(false);
        // Cleared before parsing, so a failed reply still re-enables the floating button.
        fragment.loading = false;
        ListTabCuti.isBusy = false;
        if (result != null) {
            try {
                List<LeaveItem> loadedItems = new ArrayList<>();
                JSONArray data = new JSONArray(result);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // An entry with success other than 1 ends the list only when the adapter
                    // already has items. On an empty adapter it is skipped, and the length test
                    // below decides the end.
                    if (object.getInt("success") == 1) {
                        LeaveItem item = new LeaveItem();
                        // A missing key throws JSONException. Since rows collect in a local list
                        // first, no row from that page reaches the adapter.
                        item.code = object.getString("KODE");
                        item.id = object.getString("ID");
                        item.type = object.getString("JENIS");
                        item.date = object.getString("TANGGAL");
                        item.startDate = object.getString("DARI");
                        item.endDate = object.getString("SAMPAI");
                        item.note = object.getString("KET");
                        object.getString("APR");
                        item.replacementId = object.getString("PENGGANTI");
                        item.replacementName = object.getString("NAMAPENGGANTI");
                        item.attachment = object.getString("ATCH");
                        item.status = object.getString("STATUS");
                        item.name = object.getString("NAMA");
                        item.position = object.getString("JABATAN");
                        item.division = object.getString("DIVISI");
                        item.divisionName = object.getString("DIVNAME");
                        item.branchCode = object.getString("CBG");
                        item.branchName = object.getString("CBGNAME");
                        loadedItems.add(item);
                    } else if (fragment.adapter.getItemCount() > 0) {
                        fragment.endReached = true;
                        fragment.loadingMore = false;
                        fragment.adapter.showLastPage();
                    }
                }
                // Skipped on page 0 because every page-0 request comes after the list was cleared.
                if (fragment.page != 0) {
                    fragment.adapter.hideLoading();
                }
                // When endReached is already true, from the loop or an earlier page, the last-page
                // marker is hidden before the new rows go in. The length test below decides
                // whether it is shown again.
                if (fragment.endReached)
                    fragment.adapter.hideLastPage();
                fragment.adapter.items.addAll(loadedItems);
                // The empty image is decided from the count before any footer is added.
                fragment.adapter.notifyDataSetChanged();
                if (fragment.adapter.getItemCount() > 0)
                    fragment.emptyImage.setVisibility(View.GONE);
                else
                    fragment.emptyImage.setVisibility(View.VISIBLE);

                // Counts all entries, failure markers included. Seven entries end the list with no
                // footer added, while twenty-five append a blank LeaveItem as a footer.
                if (data.length() < 25) {
                    fragment.endReached = true;
                    fragment.adapter.showLastPage();
                } else {
                    fragment.adapter.loading = true;
                    LeaveItem footer = new LeaveItem();
                    List<LeaveItem> adapterItems = fragment.adapter.items;
                    adapterItems.add(footer);
                    fragment.adapter.notifyItemInserted(adapterItems.size() - 1);
                }
                // Not reached on a null result or a JSON error; those paths clear it below.
                fragment.loadingMore = false;
            } catch (JSONException e) {
                // Logs the raw reply alongside the trace, then shows the parser's message as a
                // toast.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
                fragment.loadingMore = false;
                // Page 0 stays at 0, and later pages step back so the next scroll repeats the
                // failed page.
                if (fragment.page > 0) fragment.page--;
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
            fragment.loadingMore = false;
            if (fragment.page > 0) fragment.page--;
        }
    }
}
