/*
 * Click handler for a TibAdapter row that opens a TibDetailSheet for the entry at its position,
 * taken from the owning TabTibFragment's list. Nothing happens while the adapter has no listener,
 * and exceptions go to ErrorLogger.
 */
package app.ui2;

import android.view.View;
import app.dialog.TibDetailSheet;
import app.evaluation.TabTibFragment;
import app.ui.ErrorLogger;

// Custom OnClickListener for TibHolder items
public final class TibClickListener implements View.OnClickListener {
    public final TibAdapter adapter; // Store a reference to the adapter
    public final int position;

    public TibClickListener(TibAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (adapter.listener != null) {
                // The listener must be a TabTibFragment.TibItemListener or the cast throws.
                TabTibFragment fragment = ((TabTibFragment.TibItemListener) adapter.listener).fragment;
                new TibDetailSheet(fragment.items.get(position), fragment.context).show(fragment.getActivity().getSupportFragmentManager(), "TIB");
            }
        } catch (Exception ex) {
            ErrorLogger.handleError("error", ex, adapter.context, 0);
        }
    }
}
