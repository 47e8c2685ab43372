/*
 * Button callback that dismisses its MessageDialog for every button label it receives, so any
 * button closes it.
 */
package app.dialog;

public final class DismissChoiceCallback implements MessageDialog.ButtonListener {

      private final MessageDialog dialog;

      public DismissChoiceCallback(MessageDialog d) {
         dialog = d;
      }

      @Override
      public void onButton(String button) {
         button.equals("NETRAL");
         dialog.dismiss();
      }
   }
