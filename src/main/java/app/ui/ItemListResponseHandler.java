/*
 * Fills a parameter list screen from a server reply. The reply is parsed as a JSON array, and each
 * entry with "success" equal to 1 becomes a ParamRef appended to the fragment's items; the count
 * label is then updated. When items exist, a ParAdapter2 is built over them and bound to the
 * RecyclerView with a vertical layout. Its select callback shows or hides the order button with a
 * scale animation. A null reply or malformed JSON only shows a short toast.
 */
package app.ui;

import android.view.View;
import android.content.Context;

import app.util.StackTraceFormatter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.ui2.ParAdapter2;
import app.model.ParamRef;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final ParamListFragment owner;

    public ItemListResponseHandler(ParamListFragment paramListFragment) {
        this.owner = paramListFragment;
    }

    @Override
    public final void onResult(String response) {
        ParamListFragment paramListFragment = this.owner;
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Entries whose success is not 1 are skipped silently, while a missing key
                    // throws and abandons the remaining entries.
                    if (jsonObject.getInt("success") == 1) {
                        ParamRef paramRef = new ParamRef();
                        paramRef.code = jsonObject.getString("KODE");
                        paramRef.name = jsonObject.getString("NAMA");
                        paramRef.unit = jsonObject.getString("SATUAN");
                        paramRef.inverted = jsonObject.getString("TERBALIK");
                        // Read only so that a missing "LUPD" key fails the parse like the other
                        // required keys; the value is not kept.
                        jsonObject.getString("LUPD");
                        // Appends to the existing list, so the count below includes any items that
                        // were already present before this reply.
                        paramListFragment.items.add(paramRef);
                    }
                }
                int size = paramListFragment.items.size();
                // For example, three parsed entries added to an empty list give "3 Items
                // Ditemukan".
                paramListFragment.itemCountText.setText(size + " Items Ditemukan");
                // With no items, the recycler keeps its current visibility and no adapter is set.
                if (paramListFragment.items.size() > 0) {
                    paramListFragment.recycler.setVisibility(View.VISIBLE);
                    Context context = paramListFragment.context;
                    androidx.fragment.app.FragmentActivity activity = paramListFragment.activity;
                    ArrayList arrayList = paramListFragment.items;
                    // The adapter is stored on the fragment so that the select callback below can
                    // read its selected set.
                    paramListFragment.adapter = new ParAdapter2(activity, context, arrayList, true);
                    // The callback reaches the fragment through the handler's owner on each call,
                    // so it uses the adapter and button current at that moment.
                    paramListFragment.adapter.listener = new ParAdapter2.OnParSelectListener() {
                        @Override
                        public final void onSelect(String mode, int position) {
                            FloatingActionButton floatingActionButton;
                            int visibility;
                            // In either mode, the order button scales up and shows when any item
                            // is selected, and scales down and hides when none are.
                            if (mode.equals("LONG") ? ItemListResponseHandler.this.owner.adapter.selected.size() > 0 : ItemListResponseHandler.this.owner.adapter.selected.size() > 0) {
                                ItemListResponseHandler.this.owner.orderButton.startAnimation(ItemListResponseHandler.this.owner.scaleUpAnim);
                                floatingActionButton = ItemListResponseHandler.this.owner.orderButton;
                                visibility = View.VISIBLE;
                            } else {
                                ItemListResponseHandler.this.owner.orderButton.startAnimation(ItemListResponseHandler.this.owner.scaleDownAnim);
                                floatingActionButton = ItemListResponseHandler.this.owner.orderButton;
                                visibility = View.GONE;
                            }
                            floatingActionButton.setVisibility(visibility);
                        }
                    };
                    // Orientation 1 is vertical, and false keeps the normal top-to-bottom order.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(paramListFragment.context, 1, false);
                    paramListFragment.recycler.setLayoutManager(linearLayoutManager);
                    paramListFragment.recycler.setAdapter(paramListFragment.adapter);
                    return;
                }
                return;
            } catch (JSONException e) {
                // Covers malformed JSON and any missing required key; items parsed before the
                // failure stay in the list, but the count label and adapter are not updated.
                ErrorLogger.log(e, StackTraceFormatter.format(e), "  ", response, "HASIL 2");
                CommonUtils.showCustomShortToast(paramListFragment.context, e.getMessage());
                return;
            }
        } else {
            Context context2 = paramListFragment.context;
            CommonUtils.showCustomShortToast(context2, "Tidak Ada Koneksi Internet.");
            return;
        }
    }
}
