package app.ui;

import app.dialog.MessageDialog;

/** Tiny OnCancel listener that just dismisses the wrapped dialog. */
public final class DismissOnCancelListener implements android.content.DialogInterface.OnCancelListener {
    private final MessageDialog dialog;

    public DismissOnCancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Back press or an outside touch on the cancelable dialog dismisses the wrapped dialog.
     */
    @Override public void onCancel(android.content.DialogInterface d) {
        dialog.dismiss();
    }
}
