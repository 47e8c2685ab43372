package app.suggest;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Cursor adapter base that keeps a LayoutInflater for creating views.
 */
public abstract class InflatingCursorAdapter extends CursorAdapter {

    /**
     * The inflater used to inflate views.
     */
    public final LayoutInflater inflater;

    /**
     * Both flags fields get the same passed-in value. The inflater is taken from the given
     * context.
     */
    @Deprecated
    public InflatingCursorAdapter(Context context, int flags) {
        super(context, null);
        this.flagsCopy = flags;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.flags = flags;
    }
    public final int flags;
    public final int flagsCopy;
}
