/*
 * Backs a RecyclerView of TemplateItem rows with name-based text filtering and a per-row tap
 * callback. Like ParAdapter2, it keeps the caller's list as items and a snapshot copy as
 * itemsCopy. ParameterFilter searches the snapshot on the Filter worker thread, and publishResults
 * rewrites items in place and refreshes. Row taps are wrapped in ParameterClickListener, which
 * passes the bound position to listener.
 */
package app.ui2;

import app.util.MapUtil;

import app.util.Outlines;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import app.model.TemplateItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filterable list of TemplateItem rows, each showing a name and its count. It shares the item_par
 * layout and view ids with ParAdapter2 but has no selection.
 */
public final class ParameterAdapter extends RecyclerView.Adapter implements Filterable {
    public final ParameterFilter filter;
    public final List<TemplateItem> items;
    /**
     * Fixed copy of the starting rows. Every search runs against it, so clearing the query
     * restores all rows even after items was narrowed.
     */
    public final ArrayList itemsCopy;
    public OnParameterClickListener listener;
    public final Context context;
    /**
     * Largest position animated so far, -1 before any bind.
     */
    public int index;

    public interface OnParameterClickListener {
        void onItemClick(int position);
    }

    public ParameterAdapter(Context context, ArrayList list) {
        this.index = -1;
        this.filter = new ParameterFilter(this);
        this.items = list;
        // Copied before any filtering, because publishResults clears and refills items, which is
        // the same list object.
        this.itemsCopy = new ArrayList(list);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new ParameterViewHolder(ErrorLogger.inflate(viewGroup, R.layout.item_par, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        ParameterViewHolder viewHolder2 = (ParameterViewHolder) holder;
        TemplateItem item = this.items.get(n);
        String text = item.name;
        viewHolder2.nameView.setText(text);
        // The description line is built by MapUtil.concat from item.param and the text "
        // Parameter".
        text = MapUtil.concat(item.param, " Parameter");
        viewHolder2.descView.setText(text);
        viewHolder2.layout.setOnClickListener(new ParameterClickListener(this, n));
        // Only positions past the highest one animated so far get the zoom-in; scrolling back or
        // rebinding lower rows does not replay it.
        if (n > this.index) {
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(550);
            viewHolder2.itemView.startAnimation(animation);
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

    public final class ParameterViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView descView;
        public final LinearLayout layout;

        public ParameterViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txtNama);
            this.descView = (TextView) view.findViewById(R.id.txtKet);
            this.layout = (LinearLayout) view.findViewById(R.id.lyNama);
        }
    }

    public final class ParameterFilter extends Filter {
        public final ParameterAdapter adapter;

        public ParameterFilter(ParameterAdapter parameterAdapter) {
            super();
            this.adapter = parameterAdapter;
        }

        @Override
        public final FilterResults performFiltering(CharSequence charSequence) {
            ArrayList arrayList = new ArrayList();
            ParameterAdapter parameterAdapter = this.adapter;
            FilterResults filterResults;
            String string;
            // An empty or null query yields every snapshot row. Otherwise a row stays when its
            // lowercased name contains the lowercased, trimmed query, so "ab" and "AB " both match
            // "Labour".
            if (charSequence != null && charSequence.length() != 0) {
                string = charSequence.toString().toLowerCase().trim();
                Iterator iterator = parameterAdapter.itemsCopy.iterator();
                while (iterator.hasNext()) {
                    TemplateItem parameterItem = (TemplateItem) iterator.next();
                    if (parameterItem.name.toLowerCase().contains(string)) {
                        arrayList.add(parameterItem);
                    }
                }
            } else {
                arrayList.addAll(parameterAdapter.itemsCopy);
            }
            filterResults = new FilterResults();
            filterResults.values = arrayList;
            return filterResults;
        }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
            ParameterAdapter parameterAdapter = this.adapter;
            // items is cleared before addAll so the list equals the filter result instead of
            // growing with each search; notifyDataSetChanged then rebinds all rows.
            parameterAdapter.items.clear();
            parameterAdapter.items.addAll((List) filterResults.values);
            parameterAdapter.notifyDataSetChanged();
            try {
            } catch (Exception e) {
                ErrorLogger.handleError("error", e, parameterAdapter.context, 0);
            }

        }
    }
}
