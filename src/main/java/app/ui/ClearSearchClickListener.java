/*
 * Clears the approval search box: empties the text, reruns the adapter's filter with the empty
 * query, resets the fragment's statusText and hides the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

public final class ClearSearchClickListener implements View.OnClickListener {
    public final ApprovalFragment owner;
    public final EditText searchInput;
    public final UserAdapter2 adapter;
    public final ImageView clearButton;

    @Override
    public final void onClick(View v) {
        searchInput.setText("");
        // Reading the box after setText("") yields an empty string, so the filter runs with no
        // query.
        adapter.filter.filter(searchInput.getText().toString());
        owner.statusText = "";
        clearButton.setVisibility(View.GONE);
    }

    public ClearSearchClickListener(ApprovalFragment owner, EditText searchInput, UserAdapter2 adapter, ImageView clearButton) {
        this.owner = owner;
        this.searchInput = searchInput;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }
}
