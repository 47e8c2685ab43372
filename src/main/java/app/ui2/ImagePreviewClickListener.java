/*
 * Opens an ImageViewPopup for one image URL when a row's image is clicked, anchored to the clicked
 * view and using the adapter's context and activity.
 */
package app.ui2;

import android.view.View;
import app.dialog.ImageViewPopup;

public final class ImagePreviewClickListener implements View.OnClickListener {
    public final String url;
    public final LkpiAdapter adapter;

    public ImagePreviewClickListener(LkpiAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        new ImageViewPopup(adapter.context, adapter.activity, view, url, null);
    }
}
