/*
 * When the ranking sheet appears, finds its container by the library id design_bottom_sheet and
 * sets its behavior to state 3. It also turns on skipCollapsed, so dragging the sheet down hides
 * it instead of stopping at the collapsed height.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class LkpiSheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        FrameLayout frameLayout3 = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(frameLayout3).setState(3);
        BottomSheetBehavior.from(frameLayout3).setSkipCollapsed(true);
    }
}
