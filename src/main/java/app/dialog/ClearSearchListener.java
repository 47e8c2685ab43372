/*
 * Resets the search box of a TukarShiftDialog: it empties the text, runs the adapter's filter
 * again with the now empty string, stores the empty query as the dialog's lastFilter and hides the
 * clear icon.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

public final class ClearSearchListener implements View.OnClickListener {
    public final TukarShiftDialog owner;
    public final EditText searchInput;
    public final UserAdapter2 adapter;
    public final ImageView clearIcon;

    @Override
    public final void onClick(View v) {
        searchInput.setText("");
        adapter.filter.filter(searchInput.getText().toString());
        // Reset so the dialog's stored query matches the empty box.
        owner.lastFilter = "";
        clearIcon.setVisibility(View.GONE);
    }

    public ClearSearchListener(TukarShiftDialog owner, EditText searchInput, UserAdapter2 adapter, ImageView clearIcon) {
        this.owner = owner;
        this.searchInput = searchInput;
        this.adapter = adapter;
        this.clearIcon = clearIcon;
    }
}
