/*
 * Click handler that records "W" on the checklist sheet's data, then passes the same code to
 * CeklistSheet.sendStatus.
 */
package app.dialog;

import android.view.View;

public final class WaitingStatusListener implements View.OnClickListener {
      private final CeklistSheet fragment;

      public WaitingStatusListener( CeklistSheet f ) {
         fragment = f;
      }

      @Override
      public void onClick( View view ) {
         fragment.checklistData.status = "W";
         CeklistSheet.sendStatus( fragment, "W" );
      }
   }
