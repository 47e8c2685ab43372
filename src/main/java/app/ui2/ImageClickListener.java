/*
 * Handles a tap on an evaluation row's select area. If the adapter's listener is set, it shows a
 * short toast with the parameter name of the row, read from the adapter's list using the position
 * captured at bind time. Any exception, such as a position that is no longer in the list, goes to
 * ErrorLogger with the adapter's context.
 */
package app.ui2;

import android.view.View;
import app.dialog.CommonUtils;
import app.ui.ErrorLogger;

public final class ImageClickListener implements View.OnClickListener {
   public final EvalAdapter adapter;
   public final int position;

   public ImageClickListener(EvalAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      EvalAdapter adapter = this.adapter;

      try {
         EvalAdapter.OnEvalClickListener listener = adapter.listener;
         if (listener != null) {
            int position = this.position;
            // The listener keeps no link to its screen; the adapter holds the same list and context.
            CommonUtils.showCustomShortToast(adapter.context, adapter.items.get(position).paramName);
         }
      } catch (Exception e) {
         ErrorLogger.handleError("error", e, adapter.context, 0);
      }

   }
}
