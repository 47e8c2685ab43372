/*
 * Fixed-size label view. It inflates the y_xis_end layout into itself, sizes the leftMenuEndItem
 * layout to the given width and height, shows the text, and optionally recolors the text view's
 * background.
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
public final class LeftMenuEndItem extends LinearLayout {
    // Lazily created map from view id to found view. It stays null until the first lookup.
    public HashMap _$_findViewCache;

    public LeftMenuEndItem(Context context, int height, int width, String text, int backgroundColor) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(text, "text");
        LayoutInflater.from(context).inflate(R.layout.y_xis_end, this, true);
        LinearLayout leftMenuEndItem = (LinearLayout) _$_findCachedViewById(R.id.leftMenuEndItem);
        Intrinsics.checkExpressionValueIsNotNull(leftMenuEndItem, "leftMenuEndItem");
        leftMenuEndItem.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        TextView yXisEnd = (TextView) _$_findCachedViewById(R.id.yXisEnd);
        Intrinsics.checkExpressionValueIsNotNull(yXisEnd, "yXisEnd");
        yXisEnd.setText(text);
        // Zero means no color was given, so the layout's own background stays.
        if (backgroundColor != 0) {
            ((TextView) _$_findCachedViewById(R.id.yXisEnd)).setBackgroundColor(backgroundColor);
        }
    }

    // Returns the cached view for id, or finds and stores it. A null result is stored too but
    // reads back as a miss, so it is searched for again next time.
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
