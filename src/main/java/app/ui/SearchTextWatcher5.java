/*
 * Live search for CheckListFragment. Each edit reruns the adapter filter when the text differs
 * from the last query, and after each change the clear button is shown only while the box is
 * non-empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;
import app.text.TextUtil;

public final class SearchTextWatcher5 implements TextWatcher {
    public final CheckListFragment owner;
    public final EditText input;
    public final UserAdapter2 filterable;
    public final ImageView clearButton;

    public SearchTextWatcher5(CheckListFragment owner, EditText input, UserAdapter2 filterable, ImageView clearButton) {
        this.owner = owner;
        this.input = input;
        this.filterable = filterable;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher detaches itself while filtering and reattaches afterwards, so a text change
        // made during this step does not re-enter it.
        input.removeTextChangedListener(this);
        // For example, if filterText is ab and the text becomes ab again, nothing is filtered;
        // typing abc filters and stores abc.
        if (!s.toString().equals(owner.filterText)) {
            filterable.filter.filter(input.getText().toString());
            owner.filterText = s.toString();
        }

        input.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = TextUtil.textEquals(input, "");
        clearButton.setVisibility((empty || input.getText().toString() == "") ? View.GONE : View.VISIBLE);
    }
}
