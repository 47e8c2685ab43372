/*
 * Drives a paged list of leave requests. getItemViewType picks one of three row kinds from the
 * loadingShown and lastPageShown flags: a leave row, a loading spinner row or a last-page row.
 * onCreateViewHolder then inflates the matching layout. Every holder extends BaseRowViewHolder,
 * and onBindViewHolder passes the position to its bind method; only LeaveViewHolder fills views
 * there. An indicator row takes the position of the final entry in items, and removeLoadingItem
 * and removeLastItem clear the matching flag and drop that last entry.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.evaluation.LeaveListFragment;
import app.model.LeaveItem2;
import app.ui.ErrorLogger;
import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"deprecation", "unchecked"})
public final class LeaveListAdapter extends RecyclerView.Adapter {

    public final List<LeaveItem2> items;
    public final Activity activity;

    // Passed to each LeaveViewHolder when it is created, so setting it later only reaches holders
    // created afterwards.
    public LeaveActionListener actionListener;

    // When true, the final position renders as a loading row. It is checked before lastPageShown,
    // so it wins if both flags are set.
    public boolean loadingShown = false;
    public boolean lastPageShown = false;

    private static final int VIEWLEAVE = 1;
    private static final int VIEWLOAD = 0;
    private static final int VIEWFULL = 2;


    public final class LeaveViewHolder extends BaseRowViewHolder {

        public final TextView nameText;
        public final TextView typeText;
        public final TextView dateText;
        public final TextView statusText;

        /**
         * The click handler reads the position at tap time through getAdapterPosition, so it stays
         * correct after rows move, and it ignores taps while the holder has no position.
         */
        public LeaveViewHolder(View itemView, final LeaveActionListener listener) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txtNama);
            typeText = itemView.findViewById(R.id.txtJenis);
            dateText = itemView.findViewById(R.id.txtTanggal);
            statusText = itemView.findViewById(R.id.txtStatus);
            RelativeLayout itemLayout = itemView.findViewById(R.id.pilihCuti);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The listener must be a LeaveListFragment.ActionListener. Its
                            // fragment supplies the context, the item list and the result launcher
                            // that opens ActMainFragment with KODELOAD set to DTIZIN and the
                            // chosen item as MODELIZIN.
                            LeaveListFragment.ActionListener ls = (LeaveListFragment.ActionListener) listener;
                            Intent Act = new Intent(ls.fragment.context, ActMainFragment.class);
                            Act.putExtra("KODELOAD", "DTIZIN");
                            new LeaveItem2();
                            // The item comes from the fragment's items list at this position, not
                            // from this adapter's list.
                            Act.putExtra("MODELIZIN", ls.fragment.items.get(position));
                            ls.fragment.resultLauncher.launch(Act);
                        }

                    }
                }
            });
        }

        @Override
        public void bind(int x) {

            LeaveItem2 item = items.get(x);

            String nama = item.name;
            nameText.setText(nama);

            String jenis = item.type;
            typeText.setText(jenis);

            // Status "2" or "4" shows "Ditolak" in red, "5" shows "Disetujui" in green, and any
            // other non-null value shows "Menunggu". A null status empties the text and removes
            // the background.
            if (item.status != null) {
                if (item.status.equals("2") || item.status.equals("4")) {
                    statusText.setText("Ditolak");
                    statusText.setBackgroundResource(R.drawable.buttonred);
                    statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                } else if (item.status.equals("5")) {
                    statusText.setText("Disetujui");
                    statusText.setBackgroundResource(R.drawable.buttongreen);
                    statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                } else {
                    statusText.setText("Menunggu");
                    statusText.setBackgroundResource(R.drawable.buttonsecondary);
                    statusText.setTextColor(activity.getResources().getColor(R.color.black));
                }
            } else {
                statusText.setText("");
                statusText.setBackgroundResource(0);
            }

            // A yyyy-MM-dd date is shown as an Indonesian day name, a comma with no space, then
            // day, short month and year. A null date clears the text.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat(
                    "EEEE,dd MMM yyyy", new Locale("id"));

            if (item.date != null) {
                String newDate = CommonUtils.reformatDate(item.date, format1,
                        format2);
                dateText.setText(newDate);

            } else {
                dateText.setText("");
            }
        }

        @Override
        public void reset() {

        }
    }

    public final class LoadingViewHolder extends BaseRowViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = itemView.findViewById(R.id.progress_loading);
        }

        @Override
        public void reset() {

        }
    }

    public final class LastPageViewHolder extends BaseRowViewHolder {

        public LastPageViewHolder(View itemView) {
            super(itemView);
            ImageView imgLast = itemView.findViewById(R.id.imgLast);
            TextView txtLast = itemView.findViewById(R.id.txtLast);
        }

        @Override
        public void reset() {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;

        // getItemViewType only returns these three types, and each type has its own layout.
        switch (viewType) {
            case VIEWLEAVE:
                v1 = ErrorLogger.inflate(parent, R.layout.item_izin, parent, false);
                return new LeaveViewHolder(v1, actionListener);
            case VIEWLOAD:
                v1 = ErrorLogger.inflate(parent, R.layout.item_loading, parent, false);
                return new LoadingViewHolder(v1);
            case VIEWFULL:
                v1 = ErrorLogger.inflate(parent, R.layout.item_lastpage, parent, false);
                return new LastPageViewHolder(v1);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseRowViewHolder)holder).bind(position);
    }

    public LeaveListAdapter(Activity activity, ArrayList<LeaveItem2> data) {
        this.items = data;
        this.activity = activity;
    }

    // The count includes the final entry even while it is drawn as an indicator row. A null list
    // yields 0.
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    // The last row shows the loading or last-page indicator when enabled
    @Override
    public int getItemViewType(int position) {
        // For example, with five entries and loadingShown set, positions 0 to 3 are leave rows and
        // position 4 is the loading row.
        if (loadingShown) {
            return (position == items.size() - 1) ? VIEWLOAD : VIEWLEAVE;
        } else if (lastPageShown) {
            return (position == items.size() - 1) ? VIEWFULL : VIEWLEAVE;
        }

        return VIEWLEAVE;
    }

    public interface LeaveActionListener {


    }

    // Returns null instead of throwing when the position is out of range, so callers can pass
    // position -1 for an empty list.
    public LeaveItem2 getItem(int position) {
        try {
            LeaveItem2 item = items.get(position);
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    // Clears lastPageShown first, then drops the final entry only when getItem finds a non-null
    // one. On an empty list the position is -1 and only a log line is written.
    public void removeLastItem() {
        lastPageShown = false;
        int position = items.size()-1;

        Log.e("Remove Last", ""+position + getItem(position));

        if(getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }else{
            Log.e("POSISI Last", ""+position+getItem(position));
        }
    }


    // Follows the same steps as removeLastItem but for the loading row. The flag is cleared even
    // when no entry is removed.
    public void removeLoadingItem() {
        loadingShown = false;
        int position = items.size() - 1;

        if(getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
        else{
            Log.e("POSISI Loading", ""+position+getItem(position));
        }

    }


}
