/*
 * Resets the host WorkFragment's filterOpen flag to false when a dialog it is set on is cancelled,
 * for example by the back key.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelFlagListener implements DialogInterface.OnCancelListener {
    public final WorkFragment host;

    public CancelFlagListener(WorkFragment workFragment) {
        this.host = workFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.host.filterOpen = false;
    }
}
