/*
 * Ties a NotificationFragment to NotifAdapter as its item listener, and declares no methods of its
 * own.
 */
package app.ui;

import app.ui2.NotifAdapter;

public final class ItemChangeListener implements NotifAdapter.NotifItemListener {

    public final NotificationFragment owner;

    public ItemChangeListener( NotificationFragment owner ) {
        this.owner = owner;
    }
}
