/*
 * Closes the fragment's current dialog on click. The dialog field is read at click time, not when
 * the listener is built.
 */
package app.ui;

import android.view.View;

final class DismissClickListener7 implements View.OnClickListener {
    private final DialogHostFragment fragment;

    DismissClickListener7(DialogHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
