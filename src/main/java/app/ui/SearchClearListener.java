/*
 * Clears the report search: empties the field, reruns the adapter's filter with the empty text,
 * resets the fragment's lastFilter and hides the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter;

public final class SearchClearListener implements View.OnClickListener {
   public final EditText searchField;
   public final UserAdapter adapter;
   public final ImageView clearButton;
   public final ReportFragment fragment;
   public SearchClearListener(ReportFragment fragment, EditText searchField, UserAdapter adapter, ImageView clearButton) {
      this.fragment = fragment;
      this.searchField = searchField;
      this.adapter = adapter;
      this.clearButton = clearButton;
   }
   @Override
   public final void onClick(View view) {
      this.searchField.setText("");
      // The filter reads the field after setText, so it receives the empty string.
      this.adapter.filter.filter(this.searchField.getText().toString());
      this.fragment.lastFilter = "";
      this.clearButton.setVisibility(View.GONE);
   }
}
