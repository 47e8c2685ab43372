/*
 * Resets the employee search on ActAbsenManual by emptying the box, rerunning the adapter filter
 * with an empty query, clearing the stored search tag and hiding the clear button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;
import com.evrolor.octa.myborneo.ActAbsenManual;

public final class ClearSearchClickListener2 implements View.OnClickListener {
    public final ActAbsenManual owner;
    public final EditText searchInput;
    public final UserAdapter2 filterable;
    public final ImageView clearButton;

    public ClearSearchClickListener2(ActAbsenManual activity, EditText searchInput, UserAdapter2 filterable, ImageView clearButton) {
        this.owner = activity;
        this.searchInput = searchInput;
        this.filterable = filterable;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        searchInput.setText("");
        // The filter gets the box's text after setText, which is empty here, so it runs for the
        // cleared query.
        filterable.filter.filter(searchInput.getText().toString());
        owner.tag = "";
        clearButton.setVisibility(View.GONE);
    }
}
