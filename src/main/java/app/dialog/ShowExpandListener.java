package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ShowExpandListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialog) {
        com.google.android.material.bottomsheet.b_2 d = (com.google.android.material.bottomsheet.b_2) dialog;
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.x(bottomSheet).F(3);
    }
}
