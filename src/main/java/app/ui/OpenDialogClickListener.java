/*
 * Click handler that opens a cancellable RequestBottomSheet under the tag PENGAJUAN. The sheet's
 * listener is a ListSelectListener built around the same home fragment.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.dialog.RequestBottomSheet;
import com.evrolor.octa.myborneo.MainActivity;

public final class OpenDialogClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public OpenDialogClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = HomeFragment.defaultCode;
        HomeFragment homeFragment = this.fragment;
        Context context = homeFragment.context;
        RequestBottomSheet dialog = new RequestBottomSheet();
        dialog.setCancelable(true);
        dialog.listener = new ListSelectListener(homeFragment);
        // The fragment's context is cast to MainActivity to get its support fragment manager. This
        // works only while MainActivity hosts the fragment; any other context throws
        // ClassCastException.
        dialog.show(((MainActivity) homeFragment.context).getSupportFragmentManager(), "PENGAJUAN");
    }
}
