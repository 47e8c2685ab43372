/*
 * Tap handler for one ParameterAdapter row. When the adapter has a listener, it receives the row
 * position fixed at bind time, and any exception it throws is passed to ErrorLogger.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class ParameterClickListener implements View.OnClickListener {
    public final int position;
    public final ParameterAdapter adapter;

    public ParameterClickListener(ParameterAdapter parameterAdapter, int n) {
        super();
        this.adapter = parameterAdapter;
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
