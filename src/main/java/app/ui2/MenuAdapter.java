/*
 * Shows AccessRecord menu entries as tiles, each with a name and an icon loaded from the server
 * image location. Click handling is wired once per holder in MenuViewHolder, which captures the
 * listener the adapter holds when the holder is created. The listener therefore has to be assigned
 * before the RecyclerView starts creating rows. On a tap the listener is cast to
 * HomeMenuClickListener and given the holder's current adapter position.
 */
package app.ui2;

import app.util.Outlines;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.model.AccessRecord;
import app.ui.ErrorLogger;
import app.ui.HomeMenuClickListener;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    public int lastPosition = -1;
    public final List<AccessRecord> items;
    public final Context context;


    public OnMenuClickListener listener;

    public interface OnMenuClickListener {

    }


    public MenuAdapter(Context context, ArrayList<AccessRecord> items) {
        this.items = items;
        this.context = context;
    }


    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ErrorLogger.inflate(parent, R.layout.item_menus, parent, false);
        // The listener value is copied into the holder here, so assigning the listener field later
        // does not reach holders already created.
        return new MenuViewHolder(view, listener);
    }

    @Override
    public final void onBindViewHolder(@NonNull MenuAdapter.MenuViewHolder holder, int position) {
        AccessRecord item = items.get(position);

        holder.nameText.setText(item.name);

        // The icon URL is Server.imageUrl followed by the record's imageName and ".png"; the
        // loader shows backload while loading and if loading fails.
        String imageLoad = Outlines.concat(Outlines.builder(Server.imageUrl), item.imageName, ".png");

        Calendar calendar = Calendar.getInstance();
            String tm = Long.toString(calendar.getTimeInMillis());
            ImageLoader.with(context).load(imageLoad).placeholder(R.drawable.backload).error(R.drawable.backload).into(holder.imageView);


        // Animates only positions above the highest one animated so far; the count starts from -1.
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

    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageView imageView;

        public MenuViewHolder(View itemView, OnMenuClickListener listener) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.teksMenu);
            this.imageView = itemView.findViewById(R.id.gbMenu);

            RelativeLayout clickLayout = itemView.findViewById(R.id.clickMenu);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        try {
                            // getAdapterPosition is read at tap time, so it follows moves made
                            // since binding, but it can be RecyclerView.NO_POSITION (-1) while the
                            // row is being removed or rebound.
                            int position = getAdapterPosition();
                            ((HomeMenuClickListener) listener).onItemClick(position);
                        } catch (Exception e) {
                            // Any exception, including a failed cast when the listener is not a
                            // HomeMenuClickListener, is handed to ErrorLogger.handleError instead
                            // of reaching the click dispatcher.
                            ErrorLogger.handleError("error", e, context, 0);

                        }


                    }
                }
            });


        }


    }

}
