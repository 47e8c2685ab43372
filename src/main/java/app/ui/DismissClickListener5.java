/*
 * Click handler that closes the dialog held in the host fragment's dialog field; that field must
 * be set before any click arrives.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener5 implements View.OnClickListener {
    public final DialogHostFragment fragment;

    public DismissClickListener5(DialogHostFragment buatKpiFragment) {
        this.fragment = buatKpiFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dialog.dismiss();
    }
}
