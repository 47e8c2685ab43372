/*
 * Click listener that finishes the ActAbsenManual activity it was built with, closing that screen
 * from whatever view it is attached to.
 */
package app.ui;

import android.view.View;

import com.evrolor.octa.myborneo.ActAbsenManual;

public final class CloseClickListener implements View.OnClickListener {

    public final ActAbsenManual activity;

    public CloseClickListener(ActAbsenManual manual) {
        this.activity = manual;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
