/*
 * Filters a user list adapter as the search field changes and shows or hides a clear button.
 * onTextChanged runs the adapter's filter only when the text differs from the fragment's
 * lastFilter, then stores the new text there. afterTextChanged shows the clear button only when
 * the field holds text. The fragment's lastFilter is shared state, so text that matches it never
 * triggers another filter pass.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.text.TextUtil;
import app.ui2.UserAdapter2;

public final class FilterTextWatcher2 implements TextWatcher {

    public final ReportFragment fragment;
    public final EditText editText;

    public final UserAdapter2 adapter;

    public final ImageView clearButton;

    public FilterTextWatcher2(ReportFragment kpiFragment, EditText editText, UserAdapter2 userAdapter2, ImageView imageView) {
        this.fragment = kpiFragment;
        this.editText = editText;
        this.adapter = userAdapter2;
        this.clearButton = imageView;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The watcher detaches itself while it filters and reattaches afterwards, so a text change
        // made during this step does not call back into it.
        editText.removeTextChangedListener(this);
        // For example, if lastFilter is "ab" and the event reports "ab" again, the filter is
        // skipped.
        if (!charSequence.toString().equals(fragment.lastFilter)) {
            adapter.filter.filter(editText.getText().toString());
            fragment.lastFilter = charSequence.toString();
        }
        editText.addTextChangedListener(this);
    }
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
    @Override
    public final void afterTextChanged(Editable editable) {
        // The clear button is hidden when the field is
        // empty.
        clearButton.setVisibility(TextUtil.textEquals(editText, "") ? View.GONE : editText.getText().toString() == "" ? View.GONE : View.VISIBLE);
    }
}
