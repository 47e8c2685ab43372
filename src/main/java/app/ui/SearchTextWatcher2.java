/*
 * A search box watcher for the ShiftFragment employee dialog. Each text change filters the
 * UserAdapter2 list, unless the text equals the last filter stored on the fragment. After every
 * change, the clear button is shown only while the box has text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.text.TextUtil;
import app.ui2.UserAdapter2;

public final class SearchTextWatcher2 implements TextWatcher {
    public final EditText editText;
    public final UserAdapter2 filterAdapter;
    public final ImageView clearButton;
    public final ShiftFragment owner;

    public SearchTextWatcher2(ShiftFragment owner, EditText editText, UserAdapter2 filterAdapter, ImageView clearButton) {
        this.owner = owner;
        this.editText = editText;
        this.filterAdapter = filterAdapter;
        this.clearButton = clearButton;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText editText = this.editText;
        // The watcher detaches itself while filtering and reattaches afterwards, so no text change
        // made during that span calls it again.
        editText.removeTextChangedListener(this);
        // Comparing with owner.filterText skips a repeat filter when the text is set again
        // unchanged, and the new text is stored only after filtering starts.
        if (!s.toString().equals(owner.filterText)) {
            filterAdapter.filter.filter(editText.getText().toString());
            owner.filterText = s.toString();
        }
        editText.addTextChangedListener(this);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        EditText editText = this.editText;
        String str = "";
        boolean isEmpty = TextUtil.textEquals(editText, str);
        boolean visible = true;
        if (isEmpty || editText.getText().toString() == str) {
            visible = false;
        }
        // GONE rather than INVISIBLE is used, so the hidden clear button takes no space in the
        // layout.
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
