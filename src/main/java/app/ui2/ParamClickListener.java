/*
 * Click listener bound to one ParamAdapter row position. It passes that position to the adapter's
 * ParamListener when one is set, and reports any exception the listener throws to ErrorLogger with
 * the adapter's context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class ParamClickListener implements View.OnClickListener {
    public final ParamAdapter adapter;
    public final int position;

    public ParamClickListener(ParamAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            if (adapter.listener != null) {
                adapter.listener.onSelect(position);
            }
        } catch (Exception ex) {
            ErrorLogger.handleError("error", ex, adapter.context, 0);

        }
    }


}
