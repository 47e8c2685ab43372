/*
 * Long-press handler for a ParAdapter2 row. Only when the adapter is selectable, it toggles the
 * row's ParamRef in the shared selected list and recolours the held row views to match what
 * onBindViewHolder would draw. It then tells the adapter listener, using the tag "LONG".
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;
import com.evrolor.octa.myborneo.R;
import app.util.StackTraceFormatter;

public final class ParItemLongClickListener implements View.OnLongClickListener {
    public final ParAdapter2 adapter;
    public final int position;
    public final ParAdapter2.ParViewHolder holder;

    public ParItemLongClickListener(ParAdapter2 parAdapter2, int n, ParAdapter2.ParViewHolder viewHolder) {
        super();
        this.adapter = parAdapter2;
        this.position = n;
        this.holder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // When not selectable it returns false, so the long press is not consumed; otherwise it
        // returns true and the press ends here.
        if (this.adapter.selectable) {
            // Toggle selection of the long-pressed item and its highlight colours
            if (this.adapter.selected.contains(this.adapter.items.get(this.position))) {

                (holder).layout.setBackgroundResource(R.color.transparent);
                StackTraceFormatter.applyTextColor(this.adapter.activity, R.color.black, (holder).nameView);
                StackTraceFormatter.applyTextColor(this.adapter.activity, R.color.black, (holder).descView);
                // Removal and addition both use the ParamRef at the position captured at bind
                // time, matched by equals in selected.
                this.adapter.selected.remove(this.adapter.items.get(this.position));
            } else {
                (holder).layout.setBackgroundResource(R.color.colorPrimary);
                StackTraceFormatter.applyTextColor(this.adapter.activity, R.color.putih, (holder).nameView);
                StackTraceFormatter.applyTextColor(this.adapter.activity, R.color.putih, (holder).descView);
                this.adapter.selected.add(this.adapter.items.get(this.position));
            }
            try {
                if (this.adapter.listener != null) {
                    // Called after the selection is updated, so the listener already sees the new
                    // state.
                    this.adapter.listener.onSelect("LONG", this.position);
                }
            } catch (Exception e) {
                ErrorLogger.handleError("error", e, this.adapter.context, 0);
            }
            return true;
        }
        return false;
    }
}
