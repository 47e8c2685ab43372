/*
 * Shows ApprovalItem rows with the name, an "id - division" code line and initials drawn from the
 * name, plus name search and a tap callback. UserFilter searches the itemsCopy snapshot.
 * publishResults rewrites items in place, refreshes the list and, when filterListener is set,
 * writes the match count into the owning fragment's total text. Row taps go through
 * AdapterClickListener2 to listener with the bound position.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ErrorLogger;
import app.ui.UserListFragment;

import com.evrolor.octa.myborneo.R;

import app.model.ApprovalItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserAdapter2 extends RecyclerView.Adapter implements Filterable {
    /**
     * Highest position animated so far; it starts at -1 so the first row animates.
     */
    public int index;
    public final UserFilter filter;
    public final List<ApprovalItem> items;
    /**
     * Snapshot of the constructor list, taken before any search can narrow items.
     */
    public final ArrayList itemsCopy;
    public final Context context;
    public OnUserItemClickListener listener;
    /**
     * Set by the owner to receive result counts; publishResults reaches the owner through
     * UserListFragment.ResultCountListener.
     */
    public OnFilterResultListener filterListener;

    public interface OnUserItemClickListener {
        void onItemClick(int position);
    }

    public interface OnFilterResultListener {
    }

    public UserAdapter2(Context context, ArrayList list) {
        this.index = -1;
        this.filter = new UserFilter(this);
        this.items = list;
        this.itemsCopy = new ArrayList(list);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new UserViewHolder(ErrorLogger.inflate(viewGroup, R.layout.item_user, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
        ApprovalItem approvalItem = this.items.get(n);
        String string = approvalItem.name;
        userViewHolder.nameView.setText(string);
        // Builds the code line, so id 1042 with division Finance gives "1042 - Finance".
        String text = approvalItem.id + " - " + approvalItem.division;
        userViewHolder.codeView.setText(text);
        // Initials from the first letters of the first two words of the name
        String[] words = string.split("\\s+");
        // Splitting on runs of whitespace gives an empty first word when the name starts with a
        // space, hence the length checks. "Ana Maria Lopez" gives "AM", " Ana" gives "A" from
        // words[1], and an empty name splits into [""] and gives no initials.
        if (words.length > 1) {
            String first = "";
            if (words[0].length() >= 1) {
                first = words[0].substring(0, 1);
            }

            String second = "";
            if (words[1].length() >= 1) {
                second = words[1].substring(0, 1);
            }

            text = first + second;
        } else {
            text = "";
            if (words[0].length() >= 1) {
                text = words[0].substring(0, 1);
            }
        }

        userViewHolder.initialView.setText(text);
        userViewHolder.selectView.setOnClickListener(new AdapterClickListener2(this, n));
        // Zoom-in plays only for positions beyond any bound before. A search that shrinks the list
        // does not reset index, so its rows do not animate again.
        if (n > this.index) {
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(550L);
            userViewHolder.itemView.startAnimation(animation);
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

    public final class UserViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView codeView;
        public final TextView initialView;
        public final RelativeLayout selectView;

        public UserViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txtNama);
            this.codeView = (TextView) view.findViewById(R.id.txtKode);
            this.initialView = (TextView) view.findViewById(R.id.inisialuser);
            this.selectView = (RelativeLayout) view.findViewById(R.id.pilihUser);
        }
    }

    public final class UserFilter extends Filter {

        public UserFilter(UserAdapter2 userAdapter2) {
            super();
            this.adapter = userAdapter2;
        }

        public final UserAdapter2 adapter;

        @Override
        public final FilterResults performFiltering(CharSequence charSequence) {
            ArrayList arrayList = new ArrayList();
            UserAdapter2 userAdapter2 = this.adapter;
            FilterResults filterResults;
            // A null or empty query returns the whole snapshot. Otherwise matching is a
            // case-insensitive substring test on the name after trimming the query, so " jo"
            // matches "Mary Jones".
            if (charSequence != null && charSequence.length() != 0) {
                String string = charSequence.toString().toLowerCase().trim();
                Iterator iterator = userAdapter2.itemsCopy.iterator();
                while (iterator.hasNext()) {
                    ApprovalItem approvalItem = (ApprovalItem) iterator.next();
                    if (approvalItem.name.toLowerCase().contains(string)) {
                        arrayList.add(approvalItem);
                    }
                }
            } else {
                arrayList.addAll(userAdapter2.itemsCopy);
            }
            filterResults = new FilterResults();
            filterResults.values = arrayList;
            return filterResults;
        }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
            UserAdapter2 userAdapter2 = this.adapter;
            // Clears and refills the list the adapter reads from, so getItemCount reflects the
            // search as soon as notifyDataSetChanged runs.
            userAdapter2.items.clear();
            userAdapter2.items.addAll((List) filterResults.values);
            userAdapter2.notifyDataSetChanged();
            try {
                if (userAdapter2.filterListener != null) {
                    // The count shown is the filtered size, so 3 matches write "3 User Found" into
                    // the owner's totalText.
                    int size = userAdapter2.items.size();
                    ((UserListFragment.ResultCountListener) userAdapter2.filterListener).owner.totalText.setText(size + " User Found");
                }
            } catch (Exception e) {
                ErrorLogger.handleError("error", e, userAdapter2.context, 0);
            }
        }
    }
}
