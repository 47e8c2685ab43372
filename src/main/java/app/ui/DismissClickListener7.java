package app.ui;

import android.view.View;

/**
 * Closes the fragment's dialog on click, with no other effect.
 */
final class DismissClickListener7 implements View.OnClickListener {
    private final BuatKpiFragment fragment;

    DismissClickListener7(BuatKpiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
