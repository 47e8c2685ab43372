/*
 * Deletes the KPI item at a position fixed when the listener was made, then redraws the whole
 * adapter. A stale position removes a different item or throws.
 */
package app.ui;

import android.view.View;

/**
 * Removes the item from the list, then refreshes.
 */
public final class RemoveItemClickListener implements View.OnClickListener {

    public final DialogHostFragment.KpiAdapter holder;
    public final int position;

    public RemoveItemClickListener(DialogHostFragment.KpiAdapter holder, int position) {
        this.holder   = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.kpiItems.remove(position);
        holder.notifyDataSetChanged();
    }
}
