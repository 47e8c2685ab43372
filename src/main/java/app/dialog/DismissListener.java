/*
 * Dismisses the dialog field held by the given TukarShiftDialog when the bound view is clicked.
 */
package app.dialog;

import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final TukarShiftDialog sheet;

    @Override
    public final void onClick(View view) {
        sheet.dialog.dismiss();
    }

    public DismissListener(TukarShiftDialog sheet) {
        this.sheet = sheet;
    }
}
