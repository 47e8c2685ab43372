/*
 * Lists OtpRequestData entries as numbered timeline steps, each showing its param, a status icon
 * and either a time range or a type label chosen by its status code. Each bind attaches a
 * PositionClickListener holding the bound position, which relays taps to the public
 * OnParClickListener when the caller has set one. The shared lastPosition field plays a scale-in
 * animation only on the first bind of each new highest position.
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

import app.model.OtpRequestData;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;

import java.util.ArrayList;
import java.util.List;

public final class ParAdapter extends RecyclerView.Adapter<ParAdapter.ParViewHolder> {

    public int lastPosition = -1;
    public final List<OtpRequestData> items;
    public OnParClickListener listener;

    public interface OnParClickListener {
        void onIndexClick(int position);
    }


    public ParAdapter(ArrayList<OtpRequestData> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ParViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_tgspar, parent, false);
        return new ParViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ParViewHolder holder, int position) {
        OtpRequestData item = items.get(position);

        holder.nameText.setText(item.param);

        holder.dateText.setText(String.valueOf(item.number));


        // C shows oke and O shows okeone, both with startTime - endTime; any other non-null code
        // shows sync with the type text instead.
        if (item.status.equals("C")) {

            holder.statusImage.setImageResource(R.drawable.oke);
            holder.typeText.setText(item.startTime + " - " + item.endTime);

        } else {

            if (!item.status.equals("O")) {
                holder.statusImage.setImageResource(R.drawable.sync);
                holder.typeText.setText(item.type);
            } else {

                holder.statusImage.setImageResource(R.drawable.okeone);

                holder.typeText.setText(item.startTime + " - " + item.endTime);
            }

        }

        // The connector lines assume numbers run 1..n in list order: number 1 hides the top line,
        // and the number equal to the list size hides the bottom line. A list of 3 therefore shows
        // lines only between steps 1-2 and 2-3.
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

        // The local name shadows the adapter's listener field. The click object reads that field
        // when tapped, so a listener set after binding still receives clicks.
        PositionClickListener listener = new PositionClickListener(this, position);
        holder.selectLayout.setOnClickListener(listener);


        // Scales the row from 0 to full size about its centre over 550 ms, once for each position
        // that exceeds lastPosition.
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

    public class ParViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView dateText;
        public final ImageView statusImage;
        public final RelativeLayout selectLayout;
        public final TextView typeText;
        public final View topLine;
        public final View bottomLine;



        public ParViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.txtNama);
            this.typeText = itemView.findViewById(R.id.txtTipe);
            this.dateText = itemView.findViewById(R.id.txtNumTgl);
            this.statusImage = itemView.findViewById(R.id.imgStatus);
            this.bottomLine = itemView.findViewById(R.id.lineBawah);
            this.topLine = itemView.findViewById(R.id.lineAtas);
            this.selectLayout = itemView.findViewById(R.id.pilihPar);

        }


    }
}
