/*
 * RecyclerView adapter for a searchable branch list. Each row shows a name, a code and initials,
 * pops in with a scale animation the first time it appears, and reports clicks through
 * AdapterClickListener. Filtering searches a copy taken at construction and rewrites the displayed
 * list in place, so the list passed to the constructor changes too.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.BranchItem;
import app.ui.ErrorLogger;

public final class UserAdapter extends RecyclerView.Adapter implements Filterable {
    public final List<BranchItem> items;
    /**
     * Snapshot of the starting items, which every filter pass searches; later changes to items
     * don't reach it.
     */
    public final ArrayList allItems;
    public final Context context;

    public ItemSelectionListener listener;
    /**
     * Highest position animated so far. Only rows beyond it animate, so scrolling back up doesn't
     * replay the effect.
     */
    public int lastAnimatedPosition = -1; // Track the last animated position

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UserHolder(ErrorLogger.inflate(viewGroup, R.layout.item_choose, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserHolder userHolder = (UserHolder) holder;
        BranchItem branchItem = items.get(position);
        String name = branchItem.name;
        userHolder.name.setText(name);
        userHolder.code.setText(branchItem.code);

        // Initials take the first letter of the first two whitespace-separated words: North Branch
        // gives NB, and a single word such as Central gives C.
        String[] words = name.split("\\s+");
        String initialText;
        if (words.length > 1) {
            initialText = words[0].substring(0, 1) + words[1].substring(0, 1);
        } else {
            initialText = words[0].substring(0, 1);
        }


        AdapterClickListener clickListener = new AdapterClickListener(UserAdapter.this, position);
        userHolder.row.setOnClickListener(clickListener);


        // For example, binding positions 0 to 5 sets this to 5, and rebinding position 3 later
        // skips the animation. Filtering doesn't reset it.
        if (position > lastAnimatedPosition) {
            userHolder.initials.setText(initialText);

            // Scales the row from nothing to full size around its centre over 550 ms.
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f,
                    0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(550);
            userHolder.itemView.startAnimation(anim);
            lastAnimatedPosition = position;

        } else {
            // Set the text without animation
            userHolder.initials.setText(initialText);
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    public UserAdapter(Context context, ArrayList list) {
        this.items = list;
        this.allItems = new ArrayList(list);
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public final Filter filter = new Filter() {
        // Runs off the UI thread. An empty or null query keeps every item; otherwise each name is
        // matched case-insensitively against the trimmed query as a substring.
        public FilterResults performFiltering(CharSequence charSequence) {
            ArrayList arrayList = new ArrayList();
            if (charSequence == null || charSequence.length() == 0) {
                arrayList.addAll(allItems);
            } else {
                String trim = charSequence.toString().toLowerCase().trim();
                Iterator it = allItems.iterator();
                while (it.hasNext()) {
                    BranchItem item = (BranchItem) it.next();
                    if ((item.name.toLowerCase().contains(trim))) {
                        arrayList.add(item);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = arrayList;
            return filterResults;
        }

        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread and replaces the contents of items with the matches before
            // redrawing.
            items.clear();
            items.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Receives the clicked row's position in the currently filtered list.
     */
    public interface ItemSelectionListener {
        void onItemClick(int position);
    }

    public final class UserHolder extends RecyclerView.ViewHolder {
        public final TextView name, code;
        public final TextView initials;
        public final RelativeLayout row;

        public UserHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.txtNama);
            this.code = view.findViewById(R.id.txtKode);
            this.initials = view.findViewById(R.id.inisialuser);
            this.row = view.findViewById(R.id.pilihUser);
        }
    }
}
