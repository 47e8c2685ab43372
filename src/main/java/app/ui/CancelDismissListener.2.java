package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

/**
 * Dismisses the MessageDialog given to the constructor on cancel.
 */
public final class CancelDismissListener implements DialogInterface.OnCancelListener {
   public final MessageDialog dialog;

   public CancelDismissListener(MessageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.dialog.dismiss();
   }
}
