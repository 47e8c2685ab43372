/*
 * Click handler that closes the ImageViewPopup given at construction, whatever view it is attached
 * to.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ImageViewPopup sheet;

    public DismissClickListener(ImageViewPopup imageViewPopup) {
        this.sheet = imageViewPopup;
    }

    @Override
    public final void onClick(View view) {
        this.sheet.dismiss();
    }
}
