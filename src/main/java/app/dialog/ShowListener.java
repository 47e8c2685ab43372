/*
 * Runs when the sheet's dialog first becomes visible and sets the state of its bottom-sheet
 * behavior.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(final DialogInterface dialog) {
        final BottomSheetDialog d = (BottomSheetDialog) dialog;
        // The frame with id design_bottom_sheet holds the Material dialog's content. Its behavior
        // can only be looked up once the view exists, which is why this runs on show.
        final FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(3);
    }
}
