/*
 * Lists EvaluatorSummary entries as cards with name, branch, formatted points and a photo that
 * Glide loads from the file server's user folder. Each bind creates three helpers: a BitmapTarget
 * listening to the image request, a UserPhotoClickListener that opens the same photo URL in a
 * popup, and a UserItemClickListener that forwards card taps with the position to the adapter's
 * listener. The activity given to the constructor is kept for that popup.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.ErrorLogger;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import app.image.ImageLoader;
import app.model.EvaluatorSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class PkpiAdapter extends RecyclerView.Adapter {
    public final List<EvaluatorSummary> items;
    public final Context context;
    public OnPkpiClickListener listener;
    public final Activity activity;
    /**
     * Highest position given the zoom-in animation so far; -1 means none yet.
     */
    public int index;

    public interface OnPkpiClickListener {
        void onItemClick(int position);
    }

    public PkpiAdapter(FragmentActivity fragmentActivity, Context context, ArrayList list) {
        super();
        this.index = -1;
        this.items = list;
        this.context = context;
        this.activity = fragmentActivity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return new PkpiViewHolder(ErrorLogger.inflate(viewGroup, R.layout.item_pkpi, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int n) {
        PkpiViewHolder viewHolder = (PkpiViewHolder) holder;
        EvaluatorSummary summary = this.items.get(n);
        String text = summary.name;
        viewHolder.nameView.setText(text);
        text = summary.branch;
        viewHolder.branchView.setText(text);
        String points = summary.points;
        String pointText;
        // Null points show "0". Otherwise the string is parsed and shown with grouping and two
        // decimals, so "1500" becomes "1,500.00" in an English locale.
        if (points != null) {
            pointText = String.format("%,.2f", Double.valueOf(Double.parseDouble(points)));
        } else {
            pointText = "0";
        }

        viewHolder.pointView.setText(pointText);
        // The URL is the file server base, then the "user/" folder, then the entry's photo name.
        // The same string goes to the photo click listener, so the popup shows the same image.
        String photoUrl = Server.getFileManUrl() + "user/" + summary.foto;
        // The current time is passed as the cache signature so the photo is reloaded each time
        com.bumptech.glide.RequestBuilder<Bitmap> request = ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                ImageLoader.with(this.context).asBitmap().load(photoUrl), R.drawable.user, R.drawable.user)
                .listener(new BitmapTarget(viewHolder)).diskCacheStrategy(DiskCacheStrategy.ALL);
        // into starts the load for this holder's ImageView; Glide replaces any earlier request on
        // a recycled view.
        request.into(viewHolder.photo);
        viewHolder.photo.setOnClickListener(new UserPhotoClickListener(this, photoUrl));
        // The card click carries the bound position; photo taps are handled separately and do not
        // reach the adapter listener.
        viewHolder.card.setOnClickListener(new UserItemClickListener(this, n));
        // The zoom-in from the centre lasts 550 ms and plays only the first time a higher position
        // is bound.
        if (n > this.index) {
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(550L);
            viewHolder.itemView.startAnimation(animation);
            this.index = n;
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final class PkpiViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView branchView;
        public final TextView pointView;
        public final CardView card;
        public final ImageView photo;

        public PkpiViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.txtNama);
            this.branchView = (TextView) view.findViewById(R.id.txtCabang);
            this.pointView = (TextView) view.findViewById(R.id.txtPoin);
            this.card = (CardView) view.findViewById(R.id.selectme);
            this.photo = (ImageView) view.findViewById(R.id.imgFoto);
        }
    }
}
