package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Sets the sheet state to 3, BottomSheetBehavior's expanded state, as soon as the dialog appears.
 */
public final class SheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior.x(((FrameLayout) ((com.google.android.material.bottomsheet.b_2) dialog).findViewById(R.id.design_bottom_sheet))).F(3);
    }
}
