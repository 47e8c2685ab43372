/*
 * Marks a shift row's morning option as chosen. The morning label gets the primary background with
 * white text, and the afternoon, night and off labels return to bordered cards with black text. It
 * then writes the choice into the item's shift field, reports "PAGI" to the adapter's listener if
 * one is set, and asks the adapter to rebind the row.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import com.evrolor.octa.myborneo.R;

import app.model.ShiftItem;

public final class PagiClickListener implements View.OnClickListener {
    public final ShiftAdapter adapter;
    public final ShiftAdapter.ShiftViewHolder holder;
    public final int number;
    public final ShiftItem item;
    public final int position;

    @Override
    public final void onClick(View view) {
        TextView text = this.holder.morningText;
        text.setBackgroundResource(R.drawable.buttonprimary);
        text = this.holder.afternoonText;
        text.setBackgroundResource(R.drawable.cardborder);
        text = this.holder.nightText;
        text.setBackgroundResource(R.drawable.cardborder);
        text = this.holder.offText;
        text.setBackgroundResource(R.drawable.cardborder);
        int color = this.adapter.activity.getResources().getColor(R.color.putih);
        this.holder.morningText.setTextColor(color);
        this.holder.afternoonText.setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
        this.holder.nightText.setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
        this.holder.offText.setTextColor(this.adapter.activity.getResources().getColor(R.color.black));
        // The code is string concatenation, "1" followed by the number as text, so number 3 gives
        // "13".
        this.item.shift = "1" + number;
        if (this.adapter.listener != null) {
            this.adapter.listener.onSelected("PAGI", this.position);
        }

        // Runs after the item is updated, so the rebind draws the row from the new shift value.
        this.adapter.notifyItemChanged(this.position);
    }

    public PagiClickListener(ShiftAdapter adapter, ShiftAdapter.ShiftViewHolder holder, int number, ShiftItem item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.number = number;
        this.item = item;
        this.position = position;
    }
}
