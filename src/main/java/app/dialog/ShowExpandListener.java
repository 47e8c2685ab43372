/*
 * Expands a BottomSheetDialog as soon as it appears: it finds the Material design_bottom_sheet
 * frame and sets its behavior state to 3, which is BottomSheetBehavior.STATE_EXPANDED; other
 * dialog types fail the cast.
 */
package app.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ShowExpandListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(3);
    }
}
