/*
 * Swipe-to-refresh listener for NotificationFragment: it turns the refresh spinner on and reloads
 * the list through the fragment's static reloadNotifications.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NotificationFragment owner;

    public FragmentRefreshListener(NotificationFragment listOwner) {
        this.owner = listOwner;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        NotificationFragment listOwner = this.owner;
        listOwner.swipeRefresh.setRefreshing(true);
        // RefreshRunnable does the same two steps, so the same reload can be started from code.
        NotificationFragment.reloadNotifications(listOwner);
    }
}
