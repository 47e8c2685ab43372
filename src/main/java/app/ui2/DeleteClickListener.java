/*
 * Passes a row tap from CheckSummaryAdapter to its listener, which must be a
 * LeaveItemClickListener, with the position fixed at construction. A null listener does nothing,
 * and any exception from the cast or the call is only printed as a stack trace.
 */
package app.ui2;

import android.view.View;
import app.ui.LeaveItemClickListener;

public final class DeleteClickListener implements View.OnClickListener {
    public final CheckSummaryAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v){
        try {
            CheckSummaryAdapter.OnItemClickListener listener = adapter.listener;
            if (listener != null) {
                int pos = position;
                LeaveItemClickListener uidata = (LeaveItemClickListener) listener;
                uidata.onItemClick(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DeleteClickListener(CheckSummaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
