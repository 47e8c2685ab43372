/*
 * Shows attendance records in a RecyclerView, where the row at the list's last index can be drawn
 * as a loading spinner or an end-of-list marker instead of a record. getItemViewType picks the row
 * type from the loading and showLastPage flags, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder hands the position to the holder's bind. The caller shares the items list
 * with the adapter, sets loading while more rows are fetched, and calls removeLoadingItem when the
 * fetch ends. Tapping a record opens a detail screen through the attendance fragment reached from
 * the listener.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dialog.CommonUtils;
import app.dialog.ImageViewPopup;
import app.evaluation.AttendanceFragment;
import app.image.ImageLoader;
import app.model.AbsenItem;
import app.ui.ErrorLogger;

public final class AbsenAdapter extends RecyclerView.Adapter<BaseRowViewHolder> {

    /**
     * The caller's own list object; the adapter, removeLoadingItem and the caller all read and
     * change this same list, and the loader or last-page row occupies its final index.
     */
    public final List<AbsenItem> items;
    public final Context context;
    public final Activity activity;
    /**
     * Passed into each record holder when the holder is created, so setting it after holders exist
     * does not reach those holders.
     */
    public OnAbsenActionListener listener;
    /**
     * While true the last index is drawn as the loading row; removeLoadingItem sets it back to
     * false.
     */
    public boolean loading = false;
    /**
     * Only consulted when loading is false; then the last index uses the last-page layout.
     */
    public boolean showLastPage = false;

    private static final int ITEM_LOADER = 0;
    private static final int ITEM_RECORD = 1;
    private static final int ITEM_LASTPAGE = 2;

    public interface OnAbsenActionListener {}

    public AbsenAdapter(Activity activity, Context context, ArrayList<AbsenItem> items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public BaseRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // getItemViewType only returns these three constants, so the trailing null return is not
        // reached for view types this adapter produces.
        switch (viewType) {
            case ITEM_LOADER:
                view = ErrorLogger.inflate(parent, R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            case ITEM_RECORD:
                view = ErrorLogger.inflate(parent, R.layout.item_absenmanual, parent, false);
                return new AbsenViewHolder(view, listener);
            case ITEM_LASTPAGE:
                view = ErrorLogger.inflate(parent, R.layout.item_lastpage, parent, false);
                return new LastPageViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseRowViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with five items: with loading true, positions 0 to 3 are records and 4 is the
        // loader; with loading false and showLastPage true, position 4 uses the last-page layout.
        // loading wins when both flags are set.
        if (loading) {
            return position == items.size() - 1 ? ITEM_LOADER : ITEM_RECORD;
        } else if (showLastPage && position == items.size() - 1) {
            return ITEM_LASTPAGE;
        }
        return ITEM_RECORD;
    }

    public final class LoadingViewHolder extends BaseRowViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = itemView.findViewById(R.id.progress_loading);
        }

        @Override
        public final void reset() {}
    }

    public final class LastPageViewHolder extends BaseRowViewHolder {

        public LastPageViewHolder(View itemView) {
            super(itemView);
            ImageView imgLast = itemView.findViewById(R.id.imgLast);
            TextView txtLast = itemView.findViewById(R.id.txtLast);
        }

        @Override
        public final void reset() {}
    }

    public final class AbsenViewHolder extends BaseRowViewHolder {
        public final TextView nameText, typeText, timeText, approvalText, statusText;
        public final CardView card;
        public final ImageView photoView;

        public AbsenViewHolder(View itemView, OnAbsenActionListener listener) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtNama);
            typeText = itemView.findViewById(R.id.txtJenis);
            timeText = itemView.findViewById(R.id.txtJam);
            approvalText = itemView.findViewById(R.id.txtAppr);
            statusText = itemView.findViewById(R.id.txtStatus);
            RelativeLayout buttonLayout = itemView.findViewById(R.id.pilihAbsen);
            photoView = itemView.findViewById(R.id.fotoUser);
            card = itemView.findViewById(R.id.cardAbsen);

            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // listener here is the constructor argument, not the adapter field. It
                        // must be an AttendanceFragment.AbsenActivityRef, since the cast below
                        // throws for any other implementation.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // Open the attendance detail screen for the selected record
                            AttendanceFragment.AbsenActivityRef ref = (AttendanceFragment.AbsenActivityRef) listener;
                            AttendanceFragment fragment = ref.fragment;
                            Intent intent = new Intent(fragment.context, ActMainFragment.class);
                            intent.putExtra("KODELOAD", "DTLPRES");
                            new AbsenItem();
                            // The record sent in the intent is taken from the fragment's items
                            // list, not this adapter's, at the same position, so both lists must
                            // hold the same rows in the same order.
                            intent.putExtra("MODELABSEN", fragment.items.get(pos));
                            fragment.editLauncher.launch(intent);
                        }
                    }
                }
            });
        }

        @Override
        public final void bind(int position) {
            // Only called for record rows, so the loader or last-page index is never read here.
            AbsenItem item = items.get(position);
            nameText.setText(item.name);
            typeText.setText(item.type);
            statusText.setText(item.status);
            approvalText.setText(item.approver);

            // Reset on every bind so a reused holder shows the same border as a fresh one.
            card.setBackgroundResource(R.drawable.cardborder);

            // File-server base plus "absen/" plus the stored photo name; the same string is reused
            // by the tap handler below.
            String photoUrl = Server.getFileManUrl() + "absen/" + item.photo;
            // The first argument is the current time in milliseconds, so every bind passes a new
            // value; R.drawable.user fills both drawable arguments.
            ImageLoader.prepare(
                    String.valueOf(Calendar.getInstance().getTimeInMillis()),
                    ImageLoader.with(context).load(photoUrl),
                    R.drawable.user,
                    R.drawable.user
            ).into(photoView);

            // A new listener is set on each bind so the popup shows this row's photo, not one from
            // an item the holder displayed earlier.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ImageViewPopup(context, activity, v, photoUrl, null);
                }
            });

            // The stored time must follow this pattern; a value ending in "08:05:00" keeps that
            // time of day, preceded by weekday, day, short month and year.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Indonesian day and month names, with no space after the comma. A null timestamp
            // clears timeText.
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE,dd MMM yyyy HH:mm:ss", new Locale("id"));
            if (item.time != null) {
                String formattedTime = CommonUtils.reformatDate(item.time, inputFormat, outputFormat);
                timeText.setText(formattedTime);
            } else {
                timeText.setText("");
            }
        }

        @Override
        public final void reset() {}
    }

    /**
     * Clears the loading flag, then drops the list's last element only when it is non-null and
     * notifies just that removed position. A null last element stays in the list and its position
     * and value are logged under the "POSISI" tag; on an empty list position is -1, the lookup
     * throws and is swallowed, and the log reads "-1null".
     */
    public void removeLoadingItem() {
        // Cleared before removal so getItemViewType no longer treats the last index as the loader.
        loading = false;
        int position = items.size() - 1;
        AbsenItem item = null;
        try {
            item = items.get(position);
        } catch (Exception ignored) {}

        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        } else {
            AbsenItem element = null;
            try {
                // Repeats the lookup above only to build the log message.
                element = items.get(position);
            } catch (Exception ignored) {}
            Log.e("POSISI", position + "" + element);
        }
    }
}
