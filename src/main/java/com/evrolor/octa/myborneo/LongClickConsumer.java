package com.evrolor.octa.myborneo;

import android.view.View;

// Consumes long clicks so no context menu is shown
public final class LongClickConsumer implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}
