/*
 * Filters the manual attendance user list as the search text changes. It remembers the last
 * filtered query in activity.tag and shows the clear button only while the box has text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.ActAbsenManual;

import app.text.TextUtil;
import app.ui2.UserAdapter2;

public final class SearchTextWatcher4 implements TextWatcher {
    public final ActAbsenManual activity;
    public final EditText input;
    public final UserAdapter2 adapter;
    public final ImageView clearButton;

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
        // The watcher is removed during the filter call and added back afterwards, so a text
        // change made in between does not re-enter this method.
        input.removeTextChangedListener(this);
        // The same text as the last filtered query is skipped; for example, typing "ab" then
        // pressing a key that leaves it "ab" filters only once.
        if (!cs.toString().equals(activity.tag)) {
            adapter.getFilter().filter(input.getText().toString());
            activity.tag = cs.toString();
        }

        input.addTextChangedListener(this);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The button is visible only when TextUtil.textEquals reports the box is not equal to the
        // empty string.
        clearButton.setVisibility(!TextUtil.textEquals(input, "") && input.getText().toString() != "" ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public SearchTextWatcher4(ActAbsenManual activity, EditText input, UserAdapter2 adapter, ImageView clearButton) {
        this.activity = activity;
        this.input = input;
        this.adapter = adapter;
        this.clearButton = clearButton;
    }
}
