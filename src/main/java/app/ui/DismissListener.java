/*
 * Dismiss listener that, on each dismiss, only reads ProfileFragment.DEFAULT_CODE into a local and
 * takes no other action.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        int DEFAULT_CODE = ProfileFragment.DEFAULT_CODE;
    }
}
