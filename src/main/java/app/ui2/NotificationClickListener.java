/*
 * Marks a notification row as read when it is clicked and reports the click to the SlipAdapter's
 * listener.
 */
package app.ui2;

import android.view.View;
import app.model.NotificationItem;

public final class NotificationClickListener implements View.OnClickListener {
    public final int position;
    public final NotificationItem item;
    public final SlipAdapter adapter;

    public NotificationClickListener(SlipAdapter adapter, NotificationItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (adapter.listener != null) {
                // The status changes only when a listener is set, and it changes before
                // onSlipClick so the listener sees the read state. notifyItemChanged then rebinds
                // the row to show it.
                item.status = "DIBACA";
                adapter.listener.onSlipClick(position);
                adapter.notifyItemChanged(position);
            }
        } catch (Exception ex) {
            app.ui.ErrorLogger.handleError("error", ex, adapter.context, 0);
        }
    }
}
