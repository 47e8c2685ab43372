/*
 * Holds a notification fragment and a position for the notification adapter's load-more listener.
 * It declares no methods of its own.
 */
package app.ui;

import app.ui2.NotifAdapter;

public final class IndexedCallback implements NotifAdapter.OnLoadMoreListener {
    public final NotificationFragment owner;
    public final int position;

    public IndexedCallback(NotificationFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
