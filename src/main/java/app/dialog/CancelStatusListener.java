/*
 * Click handler that records "C" on the checklist sheet's data and then passes the same code to
 * CeklistSheet.sendStatus.
 */
package app.dialog;

import android.view.View;

public final class CancelStatusListener implements View.OnClickListener
      {
         private final CeklistSheet fragment;
         public CancelStatusListener( CeklistSheet f) {
            fragment = f;
         }

         @Override
         public void onClick( View view ) {
            fragment.checklistData.status = "C";
            CeklistSheet.sendStatus(fragment, "C");
         }
      }
