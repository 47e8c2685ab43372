/*
 * Click handler for a ParamOkrAdapter card. It passes the bound position to the adapter's listener
 * when one is set, and sends any exception from that call to ErrorLogger with the adapter context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class ParamOkrClickListener implements View.OnClickListener {
    public final int position;
    public final ParamOkrAdapter adapter;

    public ParamOkrClickListener(ParamOkrAdapter paramOkrAdapter, int n) {
        super();
        this.adapter = paramOkrAdapter;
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
