/*
 * Applies an action chosen in a work detail dialog to the schedule held by holder.fragment. "EDIT"
 * and "REPORT" open sheets on the details entry at selectedPosition. "VREPORT" opens a report
 * dialog whose own "EDIT" leads to the same report sheet, and "HAPUS" deletes the entry locally
 * and redraws the time table. Each callback reads selectedPosition again when it fires and writes
 * its result into details at that slot, so the selection must stay on the same entry while a sheet
 * is open.
 */
package app.ui;

import com.islandparadise14.mintable.model.ScheduleEntity;
import app.dialog.ReportDetailDialog;
import app.dialog.ReportWorkSheet;
import app.dialog.WorkDetailDialog;
import app.dialog.WorkSheet;
import app.model.WorkItem;

/**
 * Runs the action chosen in a work detail dialog against the entry at
 * holder.fragment.selectedPosition.
 */
public final class ActionListener implements WorkDetailDialog.WorkActionListener {
    /**
     * Entity removed from holder.fragment.events by "HAPUS"; the other branches work on the
     * details entry at selectedPosition instead.
     */
    public final ScheduleEntity item;
    /**
     * Gives access to the fragment whose details, events, timeTable, user, dates and
     * selectedPosition every branch reads or writes.
     */
    public final ScheduleListener holder;

    public ActionListener(ScheduleListener holder, ScheduleEntity item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onAction(Boolean checker, String action) {
        // checker is unboxed and action is dereferenced, so both must be non-null. A false
        // checker, or an action outside the four handled strings, does nothing.
        if (checker) {
            WorkSheet workSheet;
            ReportWorkSheet rws;
            if (action.equals("EDIT")) {
                workSheet = new WorkSheet(holder.fragment.context, holder.fragment.activity, true, holder.fragment.details.get(holder.fragment.selectedPosition));
                workSheet.title = "Edit Activity";
                workSheet.listener = new WorkSheet.WorkListener() {
                    @Override
                    public void onWorkChanged(WorkItem item) {
                        // If the edited item keeps the same id, it replaces the entry in place.
                        // Otherwise the whole schedule is fetched again for the current user and
                        // date range.
                        if (holder.fragment.details.get(holder.fragment.selectedPosition).id.equals(item.id)) {
                            holder.fragment.details.set(holder.fragment.selectedPosition, item);
                        } else {
                            holder.fragment.fetchSchedule(holder.fragment.userId, holder.fragment.startDate, holder.fragment.endDate);
                        }
                    }
                };
                // Shown on the activity's fragment manager, so getActivity() must return a
                // non-null activity when the action runs.
                workSheet.show(holder.fragment.getActivity().getSupportFragmentManager(), "ADDPARAM");
            } else if (action.equals("HAPUS")) {
                // Removes by index from details and by object from events, and both happen before
                // updateSchedules so the redrawn table matches the lists. No request is sent in
                // this branch.
                holder.fragment.details.remove(holder.fragment.selectedPosition);
                holder.fragment.events.remove(item);
                holder.fragment.timeTable.updateSchedules(holder.fragment.events);
            } else if (action.equals("REPORT")) {
                rws = new ReportWorkSheet(holder.fragment.context, holder.fragment.activity, holder.fragment.details.get(holder.fragment.selectedPosition));
                rws.workListener = new ReportWorkSheet.WorkListener() {
                    @Override
                    public void onWorkLoaded(WorkItem item) {
                        // Replaces the slot without comparing ids, unlike the edit sheet's
                        // callback above.
                        holder.fragment.details.set(holder.fragment.selectedPosition, item);
                    }
                };
                rws.show(holder.fragment.getActivity().getSupportFragmentManager(), "RPT");

            } else if (action.equals("VREPORT")) {
                ReportDetailDialog rdd = new ReportDetailDialog(holder.fragment.context, holder.fragment.activity, holder.fragment.details.get(holder.fragment.selectedPosition));
                rdd.listener = new ReportDetailDialog.ActionListener() {
                    @Override
                    public void onAction(Boolean ok, String action) {
                        // Only a confirmed "EDIT" goes further, repeating the "REPORT" flow on the
                        // same selected entry.
                        if (ok) {
                            if (action.equals("EDIT")) {
                                ReportWorkSheet rwsheet = new ReportWorkSheet(holder.fragment.context, holder.fragment.activity, holder.fragment.details.get(holder.fragment.selectedPosition));
                                rwsheet.workListener = new ReportWorkSheet.WorkListener() {
                                    @Override
                                    public void onWorkLoaded(WorkItem item) {
                                        holder.fragment.details.set(holder.fragment.selectedPosition, item);
                                    }
                                };
                                rwsheet.show(holder.fragment.getActivity().getSupportFragmentManager(), "RPT");
                            }
                        }
                    }
                };
                // Shown directly rather than through the fragment manager used for the sheets.
                rdd.show();
            }
        }
    }
}
