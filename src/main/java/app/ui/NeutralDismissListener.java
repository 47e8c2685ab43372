/*
 * Dismisses its MessageDialog whatever button name arrives, so showErrorDialog's single Close
 * button always closes it.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class NeutralDismissListener implements MessageDialog.ButtonListener {
   public final MessageDialog dialog;

   public NeutralDismissListener(MessageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onButton(String which) {
      which.equals("NETRAL");
      this.dialog.dismiss();
   }
}
