/*
 * Label view built from the y_xis layout. It has an optional background color, text color and text
 * size, and each option is applied only when it is nonzero.
 */
package app.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolor.octa.myborneo.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@SuppressLint({"ViewConstructor"})
public final class LeftMenuItem extends LinearLayout {
    // View-by-id cache, filled on demand by _$_findCachedViewById.
    public HashMap _$_findViewCache;

    public LeftMenuItem(Context context, int height, int width, String text, int backgroundColor, int textColor, float textSize) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(text, "text");
        LayoutInflater.from(context).inflate(R.layout.y_xis, this, true);
        LinearLayout leftMenuItem = (LinearLayout) _$_findCachedViewById(R.id.leftMenuItem);
        Intrinsics.checkExpressionValueIsNotNull(leftMenuItem, "leftMenuItem");
        // Width and height go to the inflated leftMenuItem layout, a descendant of this view, not
        // to this view's own layout params.
        leftMenuItem.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        TextView yXis = (TextView) _$_findCachedViewById(R.id.yXis);
        Intrinsics.checkExpressionValueIsNotNull(yXis, "yXis");
        yXis.setText(text);
        if (backgroundColor != 0) {
            ((TextView) _$_findCachedViewById(R.id.yXis)).setBackgroundColor(backgroundColor);
        }
        if (textColor != 0) {
            ((TextView) _$_findCachedViewById(R.id.yXis)).setTextColor(textColor);
        }
        // A size of zero leaves the layout's size. Any other value goes through
        // TextView.setTextSize(float), which reads it in scaled pixels.
        if (textSize != 0.0f) {
            TextView yXisView = (TextView) _$_findCachedViewById(R.id.yXis);
            Intrinsics.checkExpressionValueIsNotNull(yXisView, "yXis");
            yXisView.setTextSize(textSize);
        }
    }

    // Cached lookup: hits return at once, and misses call findViewById and store the result,
    // though a stored null still counts as a miss.
    public final View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this._$_findViewCache.put(id, found);
        return found;
    }
}
