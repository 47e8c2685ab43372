/*
 * Click handler that opens the photo menu of its CeklistSheet, anchored on the clicked view, only
 * when that sheet has a photo; otherwise the click does nothing.
 */
package app.dialog;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
         private final CeklistSheet fragment;

         public ConfirmClickListener(CeklistSheet f) {
            fragment = f;
         }

         @Override
         public void onClick(View v) {
            if( fragment.hasPhoto ) {
               CeklistSheet.showPhotoMenu( fragment, v);
            }
         }
      }
