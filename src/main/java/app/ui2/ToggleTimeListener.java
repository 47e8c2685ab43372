/*
 * Opens or closes the extra time details of an attendance row, using the extra layout's visibility
 * as the state. Closing hides the extra, check-in and check-out layouts together. Opening shows
 * the extra layout, and shows check-in and check-out each only when its text is not exactly
 * "00:00:00".
 */
package app.ui2;

import android.view.View;
import com.evrolor.octa.myborneo.R;

public final class ToggleTimeListener implements View.OnClickListener {
   public final AttendanceListAdapter.AttendanceViewHolder holder;

   public ToggleTimeListener(AttendanceListAdapter.AttendanceViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      AttendanceListAdapter.AttendanceViewHolder holder = this.holder;
      if (holder.extraLayout.getVisibility() == View.VISIBLE) {
         holder.expandButton.setImageResource(R.drawable.down);
         holder.extraLayout.setVisibility(View.GONE);
         holder.checkInLayout.setVisibility(View.GONE);
         holder.checkOutLayout.setVisibility(View.GONE);
      } else {
         holder.expandButton.setImageResource(R.drawable.up);
         holder.extraLayout.setVisibility(View.VISIBLE);
         // This compares the displayed text, so a zero time in another format, such as "00:00", is
         // still shown.
         if (holder.checkInText.getText().toString().equals("00:00:00")) {
            holder.checkInLayout.setVisibility(View.GONE);
         } else {
            holder.checkInLayout.setVisibility(View.VISIBLE);
         }

         if (holder.checkOutText.getText().toString().equals("00:00:00")) {
            holder.checkOutLayout.setVisibility(View.GONE);
         } else {
            holder.checkOutLayout.setVisibility(View.VISIBLE);
         }
      }
   }
}
