/*
 * Feeds banner items to an image slider. Each page shows the banner image loaded by Glide with the
 * item's text as a white caption. Tapping the page hands the item to a GuideItemClickListener,
 * which uses this adapter's context and activity to open the image or the web view.
 */
package app.ui2;

import android.view.ViewGroup;
import android.view.LayoutInflater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.BannerItem;

import com.evrolor.octa.myborneo.R;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    public final Context context;
    public final Activity activity;
    /**
     * Public and mutable: callers fill or replace this list, and getCount reports its current
     * size, so it must be non-null.
     */
    public List<BannerItem> itemAdapter = new ArrayList<>();

    /**
     * The FragmentActivity is kept as a plain Activity; GuideItemClickListener passes it on when
     * opening an image popup.
     */
    public SliderAdapter(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return itemAdapter.size();
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, final int position) {
        final BannerItem item = itemAdapter.get(position);

        viewHolder.titleText.setText(item.desk);
        viewHolder.titleText.setTextSize(16.0f);
        viewHolder.titleText.setTextColor(Color.WHITE);
        String.valueOf(Calendar.getInstance().getTimeInMillis());
        // backload is shown while the image loads and also after a failed load.
        Glide.with(this.context)
                .load(item.image)
                .placeholder(R.drawable.backload)
                .error(R.drawable.backload)
                .into(viewHolder.imageView);

        final GuideItemClickListener btnClick = new GuideItemClickListener(this, item);
        // A new listener is set on each bind, so a recycled page acts on the item it currently
        // shows.
        viewHolder.rootView.setOnClickListener(btnClick);
    }

    public final class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        public final View rootView;
        public final ImageView imageView;
        public final TextView titleText;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
            ImageView gifImageView = itemView.findViewById(R.id.iv_gif_container);
            titleText = itemView.findViewById(R.id.tv_auto_image_slider);
            this.rootView = itemView;
        }
    }
}
