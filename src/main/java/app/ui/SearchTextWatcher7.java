/*
 * Filters a PerAdapter list as the user types in a DialogHostFragment search field, and shows the
 * clear button only while the field holds text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.PerAdapter;
import app.text.TextUtil;

public final class SearchTextWatcher7 implements TextWatcher {

    public final DialogHostFragment searchFragment;
    public final EditText searchField;
    public final PerAdapter adapter;
    public final ImageView clearButton;

    @Override
    public final void afterTextChanged(Editable s) {
        EditText searchInput = this.searchField;
        // The clear button is hidden when the field is empty and shown otherwise.
        boolean searchEmpty = TextUtil.textEquals(searchInput, "");
        clearButton.setVisibility(
                (searchEmpty || searchInput.getText().toString().equals(""))? View.GONE: View.VISIBLE);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText searchInput = SearchTextWatcher7.this.searchField;
        searchInput.removeTextChangedListener(SearchTextWatcher7.this);
        // periodeLabel holds the last text that was filtered, so a notification that carries the
        // same text skips the filter. The watcher is removed for this step and added back at the
        // end, and the filter reads the field's current text.
        boolean equals = s.toString().equals(searchFragment.periodeLabel);
        DialogHostFragment fragment = SearchTextWatcher7.this.searchFragment;
        if (!equals) {
            adapter.filter.filter(SearchTextWatcher7.this.searchField.getText().toString());
            fragment.periodeLabel = s.toString();
        }
        searchInput.addTextChangedListener(SearchTextWatcher7.this);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public SearchTextWatcher7(DialogHostFragment fragment, EditText edittext, PerAdapter perAdapter, ImageView imageView) {
        this.searchFragment = fragment;
        this.searchField = edittext;
        this.adapter = perAdapter;
        this.clearButton = imageView;
    }
}
