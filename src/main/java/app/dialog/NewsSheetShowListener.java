/*
 * When the news dialog is shown, finds its Material bottom-sheet container and sets it to state 3,
 * the expanded state. skipCollapsed makes hiding go straight to hidden, without stopping at the
 * peek height.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class NewsSheetShowListener implements DialogInterface.OnShowListener {
   @Override
   public void onShow(DialogInterface dia) {
      BottomSheetDialog d = (BottomSheetDialog)dia;
      FrameLayout sheet = (FrameLayout)d.findViewById(R.id.design_bottom_sheet);
      BottomSheetBehavior.from(sheet).setState(3);
      BottomSheetBehavior.from(sheet).setSkipCollapsed(true);
   }
}
