/*
 * Filters the home screen's UserAdapter list as the user types, and toggles the clear icon with
 * the presence of text. ActHomeDiv's filterText remembers the last text filtered, so an unchanged
 * text is not filtered again.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.ActHomeDiv;

import app.ui2.UserAdapter;
import app.text.TextUtil;

public final class HomeSearchWatcher implements TextWatcher {
    public final ActHomeDiv home;
    public final EditText input;
    public final UserAdapter adapter;
    public final ImageView clearButton;

    public HomeSearchWatcher(ActHomeDiv home, EditText input, UserAdapter userAdapter, ImageView clearButton) {
        this.home = home;
        this.input = input;
        this.adapter = userAdapter;
        this.clearButton = clearButton;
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
        // Removing the listener around the filter call keeps any edit made during filtering from
        // triggering this watcher again.
        this.input.removeTextChangedListener(this);
        // The comparison uses the new text against the stored value; only a real change filters
        // the list and updates filterText.
        if (!charSequence.toString().equals(this.home.filterText)) {
            this.adapter.filter.filter(this.input.getText().toString());
            this.home.filterText = charSequence.toString();
        }
        this.input.addTextChangedListener(this);
    }
}
