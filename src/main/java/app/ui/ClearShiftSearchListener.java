/*
 * Clears the search box on the shift-creation screen when the clear icon is clicked. It then
 * refilters the list adapter with the emptied text, resets the activity's status message and hides
 * the icon.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.ActCreateShift;

import app.ui2.UserAdapter2;

// Class ini membersihkan teks pada kolom pencarian dan memfilter ulang daftar
public final class ClearShiftSearchListener implements View.OnClickListener {
    public final ActCreateShift activity;
    public final EditText searchField;
    public final UserAdapter2 listHolder;
    public final ImageView clearButton;

    public ClearShiftSearchListener(ActCreateShift activity, EditText searchField, UserAdapter2 listHolder, ImageView clearButton) {
        this.activity = activity;
        this.searchField = searchField;
        this.listHolder = listHolder;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        // Reset input pencarian
        searchField.setText("");
        // This runs after setText(""), so the filter is run with an empty query.
        listHolder.filter.filter(searchField.getText().toString());
        activity.statusMessage = "";
        // The icon is hidden because no text is left to clear.
        clearButton.setVisibility(View.GONE);
    }
}
