/*
 * Opens an ImageViewPopup for a PkpiAdapter photo, passing the adapter's context and activity, the
 * tapped view and the photo URL built at bind time.
 */
package app.ui2;

import android.view.View;
import app.dialog.ImageViewPopup;

public final class UserPhotoClickListener implements View.OnClickListener {
    public final String photoUrl;
    public final PkpiAdapter adapter;

    public UserPhotoClickListener(PkpiAdapter pkpiAdapter, String string) {
        super();
        this.adapter = pkpiAdapter;
        this.photoUrl = string;
    }

    @Override
    public final void onClick(View view) {
        new ImageViewPopup(this.adapter.context, this.adapter.activity, view, this.photoUrl, null);
    }
}
