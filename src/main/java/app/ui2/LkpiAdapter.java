/*
 * Shows a ranked list of people with rank number, name, branch and position, points and a photo.
 * onBindViewHolder fills one LkpiViewHolder per row, loads the photo as a bitmap through
 * ImageLoader with Glide options, and attaches click listeners that receive this adapter. Rows
 * scale in the first time a position beyond lastPosition is bound.
 */
package app.ui2;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.image.ImageLoader;
import app.model.RankItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.ErrorLogger;

public final class LkpiAdapter extends RecyclerView.Adapter<LkpiAdapter.LkpiViewHolder> {

    public final List<RankItem> items;
    public final Context context;
    public final Activity activity;
    public OnLkpiClickListener listener;
    /**
     * Starts at -1 so the first row animates.
     */
    public int lastPosition = -1;

    public LkpiAdapter(Activity activity, Context context, ArrayList<RankItem> items) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public LkpiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_lkpi, parent, false);
        return new LkpiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LkpiViewHolder holder, int position) {
        RankItem item = items.get(position);

        holder.numberText.setText(String.valueOf(item.rank));
        holder.nameText.setText(item.name);
        holder.branchText.setText(item.branch + " - " + item.position);

        // A null points string shows plain "0" without the suffix. Otherwise it must parse as a
        // double, since a non-numeric value throws NumberFormatException that is not caught here,
        // and it is shown with grouping and two decimals in the default locale: "1234.5" becomes
        // "1,234.50 POIN" where the locale groups with commas.
        String pointsText = "0";
        if (item.points != null) {
            double points = Double.parseDouble(item.points);
            pointsText = String.format("%,.2f", points) + " POIN";
        }
        holder.pointsText.setText(pointsText);

        // User photos live under "user/" on the file server.
        String photoUrl = Server.getFileManUrl() + "user/" + item.photo;

        // Load image with Glide
        ImageLoader.prepare(
                String.valueOf(Calendar.getInstance().getTimeInMillis()),
                ImageLoader.with(context).asBitmap().load(photoUrl),
                R.drawable.user,
                R.drawable.user
        ).listener(new RequestListener<Bitmap>() {
            // On success the bitmap is set directly, padding removed and FIT_XY set so the photo
            // fills the view; returning false still lets Glide deliver the resource to the target
            // as usual.
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                holder.photoView.setImageBitmap(resource);
                holder.photoView.setPadding(0, 0, 0, 0);
                holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                return false;
            }

            // Returning false leaves the failure to Glide's normal handling.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.photoView);

        // The photo tap gets this adapter and the URL; the card tap below gets the adapter and the
        // bound position.
        holder.photoView.setOnClickListener(new ImagePreviewClickListener(this, photoUrl));

        holder.cardView.setOnClickListener(new ImageDeleteClickListener(this, position));

        // Scales from zero to full size around the centre over 550 ms, only for positions beyond
        // the highest animated so far, so scrolling back up does not replay it.
        if (position > lastPosition) {
            Animation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(550L);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnLkpiClickListener {}

    public final class LkpiViewHolder extends RecyclerView.ViewHolder {
        public final TextView numberText;
        public final TextView nameText;
        public final TextView branchText;
        public final TextView pointsText;
        public final ImageView photoView;
        public final CardView cardView;

        public LkpiViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.txtNo);
            nameText = itemView.findViewById(R.id.txtNama);
            branchText = itemView.findViewById(R.id.txtCabang);
            pointsText = itemView.findViewById(R.id.txtPoin);
            cardView = itemView.findViewById(R.id.selectme);
            photoView = itemView.findViewById(R.id.imgFoto);
        }
    }
}
