/*
 * Lists branches in a RecyclerView with their opening hours, address and photo, and filters them
 * by name. The adapter renders items, while originalItems is a snapshot copied once in the
 * constructor; the filter searches the snapshot and writes its matches back into items, so
 * clearing the search restores every branch present at construction. Each card tap goes through
 * CabangItemClickListener to the listener field, and rows scale in the first time a higher
 * position is bound.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dialog.CommonUtils;
import app.image.ImageLoader;
import app.model.BranchRecord;
import app.ui.ErrorLogger;
import app.util.MapUtil;

public final class CabangAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The same list object the caller passed in; publishResults clears and refills it, so the
     * caller sees the filtered contents too.
     */
    public final List<BranchRecord> items;
    public final Context context;
    public OnCabangClickListener listener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    public int lastPosition = -1;
    /**
     * Copied at construction; later changes to items or the caller's list never reach it, and
     * every filter pass starts from it.
     */
    public final ArrayList originalItems;

    public interface OnCabangClickListener {
        void onItemClick(int position);
    }

    public CabangAdapter(Context context, ArrayList<BranchRecord> items) {
        this.items = items;
        this.originalItems = new ArrayList<>(items);

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_cabang, parent, false);
        return new CabangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CabangViewHolder viewHolder = (CabangViewHolder) holder;
        BranchRecord item = items.get(position);

        // Format time
        String currentDate = CommonUtils.currentTimestamp(new SimpleDateFormat("yyyy-MM-dd"));
        // Parsing needs the full "yyyy-MM-dd HH:mm:ss" shape, so today's date is put in front;
        // openTime and closeTime must therefore be HH:mm:ss.
        String startTime = MapUtil.join(currentDate, " ").append(item.openTime).toString();
        String endTime = MapUtil.join(currentDate, " ").append(item.closeTime).toString();

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
        // Example: openTime "08:00:00" and closeTime "17:00:00" give "08:00 s/d 17:00"; the date
        // part only serves parsing and is dropped by the output pattern.
        String timeRange = CommonUtils.reformatDate(startTime, inputFormat, outputFormat) + " s/d " +
                CommonUtils.reformatDate(endTime, inputFormat, outputFormat);
        viewHolder.timeText.setText(timeRange);

        // Set other fields
        viewHolder.nameText.setText(item.name);
        viewHolder.addressText.setText(item.address);

        // Load image with Glide
        String photoUrl = Server.getFileManUrl() + "store/" + item.photo;
        // Photos come from the file server's "store/" folder; the current time in milliseconds is
        // passed first on every bind, with R.drawable.backload for both drawable arguments.
        ImageLoader.prepare(
                String.valueOf(Calendar.getInstance().getTimeInMillis()),
                ImageLoader.with(context).load(photoUrl),
                R.drawable.backload,
                R.drawable.backload
        ).into(viewHolder.photoView);

        // Set click listener
        viewHolder.cardView.setOnClickListener(new CabangItemClickListener(this, position));

        // Apply animation for new items
        if (position > lastPosition) {
            // Scales from zero to full size around the row's centre over 550 ms. Positions at or
            // below lastPosition, such as rows revisited when scrolling back up, are not animated
            // again, and filtering does not reset lastPosition, so a shorter filtered list appears
            // without animation until a position passes the old maximum.
            Animation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(550L);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class CabangViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText, addressText, timeText;
        public final ImageView photoView;
        public final CardView cardView;

        public CabangViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtNama);
            addressText = itemView.findViewById(R.id.txtAlamat);
            timeText = itemView.findViewById(R.id.txtJam);
            cardView = itemView.findViewById(R.id.selectme);
            photoView = itemView.findViewById(R.id.imgToko);
        }
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BranchRecord> filteredList = new ArrayList();
            // A null or empty constraint restores the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalItems);
            } else {
                // Lowercased and trimmed, so "  mall " matches a branch named "City Mall"; a
                // constraint of only spaces trims to "", which every name contains, so it matches
                // every branch.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (BranchRecord supplier : (ArrayList<BranchRecord>) originalItems) {
                    if (supplier.name.toLowerCase().contains(filterPattern)) {
                        filteredList.add(supplier);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items.clear();
            items.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
