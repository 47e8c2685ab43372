/*
 * When the splash screen's message dialog is cancelled, for example by a back press, it dismisses
 * the dialog and then finishes the host activity, ending the screen.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final SplashFragment host;
    public final MessageDialog dialog;

    public CancelFinishListener(SplashFragment splashFragment, MessageDialog messageDialog) {
        this.host = splashFragment;
        this.dialog = messageDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
        this.host.activity.finish();
    }
}
