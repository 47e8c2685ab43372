/*
 * Shows leave records as cards with a name and a date range, and filters them by name. items is
 * the caller's list, which the filter clears and refills in place. originalItems is a copy taken
 * at construction and is the source of every filter pass, so records added to the caller's list
 * later drop out on the next filter. Records whose selected value is "Y" get highlighted styling.
 * The scale-in animation plays only for positions beyond the furthest one animated so far.
 */
package app.ui2;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.dialog.CommonUtils;
import app.model.LeaveRecord;
import app.ui.ErrorLogger;
import androidx.core.content.ContextCompat;

public final class PerAdapter extends RecyclerView.Adapter implements Filterable {
    public final Context context;
    public final List<LeaveRecord> items;
    /**
     * Filled once in the constructor and never updated, so every filter pass searches the initial
     * set of records.
     */
    public final ArrayList<LeaveRecord> originalItems;
    public final PerAdapter.PerFilter filter;
    public PerAdapter.OnItemClickListener listener;
    public final Activity activity;
    public int lastPosition = -1;

    public PerAdapter(FragmentActivity activity, Context context, ArrayList items) {
        this.filter = new PerAdapter.PerFilter();
        this.items = items;
        // A separate copy is needed because publishResults clears items; filtering from items
        // itself would lose the records that an earlier query hid.
        this.originalItems = new ArrayList(items);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerAdapter.PerViewHolder(ErrorLogger.inflate(parent, R.layout.item_per, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PerAdapter.PerViewHolder holder = (PerAdapter.PerViewHolder) viewHolder;
        LeaveRecord item = this.items.get(position);
        holder.nameText.setText(item.name);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        // Shown as "start - end", each date converted from yyyy-MM-dd to dd MMM yyyy in the
        // default locale.
        String dueDate = CommonUtils.reformatDate(item.tgl1, inputFormat, outputFormat) + " - " + CommonUtils.reformatDate(item.tgl2, inputFormat, outputFormat);
        holder.descriptionText.setText(dueDate);
        String isApproved = item.selected;
        // "Y" gets the primary background with white text and icon. Any other value, including
        // null, gets the bordered card with black text and a primary-colored icon, so a recycled
        // holder never keeps its previous styling.
        {
            int iconColor;
            if ("Y".equals(isApproved)) {
                holder.nameLayout.setBackgroundResource(R.drawable.buttonprimary);
                holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.putih));
                holder.descriptionText.setTextColor(this.activity.getResources().getColor(R.color.putih));
                iconColor = ContextCompat.getColor(this.context, R.color.putih);
                holder.calendarIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            } else {
                holder.nameLayout.setBackgroundResource(R.drawable.cardborder);
                holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.black));
                holder.descriptionText.setTextColor(this.activity.getResources().getColor(R.color.black));
                iconColor = ContextCompat.getColor(this.context, R.color.colorPrimary);
                holder.calendarIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
        }

        // A new listener is made on each bind so it carries this bind's position.
        holder.nameLayout.setOnClickListener(new ItemViewClickListener(this, position));
        // After a filter, rows at positions up to lastPosition are redrawn without the animation,
        // because lastPosition is never reset.
        if (position > this.lastPosition) {
            Animation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(550L);
            holder.itemView.startAnimation(animation);
            this.lastPosition = position;
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    public final class PerFilter extends Filter {
        @Override
        public final Filter.FilterResults performFiltering(CharSequence constraint) {
            ArrayList<LeaveRecord> filteredList = new ArrayList<>();
            // A null or empty query restores every original record.
            if (constraint != null && constraint.length() != 0) {
                // The query is lowercased and trimmed, so a query of only spaces becomes "" and
                // matches every name.
                String query = constraint.toString().toLowerCase().trim();

                for (LeaveRecord item : PerAdapter.this.originalItems) {
                    if (item.name.toLowerCase().contains(query)) {
                        filteredList.add(item);
                    }
                }
            } else {
                filteredList.addAll(PerAdapter.this.originalItems);
            }

            Filter.FilterResults results = new Filter.FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
            PerAdapter.this.items.clear();
            PerAdapter.this.items.addAll((List) results.values);
            PerAdapter.this.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final class PerViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final LinearLayout nameLayout;
        public final ImageView calendarIcon;

        /**
         * Looks up the name, date-range text, clickable layout and calendar icon once per inflated
         * row.
         */
        public PerViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.txtNama);
            this.descriptionText = (TextView) itemView.findViewById(R.id.txtKet);
            this.nameLayout = (LinearLayout) itemView.findViewById(R.id.lyNama);
            this.calendarIcon = (ImageView) itemView.findViewById(R.id.imgCal);
        }
    }
}
