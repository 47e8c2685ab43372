/*
 * A click listener whose handler does nothing when tapped.
 */
package app.ui;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
	}
	
	public EmptyClickListener() {
		super();
		
	}
	
}
