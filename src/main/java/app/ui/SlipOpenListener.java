/*
 * On click, starts ActMainFragment from HomeFragment with the string extra KODELOAD set to "SLIP".
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evrolor.octa.myborneo.ActMainFragment;

public final class SlipOpenListener implements View.OnClickListener{
	public final HomeFragment fragment;

	public SlipOpenListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, ActMainFragment.class); intent.putExtra("KODELOAD", "SLIP"); fragment.startActivity(intent);
	}
}
