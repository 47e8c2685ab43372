/*
 * Runs the filtering for a search-suggestions adapter. performFiltering gets a cursor from the
 * host on the filter's worker thread and wraps it in FilterResults. publishResults hands a new
 * cursor back to the host, and convertResultToString delegates to the host. The host is stored as
 * the empty SuggestionHost interface, but each method casts it to SuggestionsAdapter, and
 * publishResults also casts it to BaseCursorAdapter. Any other host type fails with
 * ClassCastException.
 */
package app.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

public final class SuggestionFilter
extends android.widget.Filter {
    public final SuggestionHost host;

    public SuggestionFilter(SuggestionHost host) {
        this.host = host;
    }

    public interface SuggestionHost {}

    @Override
    public final CharSequence convertResultToString(Object object) {
        return ((SuggestionsAdapter) host).d((Cursor) object);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        Cursor cursor;
        SuggestionsAdapter adapter = (SuggestionsAdapter) host;
        // A null constraint becomes the empty string, so the query always receives a non-null
        // String.
        String string2 = charSequence == null ? "" : charSequence.toString();
        View view = adapter.v;
        // The query is skipped, and a zero-count result returned, when the view is not VISIBLE (0)
        // or its window is not visible.
        if (view.getVisibility() != 0 || view.getWindowVisibility() != 0) {
            cursor = null;
        } else {
            try {
                cursor = adapter.h(adapter.w, string2);
                if (cursor != null) {
                    // getCount is called inside the try, so a RuntimeException it raises is logged
                    // and turned into a null cursor, just like a failing query.
                    cursor.getCount();
                }
            } catch (RuntimeException runtimeException) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", runtimeException);
                cursor = null;
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        // A null cursor, from hiding or from an exception, gives count 0 and null values.
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
            return filterResults;
        }
        filterResults.count = 0;
        filterResults.values = null;
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        SuggestionHost suggestionHost;
        Cursor cursor = ((BaseCursorAdapter) (suggestionHost = this.host)).cursor;
        Object object = filterResults.values;
        // Only a non-null result that differs from the current cursor is handed to the host. A
        // null result leaves the current cursor in place, and the same cursor is not passed in
        // twice.
        if (object != null && object != cursor) {
            object = (Object) ((Cursor) object);
            ((SuggestionsAdapter) suggestionHost).c((Cursor) object);
        }
    }
}
