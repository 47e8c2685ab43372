/*
 * Consumes every long click by returning true, so the view's default long-press handling never
 * runs.
 */
package app.ui;

import android.view.View;

public final class BlockLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
