/*
 * Expands or collapses an evaluation row's note section when the arrow is tapped, swapping the
 * arrow icon to match. It keeps no flag of its own; the note layout's current visibility is the
 * state.
 */
package app.ui2;

import android.view.View;
import com.evrolor.octa.myborneo.R;

public final class ToggleDetailListener implements View.OnClickListener {
   public final EvalAdapter.EvalViewHolder holder;

   public ToggleDetailListener(EvalAdapter.EvalViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      EvalAdapter.EvalViewHolder holder = this.holder;
      // Collapsing shows the down arrow, and expanding shows the up arrow.
      if (holder.noteLayout.getVisibility() == View.VISIBLE) {
         holder.toggleButton.setImageResource(R.drawable.down);
         holder.noteLayout.setVisibility(View.GONE);
      } else {
         holder.toggleButton.setImageResource(R.drawable.up);
         holder.noteLayout.setVisibility(View.VISIBLE);
      }
   }
}
