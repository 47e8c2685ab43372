/*
 * Click handler for one UserAdapter2 row: it passes the row position fixed at bind time to the
 * adapter's item listener, if one is set, and reports any exception from that callback through
 * ErrorLogger.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class AdapterClickListener2 implements View.OnClickListener {
    public final UserAdapter2 adapter;
    public final int position;

    public AdapterClickListener2(UserAdapter2 userAdapter2, int n) {
        super();
        this.adapter = userAdapter2;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (this.adapter.listener != null) {
                this.adapter.listener.onItemClick(this.position);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, this.adapter.context, 0);
        }
    }
}
