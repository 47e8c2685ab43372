/*
 * Handles a click on a slider banner according to the item's action. "IMAGE" opens an
 * ImageViewPopup on the item's URL. "WEB" starts ActWebview with the item's code, title, action
 * and URL plus a fixed "PANDUAN" request code. Any other action does nothing.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.dialog.ImageViewPopup;
import app.model.BannerItem;

import com.evrolor.octa.myborneo.ActWebview;

public final class GuideItemClickListener implements View.OnClickListener {
    public final BannerItem item;
    public final SliderAdapter adapter;

    public GuideItemClickListener(SliderAdapter adapter, BannerItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // action must be non-null, because the equals call runs whenever the reference comparison
        // fails.
        if (item.action == "IMAGE" || item.action.equals("IMAGE")) {
            new ImageViewPopup(adapter.context, adapter.activity, view, item.url, null);
        } else if (item.action == "WEB" || item.action.equals("WEB")) {
            Intent myIntent = new Intent(adapter.context, ActWebview.class);
            myIntent.putExtra("kodereq", "PANDUAN");
            myIntent.putExtra("kode", item.code);
            myIntent.putExtra("judul", item.title);
            myIntent.putExtra("aksi", item.action);
            myIntent.putExtra("url", item.url);
            adapter.context.startActivity(myIntent);
        }
    }
}
