/*
 * On click, stores the ProfileFragment switch's current checked state as the ISMLKIT boolean in
 * the session settings; apply() writes it asynchronously.
 */
package app.ui;

import android.view.View;

public final class MlKitToggleListener implements View.OnClickListener {

	public final ProfileFragment fragment;

	public MlKitToggleListener(ProfileFragment fragment) {this.fragment = fragment;}
	@Override
	public void onClick(View view) {
		boolean isChecked = fragment.mlKitSwitch.isChecked();
		fragment.sessionStore.settings.edit().putBoolean("ISMLKIT", isChecked).apply();
	}
}
