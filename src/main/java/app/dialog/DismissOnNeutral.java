/*
 * Button listener for a MessageDialog that dismisses the dialog whatever button key it receives.
 */
package app.dialog;

public final class DismissOnNeutral implements MessageDialog.ButtonListener {
    public final MessageDialog dialog;

    public DismissOnNeutral(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onButton(String str) {
        str.equals("NETRAL");
        this.dialog.dismiss();
    }
}
