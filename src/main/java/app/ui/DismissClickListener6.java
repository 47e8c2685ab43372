/*
 * Dismisses the dialog held by the given host fragment whenever the view it is attached to is
 * clicked.
 */
package app.ui;

import android.view.View;

// tutup dialog ketika tombol ditekan
public final class DismissClickListener6 implements View.OnClickListener {
    public final DialogHostFragment dialog;

    public DismissClickListener6(DialogHostFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
