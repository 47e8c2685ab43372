package app.ui;

import com.evrolor.octa.myborneo.ActAbsenManual;

/** Cancel listener that simply clears the busy flag when the dialog is cancelled. */
public final class AbsenCancelListener implements android.content.DialogInterface.OnCancelListener {
    private final ActAbsenManual absenManual;

    public AbsenCancelListener(ActAbsenManual absenManual) {
        this.absenManual = absenManual;
    }

    /**
     * Cancelling the dialog resets busy to false on the ActAbsenManual this listener was built
     * with.
     */
    @Override public void onCancel(android.content.DialogInterface dialog) {
        absenManual.isBusy = false;
    }
}
