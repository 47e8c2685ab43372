/*
 * Forwards a branch card tap to the adapter's listener with the position captured at bind time,
 * reading the listener at click time. The listener must also be a MapsNavigationListener; any
 * exception from the cast or the call goes to ErrorLogger.handleError with the adapter's context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;
import app.ui.MapsNavigationListener;

public final class CabangItemClickListener implements View.OnClickListener {
    public final CabangAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        CabangAdapter adapter = this.adapter;
        int pos = this.position;
        try { 
            CabangAdapter.OnCabangClickListener listener = adapter.listener;
            if (listener != null) {
                ((MapsNavigationListener) listener).onItemClick(pos);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, adapter.context, 0);
        }
    }

    public CabangItemClickListener(CabangAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
