/*
 * Click handler for one WorkAdapter row. It calls the adapter's listener as a
 * WorkItemActionListener with the action tag "ITEM" and the bound position. TimeClickListener uses
 * the same callback with "TIME", so the receiver tells the two apart by the tag.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;
import app.ui.WorkItemActionListener;

public final class OkrItemClickListener implements View.OnClickListener {
    public final int position;
    public final WorkAdapter adapter;

    public OkrItemClickListener(WorkAdapter workAdapter, int n) {
        super();
        this.adapter = workAdapter;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (this.adapter.listener != null) {
                ((WorkItemActionListener) this.adapter.listener).onItemAction("ITEM", this.position);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, this.adapter.context, 0);
        }
    }
}
