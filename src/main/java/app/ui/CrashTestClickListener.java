/*
 * Supplies a click listener that raises an uncaught runtime exception on the UI thread.
 */
package app.ui;

import android.view.View;

/**
 * Deliberately throws a RuntimeException when clicked.
 */
public final class CrashTestClickListener implements View.OnClickListener {

    public CrashTestClickListener() {
    }

    @Override
    public void onClick(View view) {
        throw new RuntimeException("Test Crash");
    }
}
