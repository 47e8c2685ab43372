/*
 * Loads one page of notifications from the database and appends it to the notification adapter.
 * Pages are 20 rows, so position 2 asks the helper for rows starting at offset 40.
 */
package app.ui;

import app.ui2.NotifAdapter;

import java.util.List;

public final class PageLoadRunnable implements Runnable {
    public final NotificationFragment owner;
    public final int position;

    public PageLoadRunnable(NotificationFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        NotificationFragment owner = this.owner;
        int startIndex = position * 20;
        List pageData = owner.dbHelper.getNotifications(startIndex);
        NotifAdapter adapter = owner.adapter;
        // The loading row is removed before counting, so startPosition is the first index after
        // the real items and the range insert matches the appended rows.
        adapter.removeLoadingItem();
        int startPosition = adapter.getItemCount();
        int insertCount = pageData.size();
        adapter.items.addAll(pageData);
        adapter.notifyItemRangeInserted(startPosition, insertCount);
        // Refreshed last so the empty state reflects the list after the new page is added.
        owner.updateEmptyState();
    }
}
