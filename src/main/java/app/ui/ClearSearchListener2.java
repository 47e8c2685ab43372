/*
 * Resets the work fragment's search when the clear icon is clicked. It empties the text field,
 * refilters the list adapter with no query, clears the fragment's saved filter text and hides the
 * icon.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

// ClearSearchListener2 membersihkan input pencarian di kolom search dan memfilter ulang data
public final class ClearSearchListener2 implements View.OnClickListener {
    public final WorkFragment activity;
    public final EditText searchField;
    public final UserAdapter2 listHolder;
    public final ImageView clearButton;

    public ClearSearchListener2(WorkFragment activity, EditText searchField, UserAdapter2 listHolder, ImageView clearButton) {
        this.activity = activity;
        this.searchField = searchField;
        this.listHolder = listHolder;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        searchField.setText("");
        // The field is read back after clearing, so the filter gets an empty query.
        listHolder.filter.filter(searchField.getText().toString());
        activity.filterText = "";
        clearButton.setVisibility(View.GONE);
    }
}
