/*
 * Fills HomeFragment's news list from a JSON array reply. It stops the pull-to-refresh spinner
 * first, then turns each element into a NewsItem marked N and appends it to menuItems, skipping
 * elements whose message is kosong. A bad element is toasted and skipped while the rest continue.
 * A reply that is not an array toasts the raw text, and a null reply shows a fixed message.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.dialog.JsonHelper;
import app.dialog.CommonUtils;
import app.model.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsListResponseHandler
implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final HomeFragment fragment;

    public NewsListResponseHandler(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onResult(String result) {
        Context context;
        HomeFragment homeFragment = this.fragment;
        // The spinner is stopped before the null check, so refreshing ends on every path.
        homeFragment.swipeRefreshLayout.setRefreshing(false);
        if (result != null) {
            try {
                JSONArray jSONArray = new JSONArray(result);
                // Items are only appended here and nothing clears menuItems, so each reply adds to
                // what the list already holds.
                for (int i = 0; i < jSONArray.length(); ++i) {
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        NewsItem newsItem = new NewsItem();
                        // Every element must carry message, even real news entries; one without it
                        // throws and is skipped with a toast.
                        String message = jSONObject.getString("message");
                        // "kosong" marks an empty result
                        if (message == "kosong" || jSONObject.getString("message").equals("kosong")) continue;
                        newsItem.code = jSONObject.getString("KODE");
                        newsItem.title = jSONObject.getString("JUDUL");
                        newsItem.image = jSONObject.getString("GAMBAR");
                        newsItem.action = jSONObject.getString("AKSI");
                        newsItem.date = jSONObject.getString("TANGGAL");
                        newsItem.description = jSONObject.getString("DESK");
                        newsItem.link = jSONObject.getString("LINK");
                        newsItem.caption = jSONObject.getString("CBAIT");
                        // Every item built from this reply gets editable N.
                        newsItem.editable = "N";
                        homeFragment.menuItems.add(newsItem);
                    }
                    catch (JSONException jSONException) {
                        jSONException.printStackTrace();
                        Context itemContext = homeFragment.context;
                        String message = "error " + jSONException;
                        Toast.makeText(itemContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
                // The adapter is told once after the loop, even when every element was skipped.
                homeFragment.menuAdapter.notifyDataSetChanged();
            }
            catch (JSONException jSONException) {
                jSONException.printStackTrace();
                context = homeFragment.context;
                // The toast shows the whole raw reply, not the exception text.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        } else {
            context = homeFragment.context;
            String message = "Tidak Ada Koneksi Internet.";
            CommonUtils.showCustomShortToast(context, message);
        }
    }
}
