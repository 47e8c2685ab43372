/*
 * Handles a tap on a WorkAdapter row by calling the adapter's listener, cast to
 * WorkItemActionListener, with the tag "TIME" and the row position. OkrItemClickListener sends
 * "ITEM" through the same method.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;
import app.ui.WorkItemActionListener;

public final class TimeClickListener implements View.OnClickListener {
    public final int position;
    public final WorkAdapter adapter;

    public TimeClickListener(WorkAdapter workAdapter, int n) {
        super();
        this.adapter = workAdapter;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (this.adapter.listener != null) {
                ((WorkItemActionListener) this.adapter.listener).onItemAction("TIME", this.position);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, this.adapter.context, 0);
        }
    }
}
