/*
 * Clears the search in a dialog host fragment. It empties the text field, runs the adapter's
 * filter again, blanks periodeLabel and hides the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

public final class HomeSearchClearListener implements View.OnClickListener {
    public final DialogHostFragment activity;
    public final EditText searchField;
    public final UserAdapter2 adapter;
    public final ImageView clearButton;

    public HomeSearchClearListener(DialogHostFragment activity, EditText searchField, UserAdapter2 adapter, ImageView clearButton) {
        this.activity = activity;
        this.searchField = searchField;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    @Override
    public final void onClick(View view) {
        searchField.setText("");
        // The text is read after setText(""), so the filter receives an empty query.
        adapter.filter.filter(searchField.getText().toString());
        activity.periodeLabel = "";
        // The clear button is hidden because there is nothing left to clear.
        clearButton.setVisibility(View.GONE);
    }
}
