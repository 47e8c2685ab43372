/*
 * Calls the MeetingAdapter's listener with the position given at construction, reading the
 * listener when the click happens so one set later is still used. A null listener skips the call,
 * and exceptions go to ErrorLogger.handleError with the adapter's context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class EditClickListener2 implements View.OnClickListener {
    public final MeetingAdapter adapter; 
    public final int position;

    @Override
    public final void onClick(View v){
        MeetingAdapter adapter = this.adapter; 
        int pos = position;
        try { 
            MeetingAdapter.OnMeetingClickListener listener = adapter.listener;
            if (listener != null) { 
                listener.onItemClick(pos);
            }
        } catch (Exception e) {
            ErrorLogger.handleError("error", e, adapter.context, 0); 
        }
    }

    public EditClickListener2(MeetingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
