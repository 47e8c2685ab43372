/*
 * Relays a tap on a ParAdapter row to the adapter's OnParClickListener with the position captured
 * at bind time; nothing happens while no listener is set, and an exception only prints a stack
 * trace.
 */
package app.ui2;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final ParAdapter adapter;
    public final int position;

    public PositionClickListener(ParAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        try {
            if (adapter.listener != null) {
                ParAdapter.OnParClickListener listener = adapter.listener;

                listener.onIndexClick(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
