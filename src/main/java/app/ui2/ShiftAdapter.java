/*
 * Lists shift-schedule days, one ShiftItem per row. Each bind formats the item's date in the
 * Asia/Jakarta zone and derives a day-of-week code. It highlights one of four shift boxes from the
 * item's numeric shift value and outlines today's row. When showActions is true, it attaches one
 * click listener per shift box, each receiving the adapter, holder, day code, item and position.
 * Rows scale in the first time a new furthest position is bound.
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

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.model.ShiftItem;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ShiftAdapter extends RecyclerView.Adapter<ShiftAdapter.ShiftViewHolder> {
    public final List<ShiftItem> items;
    public final Context context;
    public final Activity activity;
    /**
     * Fixed at construction, so all rows of one adapter either have the shift-box listeners or
     * none do.
     */
    public final boolean showActions;

    /**
     * The furthest position animated so far; -1 means no row has been animated yet.
     */
    public int lastPosition = -1;
    public ShiftListener listener;

    public ShiftAdapter(Activity activity, Context context, ArrayList<ShiftItem> items, boolean showActions) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.showActions = showActions;
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.itemcrshift, parent, false);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {
        final ShiftItem item = items.get(position);
        // All four formatters use the same zone, so parsing the stored date and formatting it
        // again cannot move it to a neighbouring day.
        TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta");
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
        // dtfF uses the device's default locale, while dtfHari is fixed to Indonesian so that the
        // day-name switch below can match.
        SimpleDateFormat dtfF = new SimpleDateFormat("EEEE, dd MMM yyyy");
        SimpleDateFormat dtfTg = new SimpleDateFormat("dd");
        SimpleDateFormat dtfHari = new SimpleDateFormat("EEEE", new Locale("id"));
        dtf.setTimeZone(tz);
        dtfF.setTimeZone(tz);
        dtfTg.setTimeZone(tz);
        dtfHari.setTimeZone(tz);

        String thi = CommonUtils.reformatDate(item.date, dtf, dtfF);
        // The same formatter produces both strings, so thi equals currentDate only when the item's
        // date matches what CommonUtils.currentTimestamp returns. That comparison drives the today
        // outline further down.
        String currentDate = CommonUtils.currentTimestamp(dtfF);
        holder.dayText.setText(thi);

        // Mengonversi nama hari menjadi huruf kapital
        String dayOfWeek = CommonUtils.reformatDate(item.date, dtf, dtfHari).toUpperCase();
        // Memeriksa dan mengonversi kode hari sesuai dengan switch-case
        int dayCode = 0;
        // The Indonesian upper-case names for Monday through Sunday map to 1 through 7. A string
        // that matches none of them leaves the code at 0, and that value is what the shift-box
        // listeners receive.
        switch (dayOfWeek) {
            case "SENIN":
                dayCode = 1;
                break;
            case "SELASA":
                dayCode = 2;
                break;
            case "RABU":
                dayCode = 3;
                break;
            case "KAMIS":
                dayCode = 4;
                break;
            case "JUMAT":
                dayCode = 5;
                break;
            case "SABTU":
                dayCode = 6;
                break;
            case "MINGGU":
                dayCode = 7;
                break;
        }

        // Only the two-digit day of the month, shown in the initial box.
        String tgl = CommonUtils.reformatDate(item.date, dtf, dtfTg);
        holder.initialText.setText(tgl);
        final int hari = dayCode;

        // A null shift clears all highlights, so a recycled row does not keep its previous colours.
        if (item.shift != null) {
            // The shift must be a decimal integer string; parseInt throws on anything else, and
            // this method does not catch it.
            final int rs = Integer.parseInt(item.shift);

            // Each band of ten selects one box, drawn with buttonprimary and white text, while the
            // others get cardborder and black. 1 to 10 selects the off box, 11 to 20 morning, 21
            // to 30 afternoon and 31 to 40 night. Shift "25" falls in the afternoon band.
            if (rs > 0 && rs <= 10) {
                holder.morningText.setBackgroundResource(R.drawable.cardborder);
                holder.afternoonText.setBackgroundResource(R.drawable.cardborder);
                holder.nightText.setBackgroundResource(R.drawable.cardborder);
                holder.offText.setBackgroundResource(R.drawable.buttonprimary);

                holder.morningText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.afternoonText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.nightText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.offText.setTextColor(activity.getResources().getColor(R.color.putih));
            } else if (rs > 10 && rs <= 20) {
                holder.morningText.setBackgroundResource(R.drawable.buttonprimary);
                holder.afternoonText.setBackgroundResource(R.drawable.cardborder);
                holder.nightText.setBackgroundResource(R.drawable.cardborder);
                holder.offText.setBackgroundResource(R.drawable.cardborder);
                holder.morningText.setTextColor(activity.getResources().getColor(R.color.putih));
                holder.afternoonText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.nightText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.offText.setTextColor(activity.getResources().getColor(R.color.black));
            } else if (rs > 20 && rs <= 30) {
                holder.morningText.setBackgroundResource(R.drawable.cardborder);
                holder.afternoonText.setBackgroundResource(R.drawable.buttonprimary);
                holder.nightText.setBackgroundResource(R.drawable.cardborder);
                holder.offText.setBackgroundResource(R.drawable.cardborder);
                holder.morningText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.afternoonText.setTextColor(activity.getResources().getColor(R.color.putih));
                holder.nightText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.offText.setTextColor(activity.getResources().getColor(R.color.black));
            } else if (rs > 30 && rs <= 40) {
                holder.morningText.setBackgroundResource(R.drawable.cardborder);
                holder.afternoonText.setBackgroundResource(R.drawable.cardborder);
                holder.nightText.setBackgroundResource(R.drawable.buttonprimary);
                holder.offText.setBackgroundResource(R.drawable.cardborder);
                holder.morningText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.afternoonText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.nightText.setTextColor(activity.getResources().getColor(R.color.putih));
                holder.offText.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                // Values of 0 or less or above 40 reset all four boxes to the unselected look, so
                // no highlight from an earlier bind survives recycling.
                holder.morningText.setBackgroundResource(R.drawable.cardborder);
                holder.afternoonText.setBackgroundResource(R.drawable.cardborder);
                holder.nightText.setBackgroundResource(R.drawable.cardborder);
                holder.offText.setBackgroundResource(R.drawable.cardborder);
                holder.morningText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.afternoonText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.nightText.setTextColor(activity.getResources().getColor(R.color.black));
                holder.offText.setTextColor(activity.getResources().getColor(R.color.black));
            }
        } else {
            holder.morningText.setBackgroundResource(R.drawable.cardborder);
            holder.afternoonText.setBackgroundResource(R.drawable.cardborder);
            holder.nightText.setBackgroundResource(R.drawable.cardborder);
            holder.offText.setBackgroundResource(R.drawable.cardborder);
            holder.morningText.setTextColor(activity.getResources().getColor(R.color.black));
            holder.afternoonText.setTextColor(activity.getResources().getColor(R.color.black));
            holder.nightText.setTextColor(activity.getResources().getColor(R.color.black));
            holder.offText.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // Click select day, highlight if today
        holder.selectLayout.setOnClickListener(new ItemClickListener(this, position));
        // The background is set in both branches so that a recycled holder loses the buttonstatus
        // look when it is bound to another day.
        if (thi.equals(currentDate)) {
            holder.selectLayout.setBackgroundResource(R.drawable.buttonstatus);
        } else {
            holder.selectLayout.setBackgroundResource(R.drawable.cardborder);
        }

        // Only attach shift click listeners when allowed
        if (showActions) {
            // With showActions false nothing is set, and since every holder of this adapter takes
            // the same branch, no holder ever carries these listeners. With it true, each bind
            // replaces them with listeners for the current item and position.
            holder.morningText.setOnClickListener(new PagiClickListener(this, holder, hari, item, position));
            holder.afternoonText.setOnClickListener(new ShiftDayClickListener(this, holder, hari, item, position));
            holder.nightText.setOnClickListener(new ShiftNightClickListener(this, holder, hari, item, position));
            holder.offText.setOnClickListener(new ShiftOffClickListener(this, holder, hari, item, position));
        }

        // Only a position past lastPosition animates, so scrolling back over rows already shown
        // does not replay the effect.
        if (position > lastPosition) {
            // Scales from nothing to full size on both axes around the row's centre over 550 ms.
            Animation scaleAnimation = new ScaleAnimation(
                    0.0f, 1.0f,
                    0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(550);
            holder.itemView.startAnimation(scaleAnimation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ShiftListener {
        void onSelected(String topic, int position);
    }

    /**
     * Holds the day label, the day-of-month initial, the four shift boxes and the row's selectable
     * container, looked up once per created view.
     */
    public final class ShiftViewHolder extends RecyclerView.ViewHolder {
        public final TextView dayText, morningText, initialText, afternoonText, nightText, offText;
        public final RelativeLayout selectLayout;

        public ShiftViewHolder(View itemView) {
            super(itemView);
            morningText = itemView.findViewById(R.id.txtPagi);
            dayText = itemView.findViewById(R.id.haritg);
            afternoonText = itemView.findViewById(R.id.txtSiang);
            nightText = itemView.findViewById(R.id.txtMalam);
            offText = itemView.findViewById(R.id.txtOff);
            selectLayout = itemView.findViewById(R.id.txtPilih);
            initialText = itemView.findViewById(R.id.inisialtg);
        }
    }
}
