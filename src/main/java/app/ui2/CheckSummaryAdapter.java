/*
 * Binds a list of CheckCategory entries to numbered timeline rows showing a name, a progress
 * count, an optional score and a status icon. The caller owns the list, and the adapter reads it
 * on every bind, so changes appear only after the usual RecyclerView notify calls. Each bind
 * attaches a fresh click handler carrying that row's position. The shared lastPosition field makes
 * a row scale in only the first time a higher position is bound.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CheckCategory;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import java.util.ArrayList;
import java.util.List;

public final class CheckSummaryAdapter extends RecyclerView.Adapter<CheckSummaryAdapter.CheckViewHolder> {

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    public int lastPosition = -1;

    public final List<CheckCategory> items;
    public CheckSummaryAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CheckSummaryAdapter(ArrayList<CheckCategory> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_crceklist, parent, false);
        return new CheckViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CheckViewHolder holder, int position) {
        CheckCategory item = items.get(position);

        holder.nameText.setText(item.categoryName);
        // Shows finished+checked, then checked, then total: with finished 6, checked 4 and total
        // 10 the text reads "Checked : 10/4/10".
        holder.totalText.setText("Checked : " + (item.finished + item.checked) + "/" + (item.checked) + "/" + item.total);

        // score is a numeric string, and parseDouble throws on anything else; a null score leaves
        // the recycled view's previous text. The format keeps one decimal with grouping, so
        // "1234.56" shows as 1,234.6 in an English-style default locale.
        if (item.score != null) {
            holder.scoreText.setText(String.format("%,.1f", Double.parseDouble(item.score)));
        }


        // When finished+checked reaches total, the oke icon is shown only if checked alone also
        // reaches it. With finished 6, checked 4 and total 10 the sum reaches 10 but 4 < 10, so
        // okeone is shown. A sum below total shows sync.
        if ((item.finished + item.checked) >= item.total) {
            if (item.checked >= item.total) {
                holder.statusImage.setImageResource(R.drawable.oke);
            } else {
                holder.statusImage.setImageResource(R.drawable.okeone);
            }

        } else {
            holder.statusImage.setImageResource(R.drawable.sync);
        }


        holder.dateText.setText(String.valueOf(item.number));


        // The connector lines assume numbers run 1..n in list order: row 1 hides its top line, and
        // the row whose number equals the list size hides its bottom line.
        if (item.number == 1) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        if (item.number == items.size()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        DeleteClickListener deleteClickListener = new DeleteClickListener(this, position);
        holder.selectLayout.setOnClickListener(deleteClickListener);


        // Scrolling back to a lower position skips this, so each row animates only once, the first
        // time it appears.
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

    public final class CheckViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView totalText;
        public final TextView scoreText;
        public final TextView dateText;
        public final ImageView statusImage;
        public final RelativeLayout selectLayout;
        public final View bottomLine;
        public final View topLine;


        public CheckViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txtNama);
            totalText = itemView.findViewById(R.id.txtTotal);
            dateText = itemView.findViewById(R.id.txtNumTgl);
            scoreText = itemView.findViewById(R.id.txtSkor);
            statusImage = itemView.findViewById(R.id.imgStatus);
            bottomLine = itemView.findViewById(R.id.lineBawah);
            topLine = itemView.findViewById(R.id.lineAtas);
            selectLayout = itemView.findViewById(R.id.pilihKtg);

        }

    }
}
