/*
 * RecyclerView adapter for a paged list of LeaveItem rows, with a footer row for loading or for
 * the end of the list. The footers are real placeholder entries in the same items list.
 * showLastPage appends an empty LeaveItem, while hideLastPage and hideLoading remove the last
 * entry. The loading and lastPageShown flags make getItemViewType treat the last position as a
 * footer. Taps on a leave row are reported to the LeaveListener with the holder's current adapter
 * position.
 */
package app.ui2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import app.ui.ErrorLogger;
import app.model.LeaveItem;
import app.dialog.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LeaveAdapter2 extends RecyclerView.Adapter<BaseRowViewHolder> {
    /**
     * This is the caller's list itself, stored by reference, and the footer placeholders are added
     * to and removed from it.
     */
    public final List<LeaveItem> items;
    /**
     * When true, the last position is drawn as the loading footer (type 0); this takes priority
     * over lastPageShown.
     */
    public boolean loading = false;
    /**
     * When true and loading is false, the last position is drawn as the end-of-list footer (type
     * 2).
     */
    public boolean lastPageShown = false;
    /**
     * Each LeaveViewHolder captures this value when it is created. Assigning it after holders
     * exist does not reach those holders.
     */
    public LeaveListener listener;
    public final Activity activity;

    public interface LeaveListener {
        void onSelect(int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and loading true, position 4 gives type 0 and positions 0 to 3
        // give type 1. With only lastPageShown true, position 4 gives type 2.
        if (loading) {
            return position == items.size() - 1 ? 0 : 1;
        } else if (lastPageShown) {
            return position == items.size() - 1 ? 2 : 1;
        } else {
            return 1;
        }
    }

    @Override
    public BaseRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types: 0 is the loading footer, 1 is a leave row and 2 is the end-of-list footer; any
        // other type returns null.
        switch (viewType) {
            case 2:
                View order = ErrorLogger.inflate(parent, R.layout.item_lastpage, parent, false);
                return new LastPageViewHolder(order);
            case 1:
                View order2 = ErrorLogger.inflate(parent, R.layout.item_cuti, parent, false);
                return new LeaveViewHolder(order2, listener);
            case 0:
                View order3 = ErrorLogger.inflate(parent, R.layout.item_loading, parent, false);
                return new LoadingViewHolder(order3);
            default:
                return null;
        }


    }

    @Override
    public void onBindViewHolder(BaseRowViewHolder holder, int position) {
        BaseRowViewHolder bvh = holder;
        // LeaveViewHolder overrides bind. The footer holders use the base bind, which only calls
        // their empty reset.
        bvh.bind(position);
    }


    public final class LoadingViewHolder extends BaseRowViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = view.findViewById(R.id.progress_loading);
        }

        @Override
        public final void reset() {
        }
    }

    public final class LastPageViewHolder extends BaseRowViewHolder {
        public LastPageViewHolder(View view) {
            super(view);
            ImageView img = view.findViewById(R.id.imgLast);
            TextView txt = view.findViewById(R.id.txtLast);

        }

        @Override
        public final void reset() {
        }

    }

    public final class LeaveViewHolder extends BaseRowViewHolder {
        public final TextView nameText;
        public final TextView typeText;
        public final TextView dateText;
        public final TextView statusText;

        /**
         * The listener passed here is the adapter's listener at creation time, and this holder
         * keeps it for its whole life.
         */
        public LeaveViewHolder(View view, final LeaveListener listener) {
            super(view);
            nameText = view.findViewById(R.id.txtNama);
            typeText = view.findViewById(R.id.txtJenis);
            dateText = view.findViewById(R.id.txtTanggal);
            statusText = view.findViewById(R.id.txtStatus);


            RelativeLayout pilihCuti = (RelativeLayout) view.findViewById(R.id.pilihCuti);
            pilihCuti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at tap time, not at bind time. A value of -1
                        // (RecyclerView.NO_POSITION) means the holder is no longer tied to a row,
                        // for example during removal.
                        final int position = getAdapterPosition();
                        if (position != -1) {
                            listener.onSelect(position);

                        }
                    }

                }
            });


        }

        @Override
        public final void bind(final int position) {

            LeaveItem item = items.get(position);
            nameText.setText(item.name);
            typeText.setText(item.type);

            if (item.status != null) {
                // Status codes 2, 4 and 6 show "Ditolak" on buttonred, 7 shows "Disetujui" on
                // buttongreen, and any other non-null code shows "Menunggu" on buttonsecondary.
                if (item.status.equals("2") || item.status.equals("4") || item.status.equals("6")) {
                    statusText.setText("Ditolak");
                    statusText.setBackgroundResource(R.drawable.buttonred);
                    statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                } else if (item.status.equals("7")) {
                    statusText.setText("Disetujui");
                    statusText.setBackgroundResource(R.drawable.buttongreen);
                    statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                } else {
                    statusText.setText("Menunggu");
                    statusText.setBackgroundResource(R.drawable.buttonsecondary);
                    statusText.setTextColor(activity.getResources().getColor(R.color.black));
                }

            }

            final SimpleDateFormat formatawal = new SimpleDateFormat("yyyy-MM-dd");
            // Input dates are yyyy-MM-dd, parsed in the default locale. The output is an
            // Indonesian-locale full weekday name, a comma with no space, a two-digit day, a short
            // month and the year.
            final SimpleDateFormat formatberakhir = new SimpleDateFormat("EEEE,dd MMM yyyy", new Locale("id"));
            String Tanggal = null;
            if (item.date != null) {
                Tanggal = CommonUtils.reformatDate(item.date, formatawal, formatberakhir);
                dateText.setText(Tanggal);
            }


        }

        @Override
        public final void reset() {
        }

    }

    /**
     * The listener starts null until the caller assigns the public field.
     */
    public LeaveAdapter2(Activity activity, ArrayList<LeaveItem> items) {

        this.items = items;
        this.activity = activity;
    }

    //show the footer view for infinite scroll
    public void showLastPage() {
        // The flag is set before the insert so that getItemViewType sees the new last position as
        // type 2. Each call appends one more placeholder.
        lastPageShown = true;
        items.add(new LeaveItem());
        notifyItemInserted(items.size() - 1);
    }

    //Returns null when the position is out of range
    public LeaveItem getItem(int position) {
        // Any exception from get, such as an index of -1 or one past the end, is swallowed and
        // null is returned.
        LeaveItem item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {

        }

        return item;
    }


    //remove the footer view for infinite scroll
    public void hideLastPage() {
        lastPageShown = false;
        // This removes whatever entry is last, on the assumption that it is the footer
        // placeholder. On an empty list the position is -1, getItem returns null, and only the log
        // line runs.
        int position = items.size() - 1;
        Log.e("Remove Last", "" + position + getItem(position));
        if (getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        } else {
            Log.e("POSISI Last", "" + position + getItem(position));
        }

    }

    //remove the loading footer view for infinite scroll
    public void hideLoading() {
        loading = false;
        // This works like hideLastPage but clears the loading flag. It removes the last entry only
        // if getItem finds one there.
        int position = items.size() - 1;
        if (getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        } else {
            Log.e("POSISI Loading", "" + position + getItem(position));
        }

    }
}
