/*
 * Shows ParamRef rows, each with a name and description, in a RecyclerView, with text filtering
 * and, when selectable is set, multi-selection by long press. The visible list items and the
 * snapshot itemsCopy taken at construction feed ParFilter: performFiltering reads the snapshot and
 * publishResults rewrites items in place, then refreshes. Long presses go to
 * ParItemLongClickListener, which edits the shared selected list and the row colours.
 * onBindViewHolder repaints from selected, so recycled rows keep the right highlight. Taps go to
 * SelectItemListener.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import app.model.ParamRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParAdapter2 extends RecyclerView.Adapter implements Filterable {
    /**
     * Highest position animated so far; it starts at -1 so position 0 animates on its first bind.
     */
    public int index;
    public final ParFilter filter;
    public final List<ParamRef> items;
    /**
     * Unfiltered snapshot copied at construction; every search starts from it, so later changes to
     * the passed-in list are not seen by the filter.
     */
    public final ArrayList itemsCopy;
    /**
     * Selected ParamRef objects, tested with contains and remove, so membership follows equals
     * rather than position and is kept across filtering.
     */
    public final ArrayList<ParamRef> selected;
    public final Context context;
    public final Activity activity;
    public OnParSelectListener listener;
    public boolean selectable;

    public interface OnParSelectListener {
        void onSelect(String aksi, int position);
    }

    public ParAdapter2(FragmentActivity fragmentActivity, Context context, ArrayList list, boolean param) {
        this.index = -1;
        this.selectable = false;
        this.selected = new ArrayList<>();
        this.filter = new ParFilter(this);
        // items keeps the caller's list object itself, so filtering also changes the caller's
        // list.
        this.items = list;
        this.itemsCopy = new ArrayList(list);
        this.context = context;
        this.activity = fragmentActivity;
        this.selectable = param;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new ParViewHolder(ErrorLogger.inflate(viewGroup, R.layout.item_par, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        ParViewHolder holder2 = (ParViewHolder) holder;
        ParamRef paramRef = this.items.get(n);
        String name = paramRef.name;
        holder2.nameView.setText(name);
        name = paramRef.desc;
        holder2.descView.setText(name);
        holder2.layout.setOnClickListener(new SelectItemListener(this, n, holder2));
        holder2.layout.setOnLongClickListener(new ParItemLongClickListener(this, n, holder2));
        ArrayList<ParamRef> selectedItems = this.selected;
        Context activityContext = this.activity;
        Resources resources;
        int color;
        // Selected rows get the primary background and putih text; all others get a transparent
        // background and black text. Both branches set every attribute because a recycled holder
        // may still carry another row's colours.
        if (selectedItems.size() > 0 && selectedItems.contains(this.items.get(n))) {
            holder2.layout.setBackgroundResource(R.color.colorPrimary);
            resources = activityContext.getResources();
            color = R.color.putih;
        } else {

            (holder2).layout.setBackgroundResource(R.color.transparent);
            resources = activityContext.getResources();
            color = R.color.black;
        }
        holder2.nameView.setTextColor(resources.getColor(color));
        holder2.descView.setTextColor(activityContext.getResources().getColor(color));
        // Rows animate only when their position is beyond any position bound before. Binding 0, 1,
        // 2 animates each, but scrolling back to 1 does not, and filtering does not reset index.
        if (n > this.index) {
            // Scales from zero to full size around the row centre: pivot type 1 is relative to
            // self and 0.5 is the middle.
            ScaleAnimation zoom = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            zoom.setDuration(550);
            holder2.itemView.startAnimation(zoom);
            this.index = n;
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

    public final class ParViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView descView;
        public final LinearLayout layout;

        public ParViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txtNama);
            descView = (TextView) view.findViewById(R.id.txtKet);
            layout = (LinearLayout) view.findViewById(R.id.lyNama);
        }
    }

    public final class ParFilter extends Filter {
        public final ParAdapter2 adapter;

        public ParFilter(ParAdapter2 adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public final FilterResults performFiltering(CharSequence charSequence) {
            ArrayList arrayList = new ArrayList();
            ParAdapter2 parAdapter2 = this.adapter;
            // A null or empty query returns the full snapshot. Otherwise the query is lowercased
            // and trimmed and a row is kept when it is a substring of the lowercased name, so "
            // Rate" matches "Exchange RATE". A whitespace-only query trims to an empty string,
            // which matches every name.
            if (charSequence != null && charSequence.length() != 0) {
                String string = charSequence.toString().toLowerCase().trim();
                Iterator iterator = parAdapter2.itemsCopy.iterator();
                while (iterator.hasNext()) {
                    ParamRef paramRef = (ParamRef) iterator.next();
                    if (paramRef.name.toLowerCase().contains(string)) {
                        arrayList.add(paramRef);
                    }
                }
            } else {
                arrayList.addAll(parAdapter2.itemsCopy);
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = arrayList;
            return filterResults;
        }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ParAdapter2 parAdapter2 = this.adapter;
            // Clears and refills items in place, the same list that getItemCount and
            // onBindViewHolder read, then redraws every row.
            parAdapter2.items.clear();
            parAdapter2.items.addAll((List) filterResults.values);
            parAdapter2.notifyDataSetChanged();
            try {
            } catch (Exception e) {
                ErrorLogger.handleError("error", e, parAdapter2.context, 0);
            }
        }
    }
}
