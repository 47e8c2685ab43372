/*
 * On click, clears ActHomeDiv's dialogOpening flag and then dismisses its dialog.
 */
package app.ui;

import android.view.View;

import com.evrolor.octa.myborneo.ActHomeDiv;

public final class HomeDivDismissListener implements View.OnClickListener {
	public final ActHomeDiv homeDiv;
	public HomeDivDismissListener(ActHomeDiv homeDiv) {this.homeDiv = homeDiv;}

	@Override
	public void onClick(View v) {
		homeDiv.dialogOpening = false;
		homeDiv.dialog.dismiss();
	}
}
