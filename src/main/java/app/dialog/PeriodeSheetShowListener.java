/*
 * When the period sheet appears, finds its container by the library id design_bottom_sheet and
 * sets that container's behavior to state 3. The dialog must be a BottomSheetDialog.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class PeriodeSheetShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        BottomSheetBehavior.from(((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet))).setState(3);
    }
}
