/*
 * Forwards a tap on an attendance row to the adapter's listener as an "ITEM" selection with the
 * row position, and does nothing when no listener is set.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class ItemClickListener2 implements View.OnClickListener {
    public final AttendanceListAdapter adapter;
    public final int position;
    
    public ItemClickListener2(AttendanceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        try{
            if(adapter.listener != null){
                adapter.listener.onSelected("ITEM", position);
            }
        }catch(Exception e){
            // Exceptions thrown by the listener are reported through ErrorLogger.handleError
            // instead of propagating.
            ErrorLogger.handleError("error", e, adapter.context,0);
        }
    }
}
