/*
 * Turns the JSON array reply to a GETABSENMAN page request into AbsenItem rows for
 * AttendanceFragment. It first clears the spinner and every loading flag, then collects rows from
 * entries whose success is 1, appends them, and toggles the empty image. It then adds one blank
 * AbsenItem as a footer, flagged either as the last page or as loading. A null reply or a parse
 * error shows a toast and steps page back by one, so the same page is requested again.
 */
package app.evaluation;

import android.view.View;

import com.evrolor.octa.myborneo.listtab.ListTabAbsen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.ui.ErrorLogger;
import app.util.StackTraceFormatter;
import app.model.AbsenItem;

public final class AttendanceLoadCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final AttendanceFragment fragment;

    public AttendanceLoadCallback(AttendanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        // Clearing these flags before parsing means a failed or malformed reply still re-enables
        // the floating button and further scroll loads.
        fragment.swipeRefresh.setRefreshing(false);
        fragment.loading = false;
        fragment.loadingMore = false;
        ListTabAbsen.isLoading = false;
        if (result != null) {
            try {
                List<AbsenItem> loadedItems = new ArrayList<>();
                boolean lastPageMarked = false;
                JSONArray data = new JSONArray(result);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    // An entry with success other than 1 marks the end only when the adapter
                    // already holds items. On an empty adapter it is skipped, and the length test
                    // below decides the end.
                    if (object.getInt("success") == 1) {
                        AbsenItem item = new AbsenItem();
                        // Any missing key in this entry throws JSONException. Because rows collect
                        // in a local list, none from that page reach the adapter.
                        item.code = object.getString("KODE");
                        item.id = object.getString("ID");
                        item.date = object.getString("TANGGAL");
                        item.type = object.getString("JENIS");
                        item.time = object.getString("JAM");
                        object.getString("CBG");
                        object.getString("LAT");
                        object.getString("LON");
                        object.getString("INTIME");
                        item.status = object.getString("STATUS");
                        object.getString("APR");
                        item.approver = object.getString("APRNAME");
                        item.late = object.getString("OVERTIME");
                        item.early = object.getString("LESS");
                        item.name = object.getString("NAMA");
                        item.city = object.getString("LKOTA");
                        item.shift = object.getString("SHIFT");
                        item.note = object.getString("KET");
                        item.photo = object.getString("FOTO");
                        item.signature = object.getString("PARAF");
                        item.branch = object.getString("CABANG");
                        loadedItems.add(item);
                    } else if (fragment.adapter.getItemCount() > 0) {
                        fragment.endReached = true;
                        fragment.loadingMore = false;
                        fragment.adapter.showLastPage = true;
                        lastPageMarked = true;
                    }
                }
                // Page 0 skips removeLoadingItem because every path that requests page 0 has
                // already cleared the list.
                if (fragment.page != 0) {
                    fragment.adapter.removeLoadingItem();
                }
                fragment.adapter.items.addAll(loadedItems);
                fragment.adapter.notifyDataSetChanged();
                // The empty image is decided before the footer is appended, so the footer does not
                // hide it.
                if (fragment.adapter.getItemCount() > 0)
                    fragment.emptyImage.setVisibility(View.GONE);
                else
                    fragment.emptyImage.setVisibility(View.VISIBLE);

                // Determine if last page reached
                if (lastPageMarked || data.length() < 25) {
                    // The length counts every entry, not only rows. Ten entries end the list.
                    // Twenty-five entries with one failure marker end it through lastPageMarked.
                    fragment.endReached = true;
                    fragment.adapter.showLastPage = true;
                    // Both branches append one blank AbsenItem as the last entry and differ only
                    // in the adapter flag set just before it.
                    AbsenItem footer = new AbsenItem();
                    List<AbsenItem> adapterItems = fragment.adapter.items;
                    adapterItems.add(footer);
                    fragment.adapter.notifyItemInserted(adapterItems.size() - 1);
                } else {
                    fragment.adapter.loading = true;
                    AbsenItem footer = new AbsenItem();
                    List<AbsenItem> adapterItems = fragment.adapter.items;
                    adapterItems.add(footer);
                    fragment.adapter.notifyItemInserted(adapterItems.size() - 1);
                }
                // loadingMore is also cleared above for a null result or a JSON error.
                fragment.loadingMore = false;
                // A full refresh follows the single insert notice, so the adapter redraws with the
                // final showLastPage and loading flags.
                fragment.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", result, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
                // Page 0 stays at 0, and any later page steps back so the next scroll repeats it.
                if (fragment.page > 0) fragment.page--;
            }
        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
            if (fragment.page > 0) fragment.page--;
        }
    }
}
