/*
 * Parses one JSON page of documents returned by the request that DocumentListFragment.loadData
 * starts, and applies it to that fragment's adapter and views. Each array element with success 1
 * becomes a DocumentItem. Any other element marks the end of the list when rows are already shown.
 * After the loop it drops earlier footer rows, appends the new items, toggles the empty view and
 * adds a new footer, either a last-page row or a loading row. On a null result or a JSON error it
 * steps page back by one, so the next scroll asks for the same page again.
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
import app.ui2.KibListAdapter;
import app.model.DocumentItem;
import app.util.StackTraceFormatter;

public final class DocumentListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final DocumentListFragment fragment;

    public DocumentListCallback(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String hasil) {
        // These resets come before any parsing, so the spinner, the fragment's loading flag and
        // the shared ListTabCuti.isBusy are cleared even when the result is null or fails to
        // parse.
        fragment.refreshLayout.setRefreshing(false);
        fragment.loading = false;
        ListTabCuti.isBusy = false;
        if (hasil != null) {
            try {
                ArrayList<DocumentItem> list = new ArrayList<>();
                JSONArray array = new JSONArray(hasil);

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    if (json.getInt("success") == 1) {
                        DocumentItem item = new DocumentItem();
                        item.code = json.getString("KODE");
                        item.id = json.getString("ID");
                        item.name = json.getString("NAMA");

                        item.type = json.getString("JENIS");
                        item.date = json.getString("TANGGAL");
                        item.innovationName = json.getString("JUDUL");
                        item.description = json.getString("DESK");
                        // These reads keep no value, but getString throws JSONException when the
                        // key is absent, so a row without APR, APRNAME or PARAF sends the whole
                        // page to the catch block.
                        json.getString("APR");
                        json.getString("APRNAME");
                        item.status = json.getString("STATUS");
                        item.attachment = json.getString("DOC");
                        item.flow = json.getString("ALUR");
                        json.getString("PARAF");
                        list.add(item);
                    } else {
                        // No more data: mark the end and append the last-page footer row.
                        if (fragment.adapter.getItemCount() > 0) {
                            // This only runs when the adapter already holds rows; on an empty list
                            // the size check after the loop decides which footer is added.
                            fragment.reachedEnd = true;
                            fragment.loadingMore = false;
                            KibListAdapter adapter = fragment.adapter;
                            adapter.isLastPage = true;
                            DocumentItem footer = new DocumentItem();
                            List<DocumentItem> items = adapter.items;
                            items.add(footer);
                            adapter.notifyItemInserted(items.size() - 1);
                        }
                    }
                }

                // On pages after the first, the loading footer added by the previous response is
                // taken out before new rows go in; page 0 starts from a list that the caller has
                // cleared.
                if (fragment.page != 0) {
                    fragment.adapter.removeLoading();
                }

                // reachedEnd can already be true from the loop above, in which case removeLastPage
                // runs before the new rows are appended.
                if (fragment.reachedEnd) {
                    fragment.adapter.removeLastPage();
                }

                // New rows are appended after the old ones, and notifyDataSetChanged redraws the
                // whole list.
                fragment.adapter.items.addAll(list);
                fragment.adapter.notifyDataSetChanged();
                if (fragment.adapter.getItemCount() > 0) {
                    fragment.emptyView.setVisibility(View.GONE);
                } else {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }

                // A page shorter than the page size is the last one.
                if (array.length() < 25) {
                    // The count includes elements without success. For example, 10 elements add a
                    // last-page footer and stop further loads. Exactly 25 elements add a loading
                    // footer and leave reachedEnd false, so the scroll listener can ask for the
                    // next page. The 25 must match PAGESIZE in loadData.
                    fragment.reachedEnd = true;
                    KibListAdapter adapter = fragment.adapter;
                    adapter.isLastPage = true;
                    DocumentItem footer = new DocumentItem();
                    List<DocumentItem> items = adapter.items;
                    items.add(footer);
                    adapter.notifyItemInserted(items.size() - 1);
                } else {
                    KibListAdapter adapter = fragment.adapter;
                    // isLoading marks the new empty footer as the loading row, which removeLoading
                    // takes out when the next page arrives.
                    adapter.isLoading = true;
                    DocumentItem footer = new DocumentItem();
                    List<DocumentItem> items = adapter.items;
                    items.add(footer);
                    adapter.notifyItemInserted(items.size() - 1);
                }

                // Clearing loadingMore lets EndlessScrollListener call onLoadMore again.
                fragment.loadingMore = false;
            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", hasil, "HASIL 2");
                CommonUtils.showCustomShortToast(fragment.context, e.getMessage());
                fragment.loadingMore = false;
                // This undoes the page++ from onLoadMore, so a later scroll retries the same page.
                // page 0 stays at 0.
                if (fragment.page > 0) fragment.page--;
            }
        } else {
            // A null result is reported with a connection message, and the page counter is rolled
            // back as in the catch block.
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
            fragment.loadingMore = false;
            if (fragment.page > 0) fragment.page--;
        }

    }
}
