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
      // 0 is VISIBLE and 8 is GONE. Collapsing shows the down arrow, and expanding shows the up
      // arrow.
      if (holder.noteLayout.getVisibility() == 0) {
         holder.toggleButton.setImageResource(R.drawable.down);
         holder.noteLayout.setVisibility(8);
      } else {
         holder.toggleButton.setImageResource(R.drawable.up);
         holder.noteLayout.setVisibility(0);
      }
   }
}
