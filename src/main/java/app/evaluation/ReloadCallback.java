/*
 * Runs after a TukarShiftDialog submission and reaches LeaveListFragment2 through
 * FabClickListener. It resets the page to 0, clears endOfData and the adapter rows, then requests
 * the first page again, like pull-to-refresh.
 */
package app.evaluation;

import app.dialog.TukarShiftDialog;

public final class ReloadCallback implements TukarShiftDialog.SubmitListener {
    public final FabClickListener fabClickListener;

    public ReloadCallback(FabClickListener fabClickListener) {
        this.fabClickListener = fabClickListener;
    }

    @Override
    public void onSubmitted() {
        this.fabClickListener.fragment.page = 0;
        this.fabClickListener.fragment.endOfData = false;
        this.fabClickListener.fragment.adapter.items.clear();
        this.fabClickListener.fragment.adapter.notifyDataSetChanged();
        LeaveListFragment2.loadPage(this.fabClickListener.fragment, this.fabClickListener.fragment.page);
    }
}
