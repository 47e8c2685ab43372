/*
 * Header label view that uses the x_xis layout and the topMenuItem and xXis views. It has a fixed
 * size, the given text and an optional background.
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
public final class TopMenuItem extends LinearLayout {
    // Per-view id cache, null until the first lookup.
    public HashMap _$_findViewCache;

    public TopMenuItem(Context context, int height, int width, String text, int backgroundColor) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(text, "text");
        LayoutInflater.from(context).inflate(R.layout.x_xis, this, true);
        LinearLayout topMenuItem = (LinearLayout) _$_findCachedViewById(R.id.topMenuItem);
        Intrinsics.checkExpressionValueIsNotNull(topMenuItem, "topMenuItem");
        topMenuItem.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        TextView xXis = (TextView) _$_findCachedViewById(R.id.xXis);
        Intrinsics.checkExpressionValueIsNotNull(xXis, "xXis");
        xXis.setText(text);
        // Only a nonzero color is applied, so passing 0 keeps whatever background the layout
        // defines.
        if (backgroundColor != 0) {
            ((TextView) _$_findCachedViewById(R.id.xXis)).setBackgroundColor(backgroundColor);
        }
    }

    // Each distinct id costs one findViewById call. Repeated calls for a found view hit the map,
    // while an id that is not found is searched for on every call.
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
