/*
 * Filters UserAdapter2 as the search box changes and shows a clear button only while the box holds
 * text. WorkFragment.filterText remembers the last text that was filtered, so a change that leaves
 * the text equal to it does not filter again.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;
import app.text.TextUtil;

public final class SearchTextWatcher8
implements TextWatcher {
    public final EditText input;
    public final ImageView clearButton;
    public final UserAdapter2 adapter;
    public final WorkFragment host;

    @Override
    public final void afterTextChanged(Editable editable) {
        // The button is visible only when textEquals returns false and the box text is also not
        // the empty string.
        boolean matchesEmpty = TextUtil.textEquals(this.input, "");
        // An empty box hides the clear button.
        this.clearButton.setVisibility(!matchesEmpty && !this.input.getText().toString().equals("") ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // detach while filtering so the listener is not re-entered
        this.input.removeTextChangedListener(this);
        // For example, setting the same text again matches filterText, so no filter call is made.
        if (!charSequence.toString().equals(this.host.filterText)) {
            // This filters with the box's current text, while filterText stores charSequence; both
            // hold the same text while the watcher is detached.
            this.adapter.filter.filter(this.input.getText().toString());
            this.host.filterText = charSequence.toString();
        }
        this.input.addTextChangedListener(this);
    }

    public SearchTextWatcher8(WorkFragment absenHost, EditText editText, UserAdapter2 userAdapter2, ImageView imageView) {
        this.host = absenHost;
        this.input = editText;
        this.adapter = userAdapter2;
        this.clearButton = imageView;
    }
}
