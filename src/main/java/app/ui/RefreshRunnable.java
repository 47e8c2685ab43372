/*
 * Runnable that turns on NotificationFragment's refresh spinner and reloads its notifications, the
 * same two steps FragmentRefreshListener runs on a swipe.
 */
package app.ui;

public final class RefreshRunnable implements Runnable {

    public final NotificationFragment fragment;

    public RefreshRunnable(NotificationFragment listOwner) {
        this.fragment = listOwner;
    }

    @Override
    public final void run() {
        NotificationFragment listOwner = this.fragment;
        listOwner.swipeRefresh.setRefreshing(true);
        NotificationFragment.reloadNotifications(listOwner);
    }
}
