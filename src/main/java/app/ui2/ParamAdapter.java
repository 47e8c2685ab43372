/*
 * RecyclerView adapter that shows, for each ParamItem, its name, its target with unit, and the
 * achieved value as a percentage of the target, both as text and as a progress bar. The target and
 * achieved strings are parsed as doubles on every bind. Each bind attaches a new
 * ParamClickListener that holds the row position and forwards taps to the public ParamListener.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;

import app.ui.ErrorLogger;
import app.model.ParamItem;

import java.util.ArrayList;
import java.util.List;

public final class ParamAdapter extends RecyclerView.Adapter<ParamAdapter.ParamViewHolder> {

    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    public final List<ParamItem> items;
    public ParamListener listener;
    public final Context context;

    public interface ParamListener {
        void onSelect(int position);
    }

    public final class ParamViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView targetText;
        public final TextView percentText;
        public final ProgressBar progressBar;
        public final CardView cardView;

        public ParamViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtNama);
            cardView = view.findViewById(R.id.bgitemparam);
            targetText = view.findViewById(R.id.txtTarget);
            percentText = view.findViewById(R.id.txtPercen);
            LinearLayout lyKpi = (LinearLayout) (view.findViewById(R.id.lyKpi));
            progressBar = view.findViewById(R.id.pbParam);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ParamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_param, parent, false);
        return new ParamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParamViewHolder holder, int position) {
        ParamItem item = items.get(position);
        String target = item.target;
        if (target != null) {
            // A non-numeric target throws NumberFormatException out of this bind, because nothing
            // here catches it.
            double persentaseValue = Double.parseDouble(target);
            // The value is grouped with no decimals in the default locale; for example, 12500.6
            // shows as 12,501 in an English locale.
            String formattedValue = String.format("%,.0f", persentaseValue);
            holder.targetText.setText(formattedValue + " " + item.unit);

        } else {
            // A null target shows 0 followed by the unit.
            holder.targetText.setText(0 + " " + item.unit);
        }
        holder.nameText.setText(item.name);
        // The bar uses a 0 to 100 scale, so the percentage maps onto it directly.
        holder.progressBar.setMax(100);
        String aktual = item.achieved;

        if (target != null && aktual != null) {
            double targetD = Double.parseDouble(target);
            double aktualD = Double.parseDouble(aktual);
            // A zero or negative target, or a zero or negative achieved value, shows 0% and an
            // empty bar, which also avoids dividing by zero.
            if (targetD > 0) {
                if (aktualD > 0) {
                    // Example: achieved 75 of target 60 gives 125.0%, so the text reads 125.0% and
                    // the bar is clamped at 100. Achieved 30 of 60 gives 50.0% and progress 50.
                    double persenD = (aktualD / targetD) * 100;
                    holder.percentText.setText(String.format("%,.1f", persenD) + "%");
                    int persenI = (int) Math.round(persenD);
                    if (persenD > 100) {
                        holder.progressBar.setProgress(100);
                    } else {
                        holder.progressBar.setProgress(persenI);
                    }
                } else {
                    holder.percentText.setText("0%");
                    holder.progressBar.setProgress(0);
                }
            } else {
                holder.percentText.setText("0%");
                holder.progressBar.setProgress(0);
            }

        } else {
            // When either value is null, the text shows 0% and the progress bar is reset to 0.
            holder.percentText.setText("0%");
            holder.progressBar.setProgress(0);

        }
        // A new listener on each bind fixes the position at bind time, replacing the one set when
        // this holder was last bound.
        ParamClickListener listener = new ParamClickListener(this, position);
        holder.cardView.setOnClickListener(listener);
    }

    /**
     * The listener starts null until the caller assigns the public field.
     */
    public ParamAdapter(android.content.Context context, ArrayList<ParamItem> items) {
        this.items = items;
        this.context = context;
    }
}
