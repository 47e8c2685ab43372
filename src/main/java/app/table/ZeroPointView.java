/*
 * Plain sized box with no text or click handling. It inflates zero_point, sizes the zeroLayout
 * view to width by height, and colors the inner zeroItem view when a color is given.
 */
package app.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrolor.octa.myborneo.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@SuppressLint({"ViewConstructor"})
public final class ZeroPointView extends LinearLayout {
    public HashMap _$_findViewCache;

    public ZeroPointView(Context context, int height, int width, int backgroundColor) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.zero_point, this, true);
        LinearLayout zeroLayout = (LinearLayout) _$_findCachedViewById(R.id.zeroLayout);
        Intrinsics.checkExpressionValueIsNotNull(zeroLayout, "zeroLayout");
        zeroLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Zero skips the call, so the layout's background is kept.
        if (backgroundColor != 0) {
            _$_findCachedViewById(R.id.zeroItem).setBackgroundColor(backgroundColor);
        }
    }

    // Lazy id-to-view cache. Found views come from the map afterwards, and missing ones are
    // searched for again.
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
