/*
 * Lists slips by month with a code and a status badge whose style depends on whether the status is
 * "NEW". onBindViewHolder fills a SlipViewHolder, puts a NotificationClickListener carrying the
 * item and position on the card, and scales rows in the first time a position beyond lastPosition
 * is bound. The activity supplies resources for colouring the badge.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.CommonUtils;
import app.model.NotificationItem;
import app.ui.ErrorLogger;

public final class SlipAdapter extends RecyclerView.Adapter {

    public final List<NotificationItem> items;
    public final Context context;
    /**
     * Stored as a plain Activity though the constructor takes a FragmentActivity; bind uses it
     * only to read colours.
     */
    public final Activity activity;
    public OnSlipClickListener listener;
    /**
     * Starts at -1 so the first row animates.
     */
    public int lastPosition = -1;

    public SlipAdapter(FragmentActivity activity, Context context, ArrayList<NotificationItem> items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ErrorLogger.inflate(parent, R.layout.item_slip, parent, false);
        return new SlipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SlipViewHolder slipHolder = (SlipViewHolder) holder;
        NotificationItem item = items.get(position);

        // Format date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only month and year survive: a "yyyy-MM-dd" date shows as the full Indonesian month name
        // and year, so every day of one month gives the same text.
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM yyyy", new Locale("id"));
        String formattedDate = CommonUtils.reformatDate(item.date, inputFormat, outputFormat);
        slipHolder.dateText.setText(formattedDate);

        // Set slip code
        slipHolder.codeText.setText(item.code);

        // Set status and styling
        slipHolder.statusText.setText(item.status);
        // Exact, case-sensitive match; any other status, including "new", gets the gray style.
        // Both branches set background and text colour, so a reused holder never keeps the
        // previous row's badge.
        if (item.status.equals("NEW")) {
            slipHolder.statusText.setBackgroundResource(R.drawable.red_rounde);
            slipHolder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
        } else {
            slipHolder.statusText.setBackgroundResource(R.drawable.gray_rounde);
            slipHolder.statusText.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // Set click listener
        slipHolder.cardView.setOnClickListener(new NotificationClickListener(this, item, position));

        // Apply animation for new items
        if (position > lastPosition) {
            // Scales from zero to full size around the centre over 550 ms; positions at or below
            // lastPosition, such as rows revisited when scrolling up, are not animated again.
            Animation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(550L);
            slipHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnSlipClickListener {
        void onSlipClick(int position);
    }

    public final class SlipViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;
        public final TextView codeText;
        public final TextView statusText;
        public final CardView cardView;

        public SlipViewHolder(View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.txtKode);
            dateText = itemView.findViewById(R.id.txtTanggal);
            statusText = itemView.findViewById(R.id.txtStatus);
            cardView = itemView.findViewById(R.id.selectme);
        }
    }
}
