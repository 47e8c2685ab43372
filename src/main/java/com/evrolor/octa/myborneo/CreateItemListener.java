/*
 * Selection callback attached to the create-mode shift list adapter.
 */
package com.evrolor.octa.myborneo;

import app.ui2.ShiftAdapter;

public final class CreateItemListener implements ShiftAdapter.ShiftListener {
    @Override
    public final void onSelected(String str, int i) {
        str.equals("ITEM");
    }
}
