/*
 * Cancel handler that dismisses the MessageDialog held at construction, which the qualified this
 * reference selects over the same-named dialog parameter.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

      private final MessageDialog dialog;

      public DismissOnCancelListener(MessageDialog dialog) {
         this.dialog = dialog;
      }

      @Override
      public void onCancel(DialogInterface dialog) {
         DismissOnCancelListener.this.dialog.dismiss();

      }
   }
