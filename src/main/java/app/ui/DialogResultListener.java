/*
 * Dismisses its MessageDialog after any button press; the reported mode string does not change the
 * outcome.
 */
package app.ui;

import app.dialog.MessageDialog;

public final class DialogResultListener implements MessageDialog.ButtonListener {
	public final MessageDialog dialog;

	@Override
	public final void onButton(String mode) {
		if(mode.equals("NETRAL")){
			
		}
		dialog.dismiss();
	}
	
	public DialogResultListener(MessageDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
}
