/*
 * Writes an item returned by the report sheet into the host WorkFragment's workItems, then
 * refreshes the adapter. The position comes from the original ActionCallback, reached through the
 * ReportDialogCallback chain.
 */
package app.ui;

import app.dialog.ReportWorkSheet;
import app.model.WorkItem;

public final class ReportSavedListener implements ReportWorkSheet.WorkListener {
    public final ReportDialogCallback reportCallback;

    public ReportSavedListener(ReportDialogCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public final void onWorkLoaded(WorkItem updatedItem) {
        ReportDialogCallback callback = this.reportCallback;
        ActionCallback actionCallback = callback.actionCallback;
        actionCallback.parent.callback.fragment.workItems.set(actionCallback.position, updatedItem);
        callback.actionCallback.parent.callback.fragment.workAdapter.notifyDataSetChanged();
    }
}
