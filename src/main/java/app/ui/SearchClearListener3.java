/*
 * Clears the search in a DialogHostFragment parameter list: it empties the text, filters the
 * adapter with an empty string, resets the fragment's periodeLabel and hides the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.ParameterAdapter;

public final class SearchClearListener3 implements View.OnClickListener {

    public final DialogHostFragment fragment;

    public final EditText editText;

    public final ParameterAdapter adapter;

    public final ImageView clearButton;

    public SearchClearListener3(DialogHostFragment buatKpiFragment, EditText editText, ParameterAdapter parameterAdapter, ImageView imageView) {
        this.fragment = buatKpiFragment;
        this.editText = editText;
        this.adapter = parameterAdapter;
        this.clearButton = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        EditText editText = this.editText;
        editText.setText("");
        this.adapter.getFilter().filter(editText.getText().toString());
        // periodeLabel is set to empty so that the fragment's stored filter text matches the now
        // empty search field.
        this.fragment.periodeLabel = "";
        this.clearButton.setVisibility(View.GONE);
    }
}
