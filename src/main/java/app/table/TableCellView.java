/*
 * One clickable grid cell. It inflates item_table_cell, sizes and offsets its cell layout by the
 * given margins, and tints the inner cellItem view. It also wires a CellClickListener carrying the
 * cell's row and column to the given target.
 */
package app.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrolor.octa.myborneo.R;

import com.islandparadise14.mintable.tableinterface.OnTimeCellClickListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@SuppressLint({"ViewConstructor"})
public final class TableCellView extends LinearLayout {
    public HashMap _$_findViewCache;

    public TableCellView(Context context, int height, int width, int leftMargin, int topMargin, int backgroundColor, OnTimeCellClickListener clickTarget, int row, int column) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.item_table_cell, this, true);
        ((LinearLayout) _$_findCachedViewById(R.id.cell)).setOnClickListener(new CellClickListener(clickTarget, row, column));
        // Margins position the cell: a leftMargin of 2 and a topMargin of 1 leave gaps of 2 and 1
        // pixels before it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        LinearLayout cell = (LinearLayout) _$_findCachedViewById(R.id.cell);
        Intrinsics.checkExpressionValueIsNotNull(cell, "cell");
        cell.setLayoutParams(layoutParams);
        // Zero keeps the layout's color. The tint goes on cellItem, while size and click handling
        // are on cell.
        if (backgroundColor != 0) {
            _$_findCachedViewById(R.id.cellItem).setBackgroundColor(backgroundColor);
        }
    }

    // Id lookup with a lazily built cache. Found views are reused on later calls, and null results
    // are looked up again.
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
