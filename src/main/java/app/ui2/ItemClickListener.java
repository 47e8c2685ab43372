/*
 * Passes a tap on a shift row to the ShiftAdapter's listener as onSelected("ITEM", position),
 * using the position fixed when this listener was built. Without a listener the tap is ignored,
 * and exceptions go to ErrorLogger.
 */
package app.ui2;

import android.view.View;
import app.ui.ErrorLogger;

public final class ItemClickListener implements View.OnClickListener {
   public final ShiftAdapter adapter;
   public final int position;

   public ItemClickListener(ShiftAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      ShiftAdapter adapter = this.adapter;

      try {
         if (adapter.listener != null) {
            adapter.listener.onSelected("ITEM", this.position);
         }
      } catch (Exception e) {
         ErrorLogger.handleError("error", e, adapter.context, 0);
      }

   }
}
