package app.ui;

import android.view.View;

/**
 * Sets dialogOpened to false and dismisses the dialog via the fragment's own dialog reference.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final CreateLeaveFragment f;

    public DismissClickListener(CreateLeaveFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared before dismissing so the fragment's open-state flag stays in step
        // with the dialog.
        f.isDialogShowing = false;
        f.dialog.dismiss();
    }
}
