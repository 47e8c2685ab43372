/*
 * Card tap handler for a PkpiAdapter row. When a listener is set, it calls it as a
 * KpiItemClickListener with the position captured at bind time, and hands any exception from that
 * call to ErrorLogger.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;
import app.ui.KpiItemClickListener;

public final class UserItemClickListener implements View.OnClickListener {
    public final int position;
    public final PkpiAdapter adapter;

    public UserItemClickListener(PkpiAdapter pkpiAdapter, int n) {
        super();
        this.adapter = pkpiAdapter;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (this.adapter.listener != null) {
                ((KpiItemClickListener) this.adapter.listener).onItemClick(this.position);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, this.adapter.context, 0);
        }
    }
}
