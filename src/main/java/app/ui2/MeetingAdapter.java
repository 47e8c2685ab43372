/*
 * Displays MeetingItem entries as cards with a name, a status label and a formatted date, and
 * colours the label by its ON or OFF value. Tapping a card hands this adapter and the bound
 * position to EditClickListener2. The OnMeetingClickListener field is public for the caller to
 * set. lastPosition drives a one-time scale-in animation for each newly reached position.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.model.MeetingItem;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder> {

    /**
     * Starts at -1 so the row at position 0 is animated on its first bind.
     */
    public int lastPosition = -1;
    public final Context context;
    public final Activity activity;
    public final List<MeetingItem> items;
    public OnMeetingClickListener listener;


    public interface OnMeetingClickListener {
        void onItemClick(int position);
    }


    public MeetingAdapter(FragmentActivity activity, Context context, ArrayList<MeetingItem> items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }


    @NonNull
    @Override
    public MeetingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_meeting, parent, false);
        return new MeetingViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull MeetingViewHolder holder, int position) {
        MeetingItem item = items.get(position);

        holder.titleText.setText(item.name);
        holder.statusText.setText(item.status);

        // Neither format is given a locale, so day and month names follow the device's default
        // locale; a yyyy-MM-dd HH:mm:ss value is shown with the full weekday name and keeps its
        // seconds.
        SimpleDateFormat formatsql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm:ss");
        // A null date shows "-" and skips reformatDate entirely.
        String datetime = "-";
        if (item.date != null) {
            datetime = CommonUtils.reformatDate(item.date, formatsql, outputFormat);
        }

        holder.dateText.setText(datetime);

        // OFF gets the secondary style with black text and ON gets the status style with white
        // text; any other status keeps whatever style the recycled view last had.
        if (item.status.equals("OFF")) {
            holder.statusText.setBackgroundResource(R.drawable.buttonsecondary);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            if (item.status.equals("ON")) {
                holder.statusText.setBackgroundResource(R.drawable.button_status);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
            }
        }


        EditClickListener2 deleteClickListener = new EditClickListener2(this, position);
        holder.cardView.setOnClickListener(deleteClickListener);

        // lastPosition only rises, so scrolling back up never replays the animation on rows
        // already shown.
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(550);
            holder.itemView.startAnimation(anim);
            lastPosition = position;
        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class MeetingViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView statusText;
        public final TextView dateText;
        public final CardView cardView;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.txtNama);
            this.statusText = itemView.findViewById(R.id.txtStatus);
            this.dateText = itemView.findViewById(R.id.txtTanggal);
            this.cardView = itemView.findViewById(R.id.cardPilih);

        }
    }
}
