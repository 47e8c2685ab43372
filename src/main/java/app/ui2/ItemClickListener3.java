/*
 * Forwards a tap on a checklist row to the ChecklistAdapter's listener as the action "ITEM", with
 * the position captured when the row was bound; any exception is passed to ErrorLogger.handleError
 * with the adapter's context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class ItemClickListener3 implements View.OnClickListener {
    public final ChecklistAdapter adapter;
    public final int position;

    public ItemClickListener3(ChecklistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            if (adapter.listener != null) {
                adapter.listener.onItemAction("ITEM", position);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, adapter.context, 0);
        }
    }
}
