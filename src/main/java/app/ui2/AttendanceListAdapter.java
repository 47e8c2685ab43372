/*
 * Binds attendance records into RecyclerView rows. onCreateViewHolder inflates item_absen into an
 * AttendanceViewHolder, and onBindViewHolder fills it from the AttendanceItem at that position.
 * Each bind reformats the stored date and the check-in and check-out timestamps for display,
 * copies the other text fields, and attaches new click listeners that carry the row position. Row
 * taps reach outside code only through the mutable listener field. lastAnimatedPosition is the
 * only state kept across binds, so the entry animation plays once per position.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.model.AttendanceItem;
import app.ui.ErrorLogger;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class AttendanceListAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself, not a copy. getItemCount and onBindViewHolder read it
     * directly, so any change to it needs a matching notify call.
     */
    public final List<AttendanceItem> items;
    public final Context context;

    /**
     * May stay null; ItemClickListener2 checks it before reporting an "ITEM" selection.
     */
    public AttendanceActionListener listener;

    /**
     * Highest position that has played the entry animation; the starting value of -1 lets position
     * 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Looks up every view of the item_absen layout once, so each bind only sets values on these
     * cached references.
     */
    public final class AttendanceViewHolder extends RecyclerView.ViewHolder {

        public final TextView codeText;
        public final TextView dateText;
        public final TextView checkInText;
        public final TextView checkOutText;
        public final TextView lateText;
        public final TextView earlyText;
        public final TextView overtimeText;
        public final TextView shortageText;
        public final TextView deskInText;
        public final TextView deskOutText;

        public final ImageView expandButton;
        public final LinearLayout checkOutLayout;
        public final LinearLayout checkInLayout;
        public final LinearLayout extraLayout;
        public final CardView cardView;
        public final RelativeLayout itemLayout;

        public AttendanceViewHolder(View itemView) {
            super(itemView);

            codeText = itemView.findViewById(R.id.txtKode);
            dateText = itemView.findViewById(R.id.txtTanggal);
            checkInText = itemView.findViewById(R.id.txtIn);
            checkOutText = itemView.findViewById(R.id.txtOut);
            lateText = itemView.findViewById(R.id.txtLate);
            earlyText = itemView.findViewById(R.id.txtEarly);
            overtimeText = itemView.findViewById(R.id.txtOver);
            shortageText = itemView.findViewById(R.id.txtLess);
            deskInText = itemView.findViewById(R.id.txtDeskIn);
            deskOutText = itemView.findViewById(R.id.txtDeskOut);

            expandButton = itemView.findViewById(R.id.btnUpDown);

            checkOutLayout = itemView.findViewById(R.id.lyKeluar);
            checkInLayout = itemView.findViewById(R.id.lyMasuk);
            extraLayout = itemView.findViewById(R.id.lyKel);

            cardView = itemView.findViewById(R.id.cardAbsen);

            itemLayout = itemView.findViewById(R.id.pilihAbsen);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        v1 = ErrorLogger.inflate(parent, R.layout.item_absen, parent, false);
        return new AttendanceViewHolder(v1);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttendanceViewHolder h = (AttendanceViewHolder)holder;
        AttendanceItem data = items.get(position);

        // format1 and format3 parse the stored values. format2 and format4 produce the shown text,
        // and format4 uses Indonesian day and month names.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format4 = new SimpleDateFormat(
                "EEEE, dd MMM yyyy", new Locale("id"));

        String tanggal = CommonUtils.reformatDate(data.date, format3,
                format4);

        // Only the time part of a check-in or check-out timestamp is shown, so a value ending in
        // 07:45:12 displays as 07:45:12.
        String inn = CommonUtils.reformatDate(data.inTime, format1,
                format2);
        String outttt = CommonUtils.reformatDate(data.outTime, format1,
                format2);

        h.checkInText.setText(inn);

        h.checkOutText.setText(outttt);

        h.dateText.setText(tanggal);

        h.codeText.setText(data.code);
        h.earlyText.setText(data.early);
        h.lateText.setText(data.late);
        h.overtimeText.setText(data.overtime);
        h.shortageText.setText(data.lessTime);
        h.deskInText.setText(data.inNote);
        h.deskOutText.setText(data.outNote);

        // Set on every bind, so a recycled row does not keep a background from the row it showed
        // before.
        h.cardView.setBackgroundResource(R.drawable.cardborder);

        // New listeners are built on every bind so that the position they carry matches the row
        // this holder now shows.
        ToggleTimeListener ct = new ToggleTimeListener(h);
        h.expandButton.setOnClickListener(ct);

        KelClickListener kl = new KelClickListener(this, position);
        h.checkOutLayout.setOnClickListener(kl);

        MasClickListener mc = new MasClickListener(this, position);
        h.checkInLayout.setOnClickListener(mc);

        ItemClickListener2 cl = new ItemClickListener2(this, position);
        h.itemLayout.setOnClickListener(cl);

        // Only rows past the furthest one animated so far scale in. Binding rows 0 to 4 animates
        // each of them, but rebinding row 2 after scrolling back does not, because 2 is not above
        // 4.
        if (position > lastAnimatedPosition) {
            // Grows the row from zero to full size around its centre over 550 ms.
            android.view.animation.Animation ab = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            ab.setDuration(550);
            h.itemView.startAnimation(ab);
            lastAnimatedPosition = position;
        }

    }

    public AttendanceListAdapter(Context context, ArrayList<AttendanceItem> data) {
        this.items = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AttendanceActionListener {
        void onSelected(String mode, int position);
    }

}
