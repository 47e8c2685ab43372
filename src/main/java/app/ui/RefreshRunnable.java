package app.ui;

public final class RefreshRunnable implements Runnable {

    public final ListOwner fragment;

    public RefreshRunnable(ListOwner listOwner) {
        this.fragment = listOwner;
    }

    @Override
    public final void run() {
        // Same steps as FragmentRefreshListener: show the spinner, then reload notifications.
        ListOwner listOwner = this.fragment;
        listOwner.swipeRefresh.setRefreshing(true);
        ListOwner.reloadNotifications(listOwner);
    }
}
