/*
 * Clears ActAbsenManual's isBusy flag and dismisses its alert when the view this listener is set
 * on is clicked.
 */
package app.ui;

import android.view.View;

import com.evrolor.octa.myborneo.ActAbsenManual;

public final class ManualAbsenClickListener implements View.OnClickListener {
    public final ActAbsenManual activity;

    public ManualAbsenClickListener(ActAbsenManual manual) {
        this.activity = manual;
    }

    @Override
    public final void onClick(View view) {
        ActAbsenManual activity = this.activity;
        activity.isBusy = false;
        activity.alert.dismiss();
    }
}
