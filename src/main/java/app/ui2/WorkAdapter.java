/*
 * RecyclerView adapter for WorkItem entries that mixes date header rows and work rows in one
 * layout, choosing which parts are visible for each item. Work rows show a title, a time range and
 * a status label. Every row gets click listeners built with the adapter and its bound position,
 * plus a time view shown only when id equals idw. lastAnimatedPosition makes a row scale in when
 * its position is bound past the furthest position animated so far.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import app.ui.ErrorLogger;
import app.model.WorkItem;
import app.dialog.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {
    /**
     * This is the caller's list, stored by reference. It must not be null, because getItemCount
     * calls size on it directly.
     */
    public final List<WorkItem> items;
    /**
     * The value starts at -1 so that position 0 animates on its first bind. It only ever grows.
     */
    public int lastAnimatedPosition = -1;
    public WorkListener listener;
    public final Context context;
    public final Activity activity;

    public interface WorkListener {
        void onItemAction(String type, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class WorkViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final TextView dateText;
        public final TextView titleText;
        public final TextView statusText;
        public final TextView timeRangeText;
        public final RelativeLayout chooseButton;
        public final RelativeLayout dateLayout;

        public WorkViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.txtTime);
            dateText = view.findViewById(R.id.txtTanggal);
            titleText = view.findViewById(R.id.txtJudul);
            statusText = view.findViewById(R.id.txtStatus);
            timeRangeText = view.findViewById(R.id.txtJam);
            chooseButton = view.findViewById(R.id.btnPilihWork);
            dateLayout = view.findViewById(R.id.lyTanggal);
        }
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_work, parent, false);
        return new WorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {

        WorkItem item = items.get(position);

        // Date header rows show only the date layout; work rows show the work details
        if (item.isHeader) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.chooseButton.setVisibility(View.GONE);

            // Format tanggal header menjadi "Senin, 07 Jan 2024"
            SimpleDateFormat headerDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
            // Header rows fill only dateText. The title, time range and status views keep whatever
            // a previous bind set, but they sit outside the visible date layout.
            SimpleDateFormat finalFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
            holder.dateText.setText(CommonUtils.reformatDate(item.date, headerDateFormat, finalFormat));
        } else {
            holder.chooseButton.setVisibility(View.VISIBLE);
            holder.dateLayout.setVisibility(View.GONE);

            TimeZone jakartaTimeZone = TimeZone.getTimeZone("Asia/Jakarta");

            SimpleDateFormat headerDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
            // Start and end times are parsed as full timestamps and cut down to hours and minutes.
            // For example, values at 08:30:00 and 17:00:00 give the label 08:30 - 17:00 WIB.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
            SimpleDateFormat finalFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("id"));

            // Work rows fill dateText too, even though dateLayout is hidden for them.
            holder.dateText.setText(CommonUtils.reformatDate(item.date, headerDateFormat, finalFormat));
            holder.titleText.setText(item.title);

            // Format time range
            String startTime = CommonUtils.reformatDate(item.startTime, originalFormat, timeFormat);
            String endTime = CommonUtils.reformatDate(item.endTime, originalFormat, timeFormat);
            // Parsing and formatting both use the default time zone, so the stored clock time is
            // shown unchanged and WIB is only appended text.
            String timeRange = startTime + " - " + endTime + " WIB";  // Append "WIB" to display timezone
            holder.timeRangeText.setText(timeRange);

            // Only the codes W, O, F, E and C fill the status label. A null status or any other
            // code leaves it empty with no background.
            holder.statusText.setText("");
            // Clearing first stops a recycled holder from keeping the previous row's label when
            // this row's status matches no code. The text color is not reset.
            holder.statusText.setBackgroundResource(0);
            if (item.status != null) {
                if (item.status.equals("W")) {
                    holder.statusText.setText("Waiting");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.grayBlack));
                    holder.statusText.setBackgroundResource(R.drawable.gray_rounde);
                } else if (item.status.equals("O")) {
                    holder.statusText.setText("Process");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.blue_rounde);
                } else if (item.status.equals("F")) {
                    holder.statusText.setText("Finish");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.green_rounde);
                } else if (item.status.equals("E")) {
                    holder.statusText.setText("Overtime");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.red_rounde);
                } else if (item.status.equals("C")) {
                    holder.statusText.setText("Cancel");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.grayblack_round);
                }
            }
        }

        // Both listeners are replaced on every bind so that they carry this row's position. Header
        // rows get them too, although chooseButton is hidden for headers.
        holder.chooseButton.setOnClickListener(new OkrItemClickListener(this, position));

        holder.timeText.setOnClickListener(new TimeClickListener(this, position));
        // item.id must not be null, or this call throws. The rule applies to header rows as well
        // as work rows.
        if (item.id.equals(item.idw)) {
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        // A null `cardStyle` clears `chooseButton`'s background. "W" selects the
        // bordered card, and any other value selects the status button.
        if(item.category!=null){
            if (item.category.equals("W")) {
                holder.chooseButton.setBackgroundResource(R.drawable.cardborder);
            } else {
                holder.chooseButton.setBackgroundResource(R.drawable.buttonstatus);
            }
        } else {
            holder.chooseButton.setBackgroundResource(0);
        }

        // Example: binding positions 0, 1 and 2 animates each of them, but scrolling back to 1
        // does not, because 1 is not above 2. Rows in a replaced list are animated only beyond the
        // old maximum.
        if (position > lastAnimatedPosition) {
            // The row scales from zero to full size around its own centre over 550 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(550);
            holder.itemView.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }

    }

    /**
     * The activity supplies colors during binding. The listener starts null until the caller
     * assigns the public field.
     */
    public WorkAdapter(FragmentActivity activity, android.content.Context context, ArrayList<WorkItem> items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }
}
