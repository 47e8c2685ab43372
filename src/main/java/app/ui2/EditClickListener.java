/*
 * Forwards a click on a NewsAdapter row's edit control to the adapter's listener as the "EDIT"
 * action with the row position. Nothing happens when no listener is set, and any exception goes to
 * ErrorLogger.handleError.
 */
package app.ui2;

import android.view.View;

public final class EditClickListener implements View.OnClickListener {
    public final int position;
    public final NewsAdapter adapter;

    public EditClickListener(NewsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (adapter.listener != null) {
                adapter.listener.onItemClick("EDIT", position);
            }
        } catch (Exception ex) {
            app.ui.ErrorLogger.handleError("error", ex, adapter.context, 0);
        }
    }
}
