/*
 * Text watcher for the approval search box. Each text change feeds the box contents to the
 * UserAdapter2 filter, and after each edit the clear button's visibility is updated from the
 * current text. ApprovalFragment.statusText keeps the last text that was filtered.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.text.TextUtil;
import app.ui2.UserAdapter2;

public final class SearchTextWatcher3 implements TextWatcher {
    public final UserAdapter2 adapter;
    public final ImageView clearButton;
    public final EditText editText;
    public final ApprovalFragment fragment;

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        this.clearButton.setVisibility(!TextUtil.textEquals(this.editText, "") && this.editText.getText().toString() != "" ? View.VISIBLE : View.GONE);
    }

    public SearchTextWatcher3(ApprovalFragment checkInFragment, EditText editText, UserAdapter2 userAdapter2, ImageView imageView) {
        this.fragment = checkInFragment;
        this.editText = editText;
        this.adapter = userAdapter2;
        this.clearButton = imageView;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        UserAdapter2 userAdapter2 = this.adapter;
        // The watcher detaches itself while filtering and reattaches afterwards, so it is not
        // re-entered if the text changes during this call.
        this.editText.removeTextChangedListener(this);
        // Filtering is skipped when the text matches the last filtered text stored in statusText,
        // so repeated callbacks with the same text do not refilter.
        if (!s.toString().equals(this.fragment.statusText)) {
            userAdapter2.filter.filter(this.editText.getText().toString());
            this.fragment.statusText = s.toString();
        }
        this.editText.addTextChangedListener(this);
    }
}
