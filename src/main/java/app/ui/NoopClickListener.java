/*
 * Consumes clicks without doing anything.
 */
package app.ui;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Do nothing
    }
}
