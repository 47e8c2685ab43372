/*
 * Filters a UserAdapter2 list as the user types into a dialog search box, and shows the clear icon
 * only while the box has text. The owning fragment's periodeLabel holds the last text that was
 * filtered, so each distinct text runs the filter once.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;
import app.text.TextUtil;

public final class FilterTextWatcher implements TextWatcher {
    public final DialogHostFragment owner;
    public final EditText input;
    public final UserAdapter2 adapter;
    public final ImageView clearButton;

    public FilterTextWatcher(DialogHostFragment buatKpiFragment, EditText editText, UserAdapter2 userAdapter2, ImageView imageView) {
        this.owner = buatKpiFragment;
        this.input = editText;
        this.adapter = userAdapter2;
        this.clearButton = imageView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The clear button is hidden while the input is empty.
        this.clearButton.setVisibility(TextUtil.textEquals(this.input, "") || this.input.getText().toString() == "" ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The watcher is detached while filtering and reattached afterwards, so a text change made
        // during this call does not re-enter the watcher.
        this.input.removeTextChangedListener(this);
        // Skips the filter when the text equals the last filtered value; for example, a repeated
        // event carrying the same "abc" does nothing.
        if (!charSequence.toString().equals(this.owner.periodeLabel)) {
            this.adapter.filter.filter(this.input.getText().toString());
            this.owner.periodeLabel = charSequence.toString();
        }
        this.input.addTextChangedListener(this);
    }
}
