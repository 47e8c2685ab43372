package app.dialog;

/**
 * Button listener for PeriodeDialog's connection-error dialog; holds the dialog it closes.
 */
public final class ErrorDismissListener implements MessageDialog.ButtonListener {

    public final MessageDialog messageDialog;

    public ErrorDismissListener(MessageDialog messageDialog) {
        super();
        this.messageDialog = messageDialog;
    }

    @Override
    public final void onButton(String button) {
        // The result is not used; every button closes the dialog.
        button.equals("NETRAL");
        messageDialog.dismiss();
    }

}
