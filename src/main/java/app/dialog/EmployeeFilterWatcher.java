/*
 * Drives the search box of TukarShiftDialog's employee picker: each edit filters the UserAdapter2
 * list and shows or hides the clear icon. The last text passed to the filter is stored on the
 * dialog as lastFilter, so the filter runs only when the text differs from it.
 */
package app.dialog;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.text.TextUtil;
import app.ui2.UserAdapter2;

public final class EmployeeFilterWatcher implements TextWatcher {
    public final TukarShiftDialog owner;
    public final EditText searchEdit;
    public final UserAdapter2 adapter;
    public final ImageView clearButton;

    public EmployeeFilterWatcher(TukarShiftDialog owner, EditText searchEdit, UserAdapter2 adapter, ImageView clearButton) {
        this.owner = owner;
        this.searchEdit = searchEdit;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        EditText editText = this.searchEdit;
        boolean isEmpty = TextUtil.textEquals(editText, "");
        // The clear icon is hidden while the box is empty and shown as soon as it holds any text.
        int visibility = (isEmpty || editText.getText().toString() == "") ? View.GONE : View.VISIBLE;
        this.clearButton.setVisibility(visibility);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Empty
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText editText = this.searchEdit;
        // The watcher detaches itself around the filter call and reattaches afterwards, so a text
        // change made during that window does not call back into it.
        editText.removeTextChangedListener(this);
        String newText = s.toString();
        TukarShiftDialog owner = this.owner;
        // Example: typing a, then b, filters on "a" and then on "ab". An event whose text still
        // equals lastFilter is skipped, and lastFilter is left as it was.
        if (!newText.equals(owner.lastFilter)) {
            adapter.filter.filter(editText.getText().toString());
            owner.lastFilter = s.toString();
        }
        editText.addTextChangedListener(this);
    }
}
