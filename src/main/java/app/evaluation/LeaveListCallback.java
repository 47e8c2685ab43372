/*
 * Parses one JSON page of leave entries returned by the request that LeaveListFragment.loadData
 * starts, and applies it to that fragment's adapter and views. Each array element with success 1
 * becomes a LeaveItem2. Any other element marks the end of the list when rows are already shown.
 * After the loop it removes earlier footer rows, appends the new items, toggles the empty view and
 * adds a last-page or loading footer. A null result or a JSON error shows a toast and takes page
 * back by one, so the next scroll retries the same page.
 */
package app.evaluation;

import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.JsonHelper;
import app.dialog.CommonUtils;
import app.ui.ErrorLogger;
import app.ui2.LeaveListAdapter;
import app.model.LeaveItem2;
import app.util.StackTraceFormatter;

public final class LeaveListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
  public final LeaveListFragment fragment;

  public LeaveListCallback(LeaveListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(String hasil) {
    // These resets come first, so the spinner, loading and the shared ListTabCuti.isBusy are
    // cleared on every path, including a null or unparseable result.
    fragment.refreshLayout.setRefreshing(false);
    fragment.loading = false;
    ListTabCuti.isBusy = false;
    if (hasil != null) {
      try {
        ArrayList<LeaveItem2> list = new ArrayList<>();
        JSONArray array = new JSONArray(hasil);

        for (int i = 0; i < array.length(); ++i) {
          JSONObject json = array.getJSONObject(i);
          if (json.getInt("success") == 1) {
            LeaveItem2 item = new LeaveItem2();
            item.code = json.getString("KODE");
            item.employeeId = json.getString("ID");
            item.type = json.getString("JENIS");

            item.date = json.getString("TANGGAL");
            item.dateFrom = json.getString("DARI");
            item.dateTo = json.getString("SAMPAI");
            item.note = json.getString("KET");
            // The values of APR, DIVISI and CBG are dropped, but getString throws when any of
            // these keys is missing, which fails the whole page.
            json.getString("APR");
            item.attachment = json.getString("ATCH");
            item.status = json.getString("STATUS");
            item.name = json.getString("NAMA");
            item.position = json.getString("JABATAN");
            json.getString("DIVISI");
            item.division = json.getString("NAMADIV");
            json.getString("CBG");
            item.branch = json.getString("NAMACABANG");
            list.add(item);
          } else {
            // No more data: mark the end and append the last-page footer row.
            if (fragment.adapter.getItemCount() > 0) {
              // This only applies when rows are already shown; for an empty list the size check
              // after the loop picks the footer.
              fragment.reachedEnd = true;
              fragment.loadingMore = false;
              LeaveListAdapter adapter = fragment.adapter;
              adapter.lastPageShown = true;
              LeaveItem2 footer = new LeaveItem2();
              List<LeaveItem2> items = adapter.items;
              items.add(footer);
              adapter.notifyItemInserted(items.size() - 1);
            }
          }
        }

        // After the first page, the loading footer from the previous response is removed before
        // the new rows are appended.
        if (fragment.page != 0) {
          fragment.adapter.removeLoadingItem();
        }

        // reachedEnd may have been set by the loop above, in which case removeLastItem runs before
        // the append.
        if (fragment.reachedEnd) {
          fragment.adapter.removeLastItem();
        }

        // The new rows go after the existing ones, and the whole list is redrawn.
        fragment.adapter.items.addAll(list);
        fragment.adapter.notifyDataSetChanged();
        if (fragment.adapter.getItemCount() > 0) {
          fragment.emptyView.setVisibility(View.GONE);
        } else {
          fragment.emptyView.setVisibility(View.VISIBLE);
        }

        // A page shorter than the page size is the last one.
        if (array.length() < 25) {
          // For example, 7 elements add a last-page footer and stop paging. Exactly 25 elements
          // add a loading footer and leave reachedEnd false. The count includes elements without
          // success, and 25 must match PAGESIZE in loadData.
          fragment.reachedEnd = true;
          LeaveListAdapter adapter = fragment.adapter;
          adapter.lastPageShown = true;
          LeaveItem2 footer = new LeaveItem2();
          List<LeaveItem2> items = adapter.items;
          items.add(footer);
          adapter.notifyItemInserted(items.size() - 1);
        } else {
          LeaveListAdapter adapter = fragment.adapter;
          adapter.loadingShown = true;
          LeaveItem2 footer = new LeaveItem2();
          List<LeaveItem2> items = adapter.items;
          items.add(footer);
          adapter.notifyItemInserted(items.size() - 1);
        }

        // Clearing loadingMore lets the scroll listener request the next page.
        fragment.loadingMore = false;
      } catch (JSONException e) {
        ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", hasil, "HASIL 2");
        CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
        fragment.loadingMore = false;
        // This reverts the page++ done by onLoadMore; page 0 stays at 0.
        if (fragment.page > 0) fragment.page--;
      }
    } else {
      // A null result is reported with a connection message and handled like a parse failure.
      CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
      fragment.loadingMore = false;
      if (fragment.page > 0) fragment.page--;
    }

  }
}
