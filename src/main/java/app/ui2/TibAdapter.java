/*
 * Binds transaction entries to cards showing month and year, an amount in rupiah and a title, with
 * background and amount colours chosen from the entry's type and code. Each bind attaches a
 * TibClickListener carrying the row position, which opens the detail sheet through the adapter's
 * listener.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.util.MapUtil;
import app.dialog.CommonUtils;
import app.model.TibItem;
import app.ui.ErrorLogger;

public final class TibAdapter extends RecyclerView.Adapter {
    public final Context context;
    public TibListener listener;
    public final List<TibItem> items;

    public TibAdapter( Context context, ArrayList list) {

        this.context = context;
        items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    //Create Holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TibHolder(ErrorLogger.inflate(viewGroup, R.layout.item_tib, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TibHolder holder = (TibHolder) viewHolder;
        TibItem tibItem = items.get(position);

        // The year-month-day date is shown as short month and year in the default locale.
        String dateText,dateJson = tibItem.tanggal;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM yyyy");
        dateText = CommonUtils.reformatDate(dateJson, inputFormat, outputFormat);

        holder.date.setText(dateText);

        String total=tibItem.nominal;
        String totalM="Rp 0";
        // A null amount shows Rp 0. Otherwise it is parsed as a double and printed with grouping
        // and no decimals, so 1500000.4 becomes Rp 1,500,000 in an English locale. A non-numeric
        // amount makes parseDouble throw.
        if (total!=null) {
            Double totaldoub = Double.parseDouble(total);
            String totals = String.format("%,.0f", totaldoub);
            totalM = MapUtil.concat("Rp ", totals);
        }

        holder.total.setText(totalM);

        holder.invoice.setText(tibItem.judul);

        //Cek Color Debet/Kredit
        if (tibItem.jenis=="DEBIT" || tibItem.jenis.equals("DEBIT")) {
            // DEBIT gets a light red card and KREDIT a light blue one; any other type leaves the
            // background unchanged.
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.semiMerah));
        }else if(tibItem.jenis=="KREDIT" || tibItem.jenis.equals("KREDIT")) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.semiBiru));
        }


        // KLB and KLT amounts turn dark green, and KPB, DLB and DPB amounts turn black; other
        // codes keep the current text colour.
        if (tibItem.code.equals("KLB") || tibItem.code.equals("KLT")) {
            holder.total.setTextColor(context.getResources().getColor(R.color.hijauTua));
        }else if(tibItem.code.equals("KPB") || tibItem.code.equals("DLB") || tibItem.code.equals("DPB")) {
            holder.total.setTextColor(context.getResources().getColor(R.color.black));
        }


        //onClick
        TibClickListener clickListener = new TibClickListener(TibAdapter.this, position);
        // A new listener is made on every bind because it captures the position.
        holder.card.setOnClickListener(clickListener);

    }


    public final class TibHolder extends RecyclerView.ViewHolder {

        public final TextView
                date, total,invoice;

        public final CardView card;
        public final LinearLayout container;

        public TibHolder(View view) {
            super(view);
            this.date = (TextView) view.findViewById(R.id.tgitemtib);

            this.invoice = (TextView) view.findViewById(R.id.iteminv);

            this.card = (CardView) view.findViewById(R.id.bgitemtib);

            this.total = (TextView) view.findViewById(R.id.itemtotal);
            this.container = (LinearLayout) view.findViewById(R.id.lytib);

        }
    }

    public interface TibListener {

    }
}
