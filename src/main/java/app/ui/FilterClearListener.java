/*
 * Clears the filter in a ReportFragment's list dialog: it empties the search text, filters the
 * adapter with an empty string, resets the fragment's lastFilter and hides the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

public final class FilterClearListener implements View.OnClickListener {

    public final ReportFragment fragment;

    public final EditText editText;

    public final UserAdapter2 adapter;

    public final ImageView clearButton;

    public FilterClearListener(ReportFragment reportFragment, EditText editText, UserAdapter2 userAdapter2, ImageView imageView) {
        this.fragment = reportFragment;
        this.editText = editText;
        this.adapter = userAdapter2;
        this.clearButton = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        EditText editText = this.editText;
        editText.setText("");
        this.adapter.getFilter().filter(editText.getText().toString());
        // Resetting lastFilter keeps the fragment's stored filter in step with the now empty
        // search field.
        this.fragment.lastFilter = "";
        this.clearButton.setVisibility(View.GONE);
    }
}
