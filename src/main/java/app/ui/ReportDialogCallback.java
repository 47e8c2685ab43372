/*
 * Continues the report detail dialog opened by ActionCallback. On a confirmed EDIT it opens the
 * report bottom sheet for the same list position under the RPT tag. The sheet's result goes to
 * ReportSavedListener. Other tags and unconfirmed answers do nothing.
 */
package app.ui;

import app.dialog.ReportDetailDialog;
import app.dialog.ReportWorkSheet;
import app.model.WorkItem;

import java.util.ArrayList;

public final class ReportDialogCallback implements ReportDetailDialog.ActionListener {
    public final ActionCallback actionCallback;

    public ReportDialogCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public final void onAction(Boolean confirmed, String tag) {
        if (confirmed) {
            String action = tag;
            String editTag = "EDIT";

            if (action.equals(editTag)) {
                ActionCallback callback = this.actionCallback;
                WorkFragment host = callback.parent.callback.fragment;
                String sheetTag = "RPT";
                ArrayList<WorkItem> items = host.workItems;
                int position = callback.position;
                // The item is read when the action arrives, so it includes any earlier write-back
                // at this position.
                WorkItem shown = items.get(position);

                ReportWorkSheet sheet = new ReportWorkSheet(host.context, host.activity, shown);
                // Passing this gives the listener a path back to the original ActionCallback and
                // its position.
                sheet.workListener = new ReportSavedListener(this);
                sheet.show(callback.parent.callback.fragment.getActivity().getSupportFragmentManager(), sheetTag);
            }
        }
    }
}
