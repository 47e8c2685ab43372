package app.ui2;

import android.view.View;

import app.ui.ErrorLogger;
import app.ui.EditActivity.EditCallback;

/**
 * Sends an edit tap to the adapter's listener as an EditCallback with the position from bind time.
 * Exceptions, a failed cast included, are logged instead of rethrown.
 */
public final class EditClickListener2 implements View.OnClickListener {
    public final EditAdapter adapter; 
    public final int position;

    @Override
    public final void onClick(View v){
        EditAdapter adapter = this.adapter; 
        int pos = position;
        try { 
            EditAdapter.OnEditListener listener = adapter.listener;
            if (listener != null) { 
                ((EditCallback) listener).onItemClick(pos);
            }
        } catch (Exception e) {
            ErrorLogger.log("error", e, adapter.context, 0); 
        }
    }

    public EditClickListener2(EditAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
