/*
 * Search-box watcher for ApprovalFragment: it filters the UserAdapter whenever the text differs
 * from the last filtered text, and shows the clear button only while the box holds text. The last
 * filtered text is stored in the fragment's statusText field, which this watcher reads and writes.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter;
import app.text.TextUtil;

public final class SearchTextWatcher6 implements TextWatcher {

    public final ApprovalFragment owner;
    public final EditText editText;
    public final UserAdapter adapter;
    public final ImageView clearButton;

    public SearchTextWatcher6(ApprovalFragment approvalFragment, EditText editText, UserAdapter userAdapter, ImageView imageView) {
        this.owner = approvalFragment;
        this.editText = editText;
        this.adapter = userAdapter;
        this.clearButton = imageView;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The watcher detaches itself during the filter call, so a text change made meanwhile does
        // not re-enter it; it reattaches afterwards.
        this.editText.removeTextChangedListener(this);
        // For example, typing "ab" after "a": "ab" differs from statusText "a", so the filter runs
        // and statusText becomes "ab"; a change event carrying the same text does nothing.
        if (!charSequence.toString().equals(this.owner.statusText)) {
            this.adapter.filter.filter(this.editText.getText().toString());
            this.owner.statusText = charSequence.toString();
        }
        this.editText.addTextChangedListener(this);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i = View.VISIBLE;
        // An empty box hides the clear button with GONE; any text leaves it VISIBLE.
        if (TextUtil.textEquals(this.editText, "") || this.editText.getText().toString() == "") {
            i = View.GONE;
        }
        this.clearButton.setVisibility(i);
    }
}
