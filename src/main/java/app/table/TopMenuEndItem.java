/*
 * Header label view. It inflates x_xis_end into itself, gives the topMenuEndItem layout the
 * requested width and height, sets the xXisEnd text, and tints that text view when a color is
 * given.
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
public final class TopMenuEndItem extends LinearLayout {
    // Cache of child views by id, created on first use.
    public HashMap _$_findViewCache;

    public TopMenuEndItem(Context context, int height, int width, String text, int backgroundColor) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(text, "text");
        LayoutInflater.from(context).inflate(R.layout.x_xis_end, this, true);
        LinearLayout topMenuEndItem = (LinearLayout) _$_findCachedViewById(R.id.topMenuEndItem);
        Intrinsics.checkExpressionValueIsNotNull(topMenuEndItem, "topMenuEndItem");
        topMenuEndItem.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        TextView xXisEnd = (TextView) _$_findCachedViewById(R.id.xXisEnd);
        Intrinsics.checkExpressionValueIsNotNull(xXisEnd, "xXisEnd");
        xXisEnd.setText(text);
        // A color of 0 is treated as absent, so a fully transparent value of 0 cannot be applied
        // through this parameter.
        if (backgroundColor != 0) {
            ((TextView) _$_findCachedViewById(R.id.xXisEnd)).setBackgroundColor(backgroundColor);
        }
    }

    // Looks in the cache first and falls back to findViewById, caching what it finds. Null results
    // are not remembered as hits.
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
