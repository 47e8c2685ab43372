/*
 * Forwards a click on a UserAdapter row to the adapter's selection listener, using the position
 * fixed when this listener was built. Any exception thrown by that callback is passed to
 * ErrorLogger with the adapter's context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class AdapterClickListener implements View.OnClickListener {
    public final UserAdapter adapter; // Store a reference to the adapter
    public final int position;

    public AdapterClickListener(UserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (adapter.listener != null) {
                adapter.listener.onItemClick(position);
            }
        } catch (Exception ex) {
            ErrorLogger.handleError("error", ex, adapter.context, 0);
        }

    }
}
