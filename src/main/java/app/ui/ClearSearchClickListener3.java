/*
 * Clears the approval search box when its clear icon is tapped: it empties the text, reruns the
 * adapter filter with the empty string, resets the owner's statusText and hides the icon.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter;

public final class ClearSearchClickListener3 implements View.OnClickListener {
    public final ApprovalFragment owner;
    public final EditText input;
    public final UserAdapter adapter;
    public final ImageView clearButton;

    public ClearSearchClickListener3(ApprovalFragment checkInFragment, EditText editText, UserAdapter userAdapter, ImageView imageView) {
        this.owner = checkInFragment;
        this.input = editText;
        this.adapter = userAdapter;
        this.clearButton = imageView;
    }

    @Override
    public final void onClick(View view) {
        // The text is emptied first so that the filter call below reads the cleared value.
        this.input.setText("");
        this.adapter.filter.filter(this.input.getText().toString());
        this.owner.statusText = "";
        this.clearButton.setVisibility(View.GONE);
    }
}
