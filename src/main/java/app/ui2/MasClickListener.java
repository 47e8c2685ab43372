/*
 * Forwards a tap to the AttendanceListAdapter's listener as onSelected("MAS", position), using the
 * row position captured when this listener was made. A missing listener means the tap has no
 * effect. Any exception raised along the way is caught and reported through ErrorLogger with the
 * adapter's context.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class MasClickListener implements View.OnClickListener {
   public final AttendanceListAdapter adapter;
   public final int position;

   public MasClickListener(AttendanceListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      AttendanceListAdapter adapter = this.adapter;

      try {
         AttendanceListAdapter.AttendanceActionListener listener;
         if ((listener = adapter.listener) != null) {
            int position = this.position;
            listener.onSelected("MAS", position);
         }
      } catch (Exception e) {
         ErrorLogger.handleError("error", e, adapter.context, 0);
      }

   }
}
