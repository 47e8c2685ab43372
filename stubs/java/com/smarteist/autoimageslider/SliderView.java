// Stand-in for autoimageslider (not served here): a FrameLayout that shows the adapter's current
// page with a row of indicator dots, and moves on to the next page every two seconds once
// auto-cycling is started.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

/**
 * Pages change here only by the two-second timer or by a tap on a dot, and there is no swiping;
 * the library's SliderView holds a ViewPager that the user can also swipe between pages.
 */
public class SliderView extends FrameLayout {
    private static final long SCROLL_TIME_MILLIS = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 0) {
                showPage((position + 1) % count);
            }
            handler.postDelayed(this, SCROLL_TIME_MILLIS);
        }
    };
    private final LinearLayout indicator;
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private DrawController.ClickListener indicatorClickListener;
    private boolean cycling;
    private int position;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.observer = null;
        }
        this.adapter = adapter;
        if (holder != null) {
            removeView(holder.itemView);
            holder = null;
        }
        adapter.observer = () -> showPage(position);
        showPage(0);
    }

    // Dots and page changes are drawn the same whatever animation is asked for.
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    /**
     * The transition kind is ignored here, while the library's SliderView sets a matching page
     * transformer on its pager.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, SCROLL_TIME_MILLIS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    private void showPage(int page) {
        int count = adapter.getCount();
        position = count == 0 ? 0 : Math.min(page, count - 1);
        if (count > 0) {
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this);
                addView(holder.itemView, 0);
            }
            adapter.onBindViewHolder(holder, position);
        }
        if (holder != null) {
            holder.itemView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        drawIndicator(count);
    }

    private void drawIndicator(int count) {
        indicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.GRAY);
            dot.setBackground(shape);
            final int page = i;
            dot.setOnClickListener(v -> {
                showPage(page);
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClicked(page);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
    }
}
