package app.ui;

import android.view.View;

// Klik kosong (tidak melakukan apa-apa)
public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // kosong
    }
}
