/*
 * Filters a UserAdapter2 list as the user types into an EditText, and shows or hides a clear
 * button. Text that differs from the last filtered value, held in ActCreateShift.statusMessage,
 * triggers a new filter and becomes the stored value. The clear button is hidden while the field
 * is empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.UserAdapter2;

import com.evrolor.octa.myborneo.ActCreateShift;

import app.text.TextUtil;

public final class ShiftNameWatcher implements TextWatcher {
    public final ActCreateShift shift;
    public final EditText text;
    public final UserAdapter2 filter;
    public final ImageView clearButton;

    public ShiftNameWatcher(ActCreateShift shift, EditText text, UserAdapter2 filter, ImageView clearButton) {
        this.shift = shift;
        this.text = text;
        this.filter = filter;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher detaches itself while it works and reattaches at the end, so its own edits
        // cannot call it again.
        text.removeTextChangedListener(this);

        // Text equal to the stored value, such as an edit that restores the last filtered string,
        // does not run the filter again.
        if (!s.toString().equals(shift.statusMessage)) {
            filter.getFilter().filter(text.getText().toString());
            shift.statusMessage = s.toString();
        }

        text.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(TextUtil.textEquals(text, "")
                || text.getText().toString() == ""
                ? View.GONE : View.VISIBLE);
    }
}
