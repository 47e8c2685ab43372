/*
 * Paged RecyclerView adapter for leave approval entries. Regular rows show a name, a date and a
 * coloured status badge. Two flags can turn the last list entry into a loading spinner or an
 * end-of-list marker: callers set loading or hasLastPage, and removeLoadingItem or removeLastItem
 * clears the flag and drops that entry again. Tapping a row opens ActMainFragment for the matching
 * item through the fragment reached from the listener.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.CommonUtils;
import app.evaluation.LeaveListFragment2;
import app.evaluation.LeaveListFragment2.LeaveFragmentListener;
import app.model.ApprovalModel;
import app.ui.ErrorLogger;

public final class LeaveAdapter extends RecyclerView.Adapter {

    /**
     * When true and loading is false, the last list entry is drawn as the end-of-list row.
     */
    public boolean hasLastPage = false;
    /**
     * When true, the last list entry is drawn as the loading row; this takes precedence over
     * hasLastPage.
     */
    public boolean loading = false;
    /**
     * Handed to each regular row when the row is created; row clicks do nothing while it is null.
     */
    public LeaveListener listener;
    public final List<ApprovalModel> items;
    public final Activity activity;


    /**
     * Clears the end flag and removes the last entry only if it is non-null. With an empty list
     * the index is -1, so get throws, the exception is swallowed and only a log line is written. A
     * null last entry is likewise kept and only logged.
     */
    public void removeLastItem() {
        hasLastPage = false;
        int position = items.size() - 1;
        ApprovalModel approvalModel = null;
        try {
            approvalModel = items.get(position);
        } catch (Exception e) {
        }

        if (approvalModel != null) {
            items.remove(position);
            notifyItemRemoved(position);
        } else {
            ApprovalModel lastItem = null;
            try {
                lastItem = items.get(position);
            } catch (Exception e) {
            }
            Log.e("POSISI Last", position + "" + lastItem);
        }
    }

    /**
     * Same removal as removeLastItem, but clears the loading flag instead of the end flag.
     */
    public void removeLoadingItem() {
        loading = false;
        int position = items.size() - 1;
        ApprovalModel approvalModel = null;
        try {
            approvalModel = items.get(position);
        } catch (Exception e) {
        }

        if (approvalModel != null) {
            items.remove(position);
            notifyItemRemoved(position);
        } else {
            ApprovalModel lastItem = null;
            try {
                lastItem = items.get(position);
            } catch (Exception e) {
            }
            Log.e("POSISI Loading", position + "" + lastItem);
        }
    }

    public LeaveAdapter(Activity activity, ArrayList list) {

        this.items = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (loading) {
            // Only the last position can be special. With 10 entries and loading set, position 9
            // gets ITEM_LOADING and positions 0 to 8 get ITEM_MOVIE.
            return position == items.size() - 1 ? ITEM_LOADING : ITEM_MOVIE;
        } else {
            return hasLastPage && position == items.size() - 1 ? ITEM_END : ITEM_MOVIE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields the three types handled here, so the null default is not
        // reached from it.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_MOVIE:
                viewHolder = new LeaveHolder(ErrorLogger.inflate(parent, R.layout.item_tt, parent, false), listener);
                break;

            case ITEM_LOADING:
                viewHolder = new LeaveLoadingHolder(ErrorLogger.inflate(parent, R.layout.item_loading, parent, false));
                break;

            case ITEM_END:
                viewHolder = new LastPageHolder(ErrorLogger.inflate(parent, R.layout.item_lastpage, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Every holder created in onCreateViewHolder extends BaseRowViewHolder, so the cast holds for
     * any view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((BaseRowViewHolder) holder).bind(position);
    }

    public final class LastPageHolder extends BaseRowViewHolder {

        public LastPageHolder(View view) {
            super(view);
            ImageView imageView = (ImageView)view.findViewById(R.id.imgLast);
            TextView textView = (TextView)view.findViewById(R.id.txtLast);
        }

        @Override
        public void reset() {

        }
    }

    public final class LeaveLoadingHolder extends BaseRowViewHolder {

        public LeaveLoadingHolder(View view) {
            super(view);
            ProgressBar bar = (ProgressBar)view.findViewById(R.id.progress_loading);
        }

        @Override
        public void reset() {

        }
    }

    public final class LeaveHolder extends BaseRowViewHolder {

        public final TextView name, type, date, status;


        /**
         * The listener parameter is captured once here, so a listener set on the adapter after
         * this row was created is not seen by the row.
         */
        public LeaveHolder(View view, LeaveListener listener) {
            super(view);

            name = (TextView) view.findViewById(R.id.txtNama);
            type = (TextView) view.findViewById(R.id.txtJenis);
            date = (TextView) view.findViewById(R.id.txtTanggal);
            status = (TextView) view.findViewById(R.id.txtStatus);
            RelativeLayout relativeLayout = view.findViewById(R.id.pilihCuti);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The adapter position is read at click time because it can change after
                        // binding. NO_POSITION means the row is being removed or laid out, so the
                        // click is ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The listener must be a LeaveFragmentListener or the cast throws. The
                            // item sent is taken from the fragment's own list at this position,
                            // not from this adapter's list.
                            LeaveFragmentListener fragmentListener = (LeaveFragmentListener) listener;
                            LeaveListFragment2 fragment = fragmentListener.fragment;
                            Intent intent = new Intent(fragment.context, ActMainFragment.class);
                            intent.putExtra("KODELOAD", "TTSHIFT");
                            new ApprovalModel();
                            intent.putExtra("MODELTT", fragment.items.get(position));
                            fragment.launcher.launch(intent);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            final ApprovalModel item = items.get(position);

            name.setText(item.name);

            type.setText(item.date);

            // Status codes map to badges: 2 or 4 gives red Ditolak, 5 gives green Disetujui, and
            // anything else gives Menunggu with black text. A null status leaves the badge as it
            // was.
            if(item.status!=null){
                if (item.status.equals("2") || item.status.equals("4")) {
                    status.setText("Ditolak");
                    status.setBackgroundResource(R.drawable.buttonred);
                    status.setTextColor(activity.getResources().getColor(R.color.putih));
                } else if (item.status.equals("5")) {
                    status.setText("Disetujui");
                    status.setBackgroundResource(R.drawable.buttongreen);
                    status.setTextColor(activity.getResources().getColor(R.color.putih));
                } else {
                    status.setText("Menunggu");
                    status.setBackgroundResource(R.drawable.buttonsecondary);
                    status.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }

            // The date is parsed as year-month-day and shown with full weekday, day, short month
            // and year in the Indonesian locale. New formatters are built on every bind.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE,dd MMM yyyy", new Locale("id"));
            if(item.date!=null){
                String reformattedStr = CommonUtils.reformatDate(item.date, inputFormat, outputFormat);
                date.setText(reformattedStr);
            }
        }

        @Override
        public void reset() {

        }
    }

    public interface LeaveListener {

    }

    /**
     * ITEM_MOVIE is the regular leave row; the three values only need to differ from each other.
     */
    private static final int ITEM_MOVIE = 1;
    private static final int ITEM_LOADING = 0;
    private static final int ITEM_END = 2;
}
