/*
 * Binds a list of EvalItem records into item_eval cards. Each bind shows the date reformatted to
 * an Indonesian weekday-and-month form and the nominal with grouping separators. It loads the
 * photo from the file server under an okr/ or kpi/ folder chosen by item type, and gives the row
 * three click handlers: photo detail, note toggle and select. The items list is the caller's own
 * list and is also read by ImageClickListener by position. lastPosition only grows, so the
 * scale-in animation plays only when a row is bound at a position beyond any animated before.
 */
package app.ui2;

import app.image.ImageLoader;
import android.graphics.Bitmap;
import android.app.Activity;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dialog.CommonUtils;
import app.model.EvalItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.ErrorLogger;

public final class EvalAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * The constructor stores the caller's list reference rather than a copy, so the caller's
     * changes show up on the next bind, but only if the caller notifies the adapter.
     */
    public final List<EvalItem> items;
    /**
     * Nothing in this class assigns it; ImageClickListener shows its toast only while it is
     * non-null.
     */
    public EvalAdapter.OnEvalClickListener listener;
    public final Activity activity;
    /**
     * Starts at -1 so that position 0 animates on its first bind.
     */
    public int lastPosition = -1;

    public EvalAdapter(FragmentActivity activity, Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvalAdapter.EvalViewHolder(ErrorLogger.inflate(parent, R.layout.item_eval, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EvalAdapter.EvalViewHolder holder = (EvalAdapter.EvalViewHolder) viewHolder;
        EvalItem item = this.items.get(position);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The output pattern gives the full weekday name and the abbreviated month name in the
        // Indonesian locale; the input must match the date-time pattern above for
        // CommonUtils.reformatDate to convert it.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
        String formattedDate = CommonUtils.reformatDate(item.date, inputFormat, outputFormat);
        holder.dateText.setText(formattedDate);
        holder.codeText.setText(item.code);
        holder.paramNameText.setText(item.paramName);
        // A null nominal shows "0 " with a trailing space. Otherwise the string is parsed as a
        // double and printed with grouping and no decimals in the default locale, so "1500000.4"
        // becomes "1,500,000" under an English locale. A non-numeric string throws
        // NumberFormatException.
        String formattedNominal = item.nominal != null ? String.format("%,.0f", Double.parseDouble(item.nominal)) : "0 ";
        holder.nominalText.setText(formattedNominal);
        // Only the exact, case-sensitive type "OKR" maps to okr/; every other type, such as "okr"
        // or "KPI", maps to kpi/.
        String source = item.type.equals("OKR") ? "okr/" : "kpi/";
        String host = Server.getFileManUrl() + source + item.photo;
        // The current time in milliseconds is passed as a string to ImageLoader.prepare along with
        // the bitmap request and the user drawable twice; Glide's DiskCacheStrategy.ALL keeps both
        // the source and the transformed image on disk.
        com.bumptech.glide.RequestBuilder<Bitmap> request = ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                ImageLoader.with(this.context).asBitmap().load(host), R.drawable.user, R.drawable.user)
                .listener(new BitmapLoadCallback(this, holder)).diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(holder.photoView);
        // The detail listener receives the same full URL that the thumbnail was loaded from.
        holder.photoView.setOnClickListener(new DetailClickListener(this, host));
        holder.noteText.setText(item.description);
        holder.card.setBackgroundResource(R.drawable.cardborder);
        // Both listeners are created on every bind so they capture this holder and the position at
        // bind time, not a value from an earlier binding of a recycled holder.
        ToggleDetailListener toggleListener = new ToggleDetailListener(holder);
        holder.toggleButton.setOnClickListener(toggleListener);
        ImageClickListener selectListener = new ImageClickListener(this, position);
        holder.selectLayout.setOnClickListener(selectListener);
        // Rows bound again at positions already passed, for example when scrolling back up, are
        // not animated again.
        if (position > this.lastPosition) {
            // Both pivot types are 1 (relative to self) at 0.5, so the card grows from 0 to full
            // size out of its own center over 550 ms.
            Animation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(550L);
            holder.itemView.startAnimation(animation);
            this.lastPosition = position;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public interface OnEvalClickListener {
    }

    /**
     * Finds each child view once when the row is inflated, so binds reuse the stored references.
     */
    public final class EvalViewHolder extends RecyclerView.ViewHolder {
        public final TextView codeText;
        public final TextView dateText;
        public final TextView paramNameText;
        public final TextView nominalText;
        public final TextView noteText;
        public final ImageView photoView;
        public final ImageView toggleButton;
        public final LinearLayout noteLayout;
        public final CardView card;
        public final RelativeLayout selectLayout;

        public EvalViewHolder(View itemView) {
            super(itemView);
            this.codeText = (TextView) itemView.findViewById(R.id.txtKode);
            this.dateText = (TextView) itemView.findViewById(R.id.txtTanggal);
            this.paramNameText = (TextView) itemView.findViewById(R.id.txtNamaParam);
            this.nominalText = (TextView) itemView.findViewById(R.id.txtNominal);
            this.noteText = (TextView) itemView.findViewById(R.id.txtKet);
            this.photoView = (ImageView) itemView.findViewById(R.id.foto);
            this.toggleButton = (ImageView) itemView.findViewById(R.id.btnUpDown);
            this.noteLayout = (LinearLayout) itemView.findViewById(R.id.lyKet);
            this.card = (CardView) itemView.findViewById(R.id.cardEval);
            this.selectLayout = (RelativeLayout) itemView.findViewById(R.id.pilihEval);
        }
    }
}
