/*
 * Clears the search on the home activity. It empties the text field, passes the empty query to the
 * adapter's filter, blanks filterText and hides the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter;

import com.evrolor.octa.myborneo.ActHomeDiv;

public final class SearchClearListener2 implements View.OnClickListener {
    public final ActHomeDiv activity;
    public final EditText searchField;
    public final UserAdapter adapter;
    public final ImageView clearButton;

    public SearchClearListener2(ActHomeDiv activity, EditText searchField, UserAdapter adapter, ImageView clearButton) {
        this.activity = activity;
        this.searchField = searchField;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    @Override
    public final void onClick(View view) {
        searchField.setText("");
        // The text is read after setText(""), so the filter receives an empty string.
        adapter.filter.filter(searchField.getText().toString());
        activity.filterText = "";
        // The clear button is hidden because the field is now empty.
        clearButton.setVisibility(View.GONE);
    }
}
