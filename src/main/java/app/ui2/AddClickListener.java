/*
 * Forwards a tap on a checklist row's add control to the owning ChecklistAdapter's listener as the
 * action "TAMBAH", with the row position fixed at bind time; any exception goes to ErrorLogger.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class AddClickListener implements View.OnClickListener {
    public final ChecklistAdapter adapter;
    public final int position;

    public AddClickListener(ChecklistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            if (adapter.listener != null) {
                adapter.listener.onItemAction("TAMBAH", position);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, adapter.context, 0);
        }
    }
}
