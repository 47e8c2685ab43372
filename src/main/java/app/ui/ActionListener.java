package app.ui;

import ab.a_2;
import app.dialog.ReportDetailDialog;
import app.dialog.ReportWorkSheet;
import app.dialog.WorkDetailDialog;
import app.dialog.WorkSheet;
import app.model.WorkItem;

/**
 * Runs the action chosen in a work detail dialog against the entry at
 * holder.owner.selectedPosition.
 */
public final class ActionListener implements WorkDetailDialog.WorkActionListener {
    public final a_2 item;
    public final TimetableFragment.ScheduleListener holder;

    public ActionListener(TimetableFragment.ScheduleListener holder, a_2 item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onAction(Boolean checker, String action) {
        // checker is unboxed here, so a null value throws. When it is false, nothing happens.
        if (checker) {
            WorkSheet workSheet;
            ReportWorkSheet rws;
            if (action.equals("EDIT")) {
                workSheet = new WorkSheet(holder.owner.context, holder.owner.activity, true, holder.owner.details.get(holder.owner.selectedPosition));
                workSheet.title = "Edit Activity";
                workSheet.callback = new WorkSheet.WorkListener() {
                    @Override
                    public void onWorkChanged(WorkItem item) {
                        // If the edited item keeps the same o, it replaces the entry in place.
                        // Otherwise the whole schedule is fetched again for the current user and
                        // date range.
                        if (holder.owner.details.get(holder.owner.selectedPosition).o.equals(item.o)) {
                            holder.owner.details.set(holder.owner.selectedPosition, item);
                        } else {
                            holder.owner.fetchSchedule(holder.owner.userId, holder.owner.startDate, holder.owner.endDate);
                        }
                    }
                };
                workSheet.g0(holder.owner.n().t(), "ADDPARAM");
            } else if (action.equals("HAPUS")) {
                // Removes the entry from both lists, from details by index and from events by
                // object, before passing the updated events to the time table.
                holder.owner.details.remove(holder.owner.selectedPosition);
                holder.owner.events.remove(item);
                holder.owner.timeTable.e(holder.owner.events);
            } else if (action.equals("REPORT")) {
                rws = new ReportWorkSheet(holder.owner.context, holder.owner.activity, holder.owner.details.get(holder.owner.selectedPosition));
                rws.callback = new ReportWorkSheet.WorkListener() {
                    @Override
                    public void onWorkLoaded(WorkItem item) {
                        // selectedPosition is read when the sheet reports back, not when it
                        // opened, so it must not change while the sheet is showing.
                        holder.owner.details.set(holder.owner.selectedPosition, item);
                    }
                };
                rws.g0(holder.owner.n().t(), "RPT");

            } else if (action.equals("VREPORT")) {
                // The report detail's EDIT action opens the same report sheet, and its result
                // replaces the entry at selectedPosition as well.
                ReportDetailDialog rdd = new ReportDetailDialog(holder.owner.context, holder.owner.activity, holder.owner.details.get(holder.owner.selectedPosition));
                rdd.callback = new ReportDetailDialog.ActionListener() {
                    @Override
                    public void onAction(Boolean ok, String action) {
                        if (ok) {
                            if (action.equals("EDIT")) {
                                ReportWorkSheet rwsheet = new ReportWorkSheet(holder.owner.context, holder.owner.activity, holder.owner.details.get(holder.owner.selectedPosition));
                                rwsheet.callback = new ReportWorkSheet.WorkListener() {
                                    @Override
                                    public void onWorkLoaded(WorkItem item) {
                                        holder.owner.details.set(holder.owner.selectedPosition, item);
                                    }
                                };
                                rwsheet.g0(holder.owner.n().t(), "RPT");
                            }
                        }
                    }
                };
                rdd.show();
            }
        }
    }
}
