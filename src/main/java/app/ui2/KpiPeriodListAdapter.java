/*
 * Binds KPI periods into RecyclerView rows inflated from item_periodekpi. Each bind formats the
 * score, builds a date-range line with the parameter count, maps the one-letter status to a label,
 * background and text colour, and attaches a KpiDetailClickListener to the card. The activity
 * supplies the resources for the colours. The listener field is read by that click listener, which
 * opens the detail screen.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.model.KpiData;
import app.ui.ErrorLogger;
import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class KpiPeriodListAdapter extends RecyclerView.Adapter {

    public final List<KpiData> items;
    public final Context context;
    public final Activity activity;

    /**
     * Null unless a caller sets it; KpiDetailClickListener does nothing while it is null.
     */
    public KpiActionListener listener;

    public final class KpiViewHolder extends RecyclerView.ViewHolder {

        public final TextView scoreText;
        public final TextView periodText;
        public final TextView dateText;
        public final TextView statusText;

        public final CardView cardView;

        public KpiViewHolder(View itemView) {
            super(itemView);

            scoreText = itemView.findViewById(R.id.txtSkor);
            periodText = itemView.findViewById(R.id.txtPeriode);
            dateText = itemView.findViewById(R.id.txtTanggal);
            statusText = itemView.findViewById(R.id.txtStatus);

            cardView = itemView.findViewById(R.id.bgitemkpi);

            LinearLayout itemLayout = itemView.findViewById(R.id.lyKpi);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        v1 = ErrorLogger.inflate(parent, R.layout.item_periodekpi, parent, false);
        return new KpiViewHolder(v1);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KpiViewHolder h = (KpiViewHolder) holder;
        KpiData data = items.get(position);

        // A non-null score must parse as a double. For example, "87.5" shows as 87.50 and "1234.5"
        // as 1,234.50, with separators taken from the default locale. A null score shows "0 ".
        String scor = data.score;
        if (scor != null) {
            double score = Double.parseDouble(scor);
            h.scoreText.setText(String.format("%,.2f", score));
        } else {
            h.scoreText.setText("0 ");
        }

        h.periodText.setText(data.period);

        // Both ends of the range are parsed as yyyy-MM-dd. The start shows only the day and the
        // short Indonesian month, while the end also shows the year.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat(
                "dd MMM", new Locale("id"));
        SimpleDateFormat format3 = new SimpleDateFormat(
                "dd MMM yyyy", new Locale("id"));

        String awal = CommonUtils.reformatDate(data.startDate, format1, format2);
        String akhir = CommonUtils.reformatDate(data.endDate, format1, format3);

        // The parameter count follows the range, so a param of 5 appends " (5 Param)".
        String tanggal = awal + " - " + akhir + " (" + data.param + " Param)";
        h.dateText.setText(tanggal);

        // Status codes map as follows: O to "Progress" on gray, F to "Done" on green, E to
        // "Expired" on red with putih text, W to "Non Aktif" on cardborder, and C to "Calculating"
        // on yellow. Any other code changes nothing, so the view keeps whatever an earlier bind of
        // this holder set.
        if (data.status.equals("O")) {
            h.statusText.setText("Progress");
            h.statusText.setBackgroundResource(R.drawable.gray_rounde);
            h.statusText.setTextColor(activity.getResources().getColor(R.color.black));
        } else if (data.status.equals("F")) {
            h.statusText.setText("Done");
            h.statusText.setBackgroundResource(R.drawable.green_rounde);
            h.statusText.setTextColor(activity.getResources().getColor(R.color.black));
        } else if (data.status.equals("E")) {
            h.statusText.setText("Expired");
            h.statusText.setBackgroundResource(R.drawable.red_rounde);
            h.statusText.setTextColor(activity.getResources().getColor(R.color.putih));
        } else if (data.status.equals("W")) {
            h.statusText.setText("Non Aktif");
            h.statusText.setBackgroundResource(R.drawable.cardborder);
            h.statusText.setTextColor(activity.getResources().getColor(R.color.black));
        } else if (data.status.equals("C")) {
            h.statusText.setText("Calculating");
            h.statusText.setBackgroundResource(R.drawable.yellow_rounde);
            h.statusText.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // The listener captures this bind's position, which KpiDetailClickListener uses as an
        // index into the fragment's task list.
        KpiDetailClickListener cl = new KpiDetailClickListener(this, position);
        h.cardView.setOnClickListener(cl);
    }

    public KpiPeriodListAdapter(Activity activity, Context context, ArrayList<KpiData> data) {
        this.items = data;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface KpiActionListener {

    }

}
