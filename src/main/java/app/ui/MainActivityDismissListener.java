/*
 * Dismiss listener that reads the static MainActivity.busy flag when a dialog is dismissed; it
 * changes no state.
 */
package app.ui;

import android.content.DialogInterface;

import com.evrolor.octa.myborneo.MainActivity;

public final class MainActivityDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        boolean busy = MainActivity.busy;
    }
}
