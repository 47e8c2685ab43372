package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui2.PerAdapter;

/**
 * Resets the period search: empties the box, refilters with the empty text, clears the fragment's
 * periodeLabel and hides the button.
 */
public final class ClearTextClickListener2
implements View.OnClickListener {
    public final EditText input;
    public final ImageView clearButton;
    public final PerAdapter adapter;
    public final DialogHostFragment fragment;

    public ClearTextClickListener2(DialogHostFragment buatKpiFragment, EditText editText, PerAdapter perAdapter, ImageView imageView) {
        this.fragment = buatKpiFragment;
        this.input = editText;
        this.adapter = perAdapter;
        this.clearButton = imageView;
    }

    @Override
    public final void onClick(View view) {
        this.input.setText("");
        // Reading the text back after setText passes "" to the filter.
        this.adapter.filter.filter(this.input.getText().toString());
        this.fragment.periodeLabel = "";
        this.clearButton.setVisibility(View.GONE);
    }
}
