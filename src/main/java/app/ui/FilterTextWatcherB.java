/*
 * Filters a parameter adapter as the search field changes and shows or hides a clear button.
 * onTextChanged runs the adapter's filter only when the text differs from the fragment's
 * periodeLabel, then stores the new text in that field. afterTextChanged hides the button for an
 * empty field. periodeLabel is shared with the fragment, so a repeat of the stored text causes no
 * new filter.
 */
package app.ui;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import app.text.TextUtil;
import app.ui2.ParameterAdapter;

public final class FilterTextWatcherB implements TextWatcher {

    public final DialogHostFragment fragment;
    public final EditText editText;

    public final ParameterAdapter adapter;

    public final ImageView clearButton;

    public FilterTextWatcherB(DialogHostFragment buatKpiFragment, EditText editText, ParameterAdapter parameterAdapter, ImageView imageView) {
        this.fragment = buatKpiFragment;
        this.editText = editText;
        this.adapter = parameterAdapter;
        this.clearButton = imageView;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The watcher is removed for the duration of the step and added back at the end, so
        // changes made while filtering do not re-enter this watcher.
        editText.removeTextChangedListener(this);
        // For example, with periodeLabel "x", a change event that still reads "x" leaves the
        // adapter as it is.
        if (!charSequence.toString().equals(fragment.periodeLabel)) {
            adapter.filter.filter(editText.getText().toString());
            fragment.periodeLabel = charSequence.toString();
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
