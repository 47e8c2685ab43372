/*
 * Each time the bottom sheet dialog is shown, finds its design_bottom_sheet frame and sets that
 * frame's BottomSheetBehavior to state 3, so the sheet takes this state on every showing.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior.from(((FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet))).setState(3);
    }
}
