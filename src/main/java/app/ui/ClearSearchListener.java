/*
 * Clears the search in ShiftFragment on click. It empties the search field, reruns the adapter's
 * filter on the resulting text, and resets the owner's filterText.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

public final class ClearSearchListener implements View.OnClickListener {
    public final ShiftFragment owner;
    public final EditText searchText;
    public final UserAdapter2 adapter;
    public final ImageView clearButton;

    public ClearSearchListener(ShiftFragment owner, EditText searchText, UserAdapter2 adapter, ImageView clearButton) {
        this.owner = owner;
        this.searchText = searchText;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    @Override
    public final void onClick(View view) {
        this.searchText.setText((CharSequence) "");
        // The text is read back from the field after setText(""), so the filter runs with an empty
        // constraint.
        this.adapter.filter.filter((CharSequence) this.searchText.getText().toString());
        this.owner.filterText = "";
        // Resets the owner's stored filter text and hides the clear button.
        this.clearButton.setVisibility(View.GONE);
    }
}
