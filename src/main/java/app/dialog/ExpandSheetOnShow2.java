/*
 * Finds the design_bottom_sheet container when its bottom sheet dialog appears and switches its
 * behaviour to expanded, so the whole content is visible at once. The dialog passed in must be a
 * BottomSheetDialog, or the cast fails.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ExpandSheetOnShow2 implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        // 3: expanded state
        BottomSheetBehavior.from((FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(3);
    }
}
