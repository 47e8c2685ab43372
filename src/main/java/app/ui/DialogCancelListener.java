/*
 * Cancel handler that dismisses the MessageDialog it was built with, so cancelling and dismissing
 * end the same way.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.MessageDialog;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final MessageDialog dialog;

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();
	}
	
	public DialogCancelListener(MessageDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
}
