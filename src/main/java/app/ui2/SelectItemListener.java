/*
 * Click handler for a ParAdapter2 row. When the adapter is selectable, it toggles the row's item
 * in the selected list and recolours the row, then reports a SHORT tap at that position to the
 * adapter's listener. Exceptions go to ErrorLogger.
 */
package app.ui2;

import android.view.View;
import com.evrolor.octa.myborneo.R;
import app.ui.ErrorLogger;

// Custom OnClickListener for SelectItemHolder
public final class SelectItemListener implements View.OnClickListener {
    public final ParAdapter2 adapter;
    public final int position;
    public final ParAdapter2.ParViewHolder holder;

    public SelectItemListener(ParAdapter2 adapter, int position, ParAdapter2.ParViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (adapter.selectable) {
                // Membership is decided by the selected list's contains. A selected item is reset
                // to a transparent background with black text; an unselected one is highlighted in
                // the primary colour with white text.
                if (adapter.selected.contains((adapter.items.get(position)))) {
                    holder.layout.setBackgroundResource(R.color.transparent);
                    holder.nameView.setTextColor(adapter.activity.getResources().getColor(R.color.black));
                    holder.descView.setTextColor(adapter.activity.getResources().getColor(R.color.black));
                    adapter.selected.remove(adapter.items.get(position));
                } else {
                    holder.layout.setBackgroundResource(R.color.colorPrimary);
                    holder.nameView.setTextColor(adapter.activity.getResources().getColor(R.color.putih));
                    holder.descView.setTextColor(adapter.activity.getResources().getColor(R.color.putih));
                    adapter.selected.add(adapter.items.get(position));
                }
                if(adapter.listener!=null) {
                    adapter.listener.onSelect("SHORT", position);
                }
            } else if(adapter.listener!=null) {
                adapter.listener.onSelect("SHORT", position);
            }
        } catch (Exception ex) {
            ErrorLogger.handleError("error", ex, adapter.context, 0);
        }

    }
}
