/*
 * Renders a mixed list of CheckTarget entries: header items show only a date banner, and the rest
 * show a visit card with date, branch, check-in/out times, score and a coloured status badge.
 * Every row gets two click handlers built with its bound position: the card reports "ITEM" and the
 * add control reports "TAMBAH" through the OnActionListener the caller assigns to the public
 * listener field. The add control appears only on rows dated today and only when mode is 1. A
 * shared lastPosition field limits the entry animation to rows bound at a new highest position.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.model.CheckTarget;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ChecklistViewHolder> {

    public int lastPosition = -1;


    public final Context context;
    public final Activity activity;
    public final List<CheckTarget> items;
    public OnActionListener listener;
    /**
     * Set by the caller; only the value 1 lets today's rows show the add control.
     */
    public int mode = -1;


    public interface OnActionListener {
        void onItemAction(String action, int position);
    }

    public ChecklistAdapter(FragmentActivity activity, Context context, ArrayList<CheckTarget> items, int mode) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ChecklistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = ErrorLogger.inflate(parent, R.layout.item_ceklist, parent, false);
        return new ChecklistViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(@NonNull ChecklistViewHolder holder, int position) {
        CheckTarget item = items.get(position);
        // Stored dates are expected as yyyy-MM-dd, and the same pattern is reused to build today's
        // string for the add-control check.
        SimpleDateFormat formatSimple = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        boolean isDateOnly = item.header;


        // Both branches set the visibility of both layouts, because holders are recycled between
        // header rows and card rows.
        if (isDateOnly) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.checkLayout.setVisibility(View.GONE);


            SimpleDateFormat outputFormat;
            // Monthly headers show only month and year; other headers also include the
            // Indonesian-locale day name.
            if (item.monthly) {
                outputFormat = new SimpleDateFormat("MMM yyyy", new Locale("id"));
            } else {
                outputFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
            }


            String datetime = CommonUtils.reformatDate(item.date, formatSimple, outputFormat);
            holder.dateText.setText(datetime);
        } else {

            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.dateLayout.setVisibility(View.GONE);


            TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta");


            // Check-in and check-out are stored as yyyy-MM-dd HH:mm:ss and shown as HH:mm, then
            // joined into a range with a WIB suffix.
            SimpleDateFormat formatsql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
            SimpleDateFormat outputTime = new SimpleDateFormat("HH:mm", new Locale("id"));
            String datetime = CommonUtils.reformatDate(item.date, formatSimple, outputFormat);
            holder.dateText.setText(datetime);

            holder.branchText.setText(item.branch);

            String dateStart = CommonUtils.reformatDate(item.checkIn, formatsql, outputTime);
            String dateEnd = CommonUtils.reformatDate(item.checkOut, formatsql, outputTime);
            holder.timeText.setText(dateStart + " - " + dateEnd + " WIB");

            // score must parse as a number, and parseDouble throws otherwise. "%,.1f" keeps one
            // decimal with grouping, so "87.24" displays as 87.2; a null score leaves the recycled
            // text in place.
            if (item.score != null) {
                holder.scoreText.setText(String.format("%,.1f", Double.parseDouble(item.score)));
            }


            // Single-letter codes map to a label and a background, all with the putih text colour:
            // O is Process, U is Unchecked, C is Checked and F is Finish. A null or any other code
            // leaves the recycled badge unchanged.
            if (item.status != null) {
                if (item.status.equals("O")) {
                    holder.statusText.setText("Process");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.grayblack_round);
                } else if (item.status.equals("U")) {
                    holder.statusText.setText("Unchecked");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.blue_rounde);
                } else if (item.status.equals("C")) {
                    holder.statusText.setText("Checked");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.red_rounde);
                } else if (item.status.equals("F")) {
                    holder.statusText.setText("Finish");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
                    holder.statusText.setBackgroundResource(R.drawable.green_rounde);
                }
            }


        }


        // New listeners are made on each bind, so the position they report is the one current when
        // the row was last bound.
        ItemClickListener3 itemClickListener = new ItemClickListener3(this, position);
        holder.checkLayout.setOnClickListener(itemClickListener);


        AddClickListener addClickListener = new AddClickListener(this, position);
        holder.addText.setOnClickListener(addClickListener);

        String datetime = CommonUtils.currentTimestamp(formatSimple);
        // Both conditions must hold, so with mode 0 the add control is hidden on every row, even
        // today's.
        if (item.date.equals(datetime) && mode == 1) {
            holder.addText.setVisibility(View.VISIBLE);
        } else {
            holder.addText.setVisibility(View.GONE);
        }


        // Scales the row from zero to full size about its centre over 550 ms, only for positions
        // above lastPosition, so each row plays it once as the list first scrolls down.
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(550);
            holder.itemView.startAnimation(anim);
            lastPosition = position;
        }

    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class ChecklistViewHolder extends RecyclerView.ViewHolder {
        public final TextView addText;
        public final TextView dateText;
        public final TextView branchText;
        public final TextView timeText;
        public final TextView statusText;
        public final TextView scoreText;
        public final RelativeLayout checkLayout;
        public final RelativeLayout dateLayout;

        public ChecklistViewHolder(View itemView) {
            super(itemView);
            this.addText = itemView.findViewById(R.id.txtTambah);
            this.dateText = itemView.findViewById(R.id.txtTanggal);
            this.branchText = itemView.findViewById(R.id.txtCabang);
            this.statusText = itemView.findViewById(R.id.txtStatus);
            this.scoreText = itemView.findViewById(R.id.txtSkor);
            this.timeText = itemView.findViewById(R.id.txtJam);
            this.checkLayout = itemView.findViewById(R.id.btnPilihCeklis);
            this.dateLayout = itemView.findViewById(R.id.lyTanggal);
        }

    }


}
