package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Show listener for LkpiSheetDialog; it finds the sheet container by the Material
 * design_bottom_sheet id on each show.
 */
public final class LkpiSheetShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // The cast requires the dialog to be a b_2.
        FrameLayout frameLayout3 = (FrameLayout) ((com.google.android.material.bottomsheet.b_2) dialogInterface).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.x(frameLayout3).F(3);
        BottomSheetBehavior.x(frameLayout3).H = true;
    }
}
