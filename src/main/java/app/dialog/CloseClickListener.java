/*
 * Click handler that ends by calling dismiss on the CeklistSheet it was built with, whether or not
 * that sheet has a listener set.
 */
package app.dialog;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener{
         private final CeklistSheet fragment;

         public CloseClickListener(CeklistSheet f) {
            fragment = f;
         }

         @Override
         public void onClick(View v) {
            if( fragment.listener != null ) {
               fragment.listener
                     .getClass();

            }
            fragment.dismiss();
         }
      }
