package app.dialog;

import android.view.View;

// Consumes every long click on the view it is attached to.
public final class LongClickBlocker implements View.OnLongClickListener {
   @Override
   public boolean onLongClick(View v) {
      // Returning true marks the event as handled, so no default long-press action follows.
      return true;
   }
}
