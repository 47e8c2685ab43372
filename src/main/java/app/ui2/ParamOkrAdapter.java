/*
 * Binds OkrData rows into cards showing the name, the formatted target with its unit, the
 * achievement as a percentage and a progress bar, with editable rows drawn with a different
 * border. Card taps go through ParamOkrClickListener to the adapter's listener with the row
 * position. items is the list given to the constructor and is read as is, with no filtering.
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

import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.ActOKR;
import com.evrolor.octa.myborneo.R;

import app.model.OkrData;
import app.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

public final class ParamOkrAdapter extends RecyclerView.Adapter {
    public final List<OkrData> items;
    public final Context context;
    public OnParamOkrClickListener listener;

    public interface OnParamOkrClickListener {
        void onItemClick(int position);
    }

    public ParamOkrAdapter(ActOKR actOKR, ArrayList list) {
        super();
        this.items = list;
        this.context = actOKR;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new ParamOkrViewHolder(ErrorLogger.inflate(viewGroup, R.layout.item_paramokr, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        ParamOkrViewHolder viewHolder = (ParamOkrViewHolder) holder;
        OkrData okrData = this.items.get(n);
        String target = okrData.target;
        StringBuilder targetText;
        // A null target shows "0 " before the unit. Otherwise the target is parsed and formatted
        // with grouping and two decimals, so "1234.5" becomes "1,234.50" in an English locale,
        // then joined with a space by MapUtil.join. A non-numeric string makes Double.parseDouble
        // throw NumberFormatException.
        if (target != null) {
            targetText = MapUtil.join(String.format("%,.2f", Double.valueOf(Double.parseDouble(target))), " ");
        } else {
            targetText = new StringBuilder("0 ");
        }

        String userCard = targetText.append(okrData.unit).toString();
        viewHolder.targetView.setText(userCard);
        int background = okrData.editable ? R.drawable.selectedborder : R.drawable.cardborder;
        viewHolder.layout.setBackgroundResource(background);
        viewHolder.nameView.setText(okrData.name);
        ProgressBar progressBar = viewHolder.progressBar;
        progressBar.setMax(100);
        String realization = okrData.achievement;
        TextView percentView = viewHolder.percentView;
        // A percentage is shown only when both strings are present and both parse to values above
        // zero; every other case shows "0%" with an empty bar.
        if (target != null && realization != null) {
            double targetValue = Double.parseDouble(target);
            double realizationValue = Double.parseDouble(realization);
            if (targetValue > 0.0 && realizationValue > 0.0) {
                // Percentage of the target reached; the bar is capped at 100
                double percent = realizationValue / targetValue * 100.0;
                // Worked example: target 200 with achievement 250 gives 125.0, shown as "125.0%"
                // while the bar is set to 100; an achievement of 50 gives "25.0%" and progress 25.
                percentView.setText(String.format("%,.1f", Double.valueOf(percent)) + "%");
                // Rounding happens before the cap check, so 99.6 reaches progress 100 through
                // rounding and 100.4 reaches it through the cap.
                int progress = (int) Math.round(percent);
                if (percent > 100.0) {
                    progressBar.setProgress(100);
                } else {
                    progressBar.setProgress(progress);
                }
            } else {
                percentView.setText("0%");
                progressBar.setProgress(0);
            }
        } else {
            percentView.setText("0%");
            progressBar.setProgress(0);
        }

        // The position is fixed when the row is bound; a later rebind creates a fresh listener
        // with the new position.
        viewHolder.card.setOnClickListener(new ParamOkrClickListener(this, n));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final class ParamOkrViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final CardView card;
        public final TextView targetView;
        public final TextView percentView;
        public final ProgressBar progressBar;
        public final LinearLayout layout;

        public ParamOkrViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txtNama);
            this.card = (CardView) view.findViewById(R.id.pilihParamokr);
            this.targetView = (TextView) view.findViewById(R.id.txtTarget);
            this.percentView = (TextView) view.findViewById(R.id.txtPercen);
            this.progressBar = (ProgressBar) view.findViewById(R.id.pbParam);
            this.layout = (LinearLayout) view.findViewById(R.id.lyBackground);
        }
    }
}
