/*
 * Click listener that opens an ImageViewPopup for the clicked view, using the adapter's context
 * and activity, the label given at construction, and null as the last argument.
 */
package app.ui2;

import android.view.View;
import app.dialog.ImageViewPopup;

public final class DetailClickListener implements View.OnClickListener {
    public final EvalAdapter loader;
    public final String label;

    public DetailClickListener(EvalAdapter loader, String label) {
        this.loader = loader;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        new ImageViewPopup(this.loader.context, this.loader.activity, view, this.label, null);
    }
}
