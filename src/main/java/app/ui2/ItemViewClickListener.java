package app.ui2;

import android.util.Log;
import android.view.View;

import app.ui.ErrorLogger;

/**
 * Click listener bound to one fixed row of a PerAdapter. It reports that row to the adapter's
 * listener only when one is set.
 */
public final class ItemViewClickListener implements View.OnClickListener {
    public final PerAdapter adapter;
    /**
     * Fixed when the listener is built; it is not updated if rows later move.
     */
    public final int position;

    public ItemViewClickListener(PerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Report the click
        try {
            if (adapter.listener != null)
                adapter.listener.onItemClick(position);
        } catch (Exception ex) {

            // Any exception from the listener is logged and passed to ErrorLogger with the
            // adapter's context, so the click is absorbed instead of propagating.
            Log.e("ERROR", String.valueOf(ex.getMessage()));
            ErrorLogger.handleError("error", ex, adapter.context, 0);

        }
    }


}
