/*
 * Selects the night option of one shift row. The night view gets buttonprimary with putih text and
 * the other three views revert to cardborder with black text. The item's shift is then set,
 * "MALAM" and the row position go to the adapter's listener if one is set, and the row is rebound.
 */
package app.ui2;

import android.view.View;
import app.model.ShiftItem;
import com.evrolor.octa.myborneo.R;

public final class ShiftNightClickListener implements View.OnClickListener {
    public final ShiftAdapter adapter;
    public final ShiftAdapter.ShiftViewHolder holder;
    public final int day;
    public final ShiftItem item;
    public final int position;

    public ShiftNightClickListener(ShiftAdapter adapter, ShiftAdapter.ShiftViewHolder holder, int day, ShiftItem item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.day = day;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.morningText.setBackgroundResource(R.drawable.cardborder);
        holder.afternoonText.setBackgroundResource(R.drawable.cardborder);
        holder.nightText.setBackgroundResource(R.drawable.buttonprimary);
        holder.offText.setBackgroundResource(R.drawable.cardborder);

        holder.morningText.setTextColor(adapter.activity.getResources().getColor(R.color.black));
        holder.afternoonText.setTextColor(adapter.activity.getResources().getColor(R.color.black));
        holder.nightText.setTextColor(adapter.activity.getResources().getColor(R.color.putih));
        holder.offText.setTextColor(adapter.activity.getResources().getColor(R.color.black));

        // The day is appended as decimal text, so day 3 gives "33" and day 12 gives "312". It is
        // set before the listener runs, so the listener sees the new value.
        item.shift = "3" + String.valueOf(day);

        if (adapter.listener != null) {
            adapter.listener.onSelected("MALAM", position);
        }
        adapter.notifyItemChanged(position);
    }
}
