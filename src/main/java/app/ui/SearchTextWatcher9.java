/*
 * Watches the search field of CreateLeaveFragment. Each text change runs the adapter's filter with
 * the field's text, and the clear button is hidden when the field is empty and shown otherwise.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.text.TextUtil;
import app.ui2.UserAdapter2;

final class SearchTextWatcher9 implements TextWatcher {
    private final EditText editText;
    private final UserAdapter2 adapter;
    private final CreateLeaveFragment fragment;
    private final ImageView clearButton;

    SearchTextWatcher9(CreateLeaveFragment fragment, EditText editText, UserAdapter2 adapter, ImageView clearButton) {
        this.fragment = fragment;
        this.editText = editText;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean isEmpty;
        EditText editText = this.editText;
        isEmpty = TextUtil.textEquals(editText, "");
        // The button is gone when either check finds empty text.
        clearButton.setVisibility(isEmpty
                || editText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        EditText editText = this.editText;
        // detached while filtering so the listener is not re-entered
        editText.removeTextChangedListener(this);
        String filterText = charSequence.toString();
        CreateLeaveFragment fragment = this.fragment;
        // fragment.Filter holds the last applied filter. Events that carry the same text do
        // not filter again.
        if (!filterText.equals(fragment.Filter)) {
            this.adapter.filter.filter(editText.getText().toString());
            fragment.Filter = charSequence.toString();
        }
        // Re-attaching here keeps the watcher active for the next keystroke. Without it, both
        // filtering and the clear-button update would stop after the first change.
        editText.addTextChangedListener(this);
    }
}
