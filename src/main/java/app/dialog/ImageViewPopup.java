/*
 * Shows one image full screen in a zoomable popup, either from a bitmap already in hand or by
 * loading a URL with Glide. All setup happens in the constructor, which ends by showing the popup,
 * so creating an instance is enough to display it. For a URL load, BitmapLoadCallback later reads
 * the public context, photoView, progressBar and container fields to finish the display. These
 * fields are all assigned before the request starts.
 */
package app.dialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrolor.octa.myborneo.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.Calendar;

import app.image.ImageLoader;

public final class ImageViewPopup extends PopupWindow {
    public final Context context;
    public final PhotoView photoView;
    public final ProgressBar progressBar;
    public final ViewGroup container;

    public ImageViewPopup(Context context, Activity activity, View anchorView, String imageUrl, Bitmap bitmap) {
        // The content view is inflated with no parent, and the window fills the screen in both
        // directions.
        super(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_imageview, (ViewGroup) null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setElevation(5.0f);
        this.context = context;

        View popupView = getContentView();
        View customLayout = (RelativeLayout) popupView.findViewById(R.id.rl_custom_layout);
        ImageView closeButton = (ImageView) popupView.findViewById(R.id.ib_close);

        setOutsideTouchable(true);
        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.fromsmall);
        AnimationUtils.loadAnimation(context, R.anim.fromnothing);
        setFocusable(true);
        customLayout.setAlpha(1.0f);
        customLayout.startAnimation(enterAnim);

        CommonUtils.applyWhiteStatusBar(activity);
        closeButton.setOnClickListener(new DismissClickListener(this));

        photoView = popupView.findViewById(R.id.image);
        progressBar = popupView.findViewById(R.id.loading);
        // Lets the user zoom in up to six times the fitted size.
        photoView.setMaximumScale(6.0f);

        // The photo view's parent is the container whose background turns dark once an image is
        // shown.
        container = (ViewGroup) photoView.getParent();

        // When a bitmap is supplied it is shown at once with no spinner, and imageUrl is not used.
        if (bitmap != null) {
            progressBar.setVisibility(View.GONE);
            container.setBackgroundColor(context.getResources().getColor(R.color.transparantBlack2));
            photoView.setImageBitmap(bitmap);

            int whiteColor = ContextCompat.getColor(context, R.color.putih);
            closeButton.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
        } else {
            // With no bitmap, an indeterminate spinner stays visible until BitmapLoadCallback
            // hides it on success or stops it on failure.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            // Taken from the clock at the moment the popup is built, so its value differs between
            // openings.
            String signature = String.valueOf(Calendar.getInstance().getTimeInMillis());
            int whiteColor = ContextCompat.getColor(context, R.color.putih);
            closeButton.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);

            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result in
            // Glide's disk cache.
            ImageLoader.prepare(signature, ImageLoader.with(context).asBitmap().load(imageUrl), R.drawable.backload, R.drawable.backload)
                    .listener(new BitmapLoadCallback(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
        }
        // The popup is shown only after its content is set or the load is queued. It attaches to
        // the window that holds anchorView.
        showAtLocation(anchorView, 17, 0, 0);
    }
}
