/*
 * Does the same clearing as ClearSearchClickListener2 but for CheckListFragment: it empties the
 * input, refilters with an empty query, resets filterText and hides the button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

public final class ClearTextClickListener implements View.OnClickListener {
    public final CheckListFragment owner;
    public final EditText input;
    public final UserAdapter2 filterable;
    public final ImageView clearButton;

    public ClearTextClickListener(CheckListFragment owner, EditText input, UserAdapter2 filterable, ImageView clearButton) {
        this.owner = owner;
        this.input = input;
        this.filterable = filterable;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        input.setText("");
        filterable.filter.filter(input.getText().toString());
        // filterText is the last query SearchTextWatcher5 filtered on; setting it to empty keeps
        // that comparison in step with the cleared box.
        owner.filterText = "";
        clearButton.setVisibility(View.GONE);
    }
}
