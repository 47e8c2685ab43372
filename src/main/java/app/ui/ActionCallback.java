/*
 * Routes a confirmed action from a work item's detail dialog by its tag string, always for the
 * item at one fixed list position. EDIT opens an edit bottom sheet and HAPUS removes the row from
 * the adapter. REPORT opens a report bottom sheet, and VREPORT shows a report detail dialog whose
 * own callback carries the flow on. Every path reaches the host WorkFragment through
 * parent.callback.fragment. Results are written back into that fragment's workItems list, or they
 * trigger a reload of its work plans.
 */
package app.ui;

import androidx.fragment.app.FragmentManager;

import app.dialog.ReportDetailDialog;
import app.dialog.ReportWorkSheet;
import app.dialog.WorkDetailDialog;
import app.dialog.WorkSheet;
import app.model.WorkItem;
import app.ui2.WorkAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public final class ActionCallback implements WorkDetailDialog.WorkActionListener {
    public final WorkItemActionListener parent;
    /**
     * Index into the host's workItems, fixed when this callback is built. Every lookup and
     * write-back below uses it, so that list must still hold an item at this index when the sheet
     * or dialog answers.
     */
    public final int position;

    public ActionCallback(WorkItemActionListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onAction(Boolean confirmed, String tag) {
        // An unconfirmed action does nothing. A null Boolean would throw NullPointerException when
        // unboxed here.
        if (confirmed) {
            BottomSheetDialogFragment dialogSheet;
            FragmentManager fragmentManager;
            String tag0 = tag;
            boolean isEdit = tag0.equals("EDIT");
            String tag1;
            if (isEdit) {
                WorkFragment host = parent.callback.fragment;
                WorkItem shown = host.workItems.get(position);

                WorkSheet sheet = new WorkSheet(host.context, host.activity, true, shown);
                dialogSheet = sheet;
                ((WorkSheet) dialogSheet).title = "Edit Activity";
                ((WorkSheet) dialogSheet).listener = new WorkSheet.WorkListener() {
                    @Override
                    public final void onWorkChanged(WorkItem updatedItem) {
                        ActionCallback actionCallback = ActionCallback.this;
                        ArrayList<WorkItem> currentItems = actionCallback.parent.callback.fragment.workItems;
                        WorkItem currentItem = currentItems.get(position);
                        String currentItemId = currentItem.id;
                        // Comparing ids chooses between patching one row and reloading everything.
                        // If the row at this index still has the edited item's id, it is replaced
                        // in place. Otherwise the plans are reloaded with the id and date range
                        // kept in the load callback.
                        boolean isSameItem = currentItemId.equals(updatedItem.id);

                        WorkItemActionListener itemListener = actionCallback.parent;
                        if (isSameItem) {
                            itemListener.callback.fragment.workItems.set(position, updatedItem);
                            itemListener.callback.fragment.workAdapter.notifyDataSetChanged();
                        } else {
                            WorkLoadCallback loadCallback = itemListener.callback;
                            WorkFragment fragment = loadCallback.fragment;
                            fragment.loadWorkPlans(loadCallback.id, loadCallback.startDate, loadCallback.endDate);
                        }
                    }
                };
                fragmentManager = parent.callback.fragment.getActivity().getSupportFragmentManager();
                tag1 = "ADDPARAM";
            } else {
                if (tag0.equals("HAPUS")) {
                    WorkAdapter adapter = parent.callback.fragment.workAdapter;
                    // The removal works on the adapter's own items list rather than workItems. The
                    // early return skips the shared sheet display at the end.
                    adapter.items.remove(position);
                    adapter.notifyDataSetChanged();
                    return;
                }

                tag0 = tag;
                String tag2 = "REPORT";

                // Only REPORT falls through to the report sheet below. VREPORT opens the detail
                // dialog, and any other tag returns without doing anything.
                if (!tag0.equals(tag2)) {
                    tag1 = tag;
                    tag2 = "VREPORT";

                    if (tag1.equals(tag2)) {
                        WorkFragment host = parent.callback.fragment;
                        WorkItem shown = host.workItems.get(position);

                        ReportDetailDialog detailDialog = new ReportDetailDialog(host.context, host.activity, shown);
                        // The ReportDialogCallback keeps this instance, so a later edit from the
                        // detail dialog reuses the same position.
                        detailDialog.listener = new ReportDialogCallback(this);
                        detailDialog.show();
                    }
                    return;
                }

                WorkFragment host = parent.callback.fragment;
                WorkItem shown = host.workItems.get(position);

                ReportWorkSheet sheet = new ReportWorkSheet(host.context, host.activity, shown);
                dialogSheet = sheet;
                ((ReportWorkSheet) dialogSheet).workListener = new ReportWorkSheet.WorkListener() {
                    @Override
                    public final void onWorkLoaded(WorkItem updatedItem) {
                        ActionCallback actionCallback = ActionCallback.this;
                        actionCallback.parent.callback.fragment.workItems.set(position, updatedItem);
                        actionCallback.parent.callback.fragment.workAdapter.notifyDataSetChanged();
                    }
                };
                fragmentManager = parent.callback.fragment.getActivity().getSupportFragmentManager();
                tag1 = "RPT";
            }

            // Both sheet branches end here. The fragment manager tag is ADDPARAM for edits and RPT
            // for reports.
            dialogSheet.show(fragmentManager, tag1);
        }
    }
}
