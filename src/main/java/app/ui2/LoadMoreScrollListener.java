/*
 * Scroll listener for a NotifAdapter that acts once the last item is fully visible. It either
 * removes loading placeholders, or appends one and schedules the next page load half a second
 * later through PageLoadRunnable. The adapter's loadingMore flag stops it from firing again until
 * removeLoadingItem clears it.
 */
package app.ui2;

import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.IndexedCallback;
import app.ui.NotificationFragment;
import app.ui.PageLoadRunnable;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final NotifAdapter adapter; // Reference to the adapter
    public final LinearLayoutManager layoutManager; // Reference to the layout manager

    public LoadMoreScrollListener(NotifAdapter adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 &&
                !adapter.loadingMore && adapter.loadMoreListener != null) {
            // Pages are 20 items: 40 loaded items give page 2, and fewer than 20 give page 0,
            // which ends paging.
            int page = adapter.getItemCount() / 20;
            IndexedCallback listener = (IndexedCallback) adapter.loadMoreListener;
            NotificationFragment fragment = listener.owner;
            // loadMoreListener must be an IndexedCallback, or the cast throws.
            if (listener.position <= fragment.adapter.getItemCount() || page == 0) {
                fragment.adapter.removeLoadingItem();
            } else {
                // Append a loading placeholder to the fragment's list
                NotifAdapter fragmentAdapter = fragment.adapter;
                // The null entry becomes a loading row; an empty list gets no placeholder.
                if (fragmentAdapter.getItemCount() != 0) {
                    fragmentAdapter.items.add(null);
                    fragmentAdapter.notifyItemInserted(fragmentAdapter.getItemCount() - 1);
                    fragmentAdapter.loadingMore = true;
                }
                new Handler().postDelayed(new PageLoadRunnable(fragment, page), 500);
            }
            // Set in both branches, so further scrolling is ignored until removeLoadingItem resets
            // it.
            adapter.loadingMore = true;
        }
    }
}
